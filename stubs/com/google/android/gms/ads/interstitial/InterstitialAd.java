// Plain stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAd: a load
// answers on the main looper (failed for an empty ad unit id); show reports shown, impression, dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    private InterstitialAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        // The context and request are ignored. Any non-empty ad unit id loads on a later pass of
        // the main looper, while the real SDK fetches over the network and can fail for other
        // reasons.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty())
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "empty ad unit id"));
            else
                loadCallback.onAdLoaded(new InterstitialAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // Nothing is displayed and the activity is ignored. Shown, impression and dismissed follow
        // back to back, whereas a real interstitial is dismissed only when the user closes it.
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback c = callback;
            if (c == null)
                return;
            c.onAdShowedFullScreenContent();
            c.onAdImpression();
            c.onAdDismissedFullScreenContent();
        });
    }
}
