// Plain stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: an empty View whose load
// answers on the main looper, loaded, or failed for an empty ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the SDK needs a size set before loadAd.
     */
    public void setAdSize(AdSize size) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public AdListener getAdListener() {
        return listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            if (adUnitId == null || adUnitId.isEmpty())
                listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "empty ad unit id"));
            else
                listener.onAdLoaded();
        });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        listener = null;
    }
}
