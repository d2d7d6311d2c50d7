// Plain stand-in for Yandex Mobile Ads' com.yandex.mobile.ads.interstitial.InterstitialAd: show reports
// shown, impression, dismissed on the main looper.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private InterstitialAdEventListener listener;

    InterstitialAd() {}

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Displays nothing and dismisses at once, unlike the SDK.
     */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialAdEventListener l = listener;
            if (l == null)
                return;
            l.onAdShown();
            l.onAdImpression(null);
            l.onAdDismissed();
        });
    }
}
