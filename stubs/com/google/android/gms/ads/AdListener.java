// Plain stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (the SDK is not on Maven Central).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdClosed() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdImpression() {}
    public void onAdSwipeGestureClicked() {}
}
