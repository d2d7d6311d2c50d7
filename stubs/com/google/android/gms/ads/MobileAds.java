// Plain stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds: initialising answers on
// the main looper with no adapters.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(Collections::emptyMap));
    }

    public static String getVersion() {
        return "stand-in";
    }

    /**
     * The configuration is ignored, unlike the SDK.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {}
}
