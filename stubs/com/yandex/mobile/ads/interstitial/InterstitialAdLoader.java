// Plain stand-in for Yandex Mobile Ads' com.yandex.mobile.ads.interstitial.InterstitialAdLoader: a load
// answers on the main looper, loaded, or failed for an empty ad unit id.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAdLoader {
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {}

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches nothing, unlike the SDK, which loads a real ad.
     */
    public void loadAd(AdRequestConfiguration configuration) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            String id = configuration.getAdUnitId();
            if (id == null || id.isEmpty())
                listener.onAdFailedToLoad(new AdRequestError(AdRequestError.Code.INVALID_REQUEST, "empty ad unit id"));
            else
                listener.onAdLoaded(new InterstitialAd());
        });
    }
}
