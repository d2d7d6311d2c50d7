// Plain stand-in for libGDX's Android backend com.badlogic.gdx.backends.android.AndroidApplicationConfiguration.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
}
