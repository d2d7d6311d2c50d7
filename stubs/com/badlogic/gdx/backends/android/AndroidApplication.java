// Plain stand-in for libGDX's Android backend com.badlogic.gdx.backends.android.AndroidApplication (its
// AAR needs androidx.core): an Activity whose game view is a plain View that renders nothing and never
// starts the game.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;

public class AndroidApplication extends Activity {
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        return new View(this);
    }
}
