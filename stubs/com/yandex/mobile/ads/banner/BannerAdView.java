// Plain stand-in for Yandex Mobile Ads' com.yandex.mobile.ads.banner.BannerAdView: an empty View whose
// load answers on the main looper, loaded, or failed for an empty ad unit id.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class BannerAdView extends View {
    private String adUnitId;
    private BannerAdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize size) {}

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches nothing, unlike the SDK, which loads a real ad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null)
                return;
            if (adUnitId == null || adUnitId.isEmpty())
                listener.onAdFailedToLoad(new AdRequestError(AdRequestError.Code.INVALID_REQUEST, "empty ad unit id"));
            else
                listener.onAdLoaded();
        });
    }

    public void destroy() {
        listener = null;
    }
}
