// Plain stand-in for Google UMP's com.google.android.ump.ConsentDebugSettings (the SDK is not on Maven Central).
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    private ConsentDebugSettings() {}

    public @interface DebugGeography {
        int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        public Builder(Context context) {}

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public Builder setDebugGeography(int geography) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
