// Plain stand-in for Yandex Mobile Ads' com.yandex.mobile.ads.common.MobileAds: initialising answers on
// the main looper; the consent setters keep nothing.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    public static void initialize(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }

    /**
     * Fixed text, not the SDK's version.
     */
    public static String getLibraryVersion() {
        return "stand-in";
    }

    public static void setLocationConsent(boolean consent) {}

    public static void setUserConsent(boolean consent) {}
}
