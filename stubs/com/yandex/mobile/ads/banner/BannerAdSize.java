// Plain stand-in for Yandex Mobile Ads' com.yandex.mobile.ads.banner.BannerAdSize (sticky banners are 50 dp high here).
package com.yandex.mobile.ads.banner;

import android.content.Context;

public final class BannerAdSize {
    private final int height;

    private BannerAdSize(int height) {
        this.height = height;
    }

    /**
     * Ignores width, which the SDK uses for height.
     */
    public static BannerAdSize stickySize(Context context, int width) {
        return new BannerAdSize(50);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
