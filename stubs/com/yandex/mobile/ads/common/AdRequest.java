// Plain stand-in for Yandex Mobile Ads' com.yandex.mobile.ads.common.AdRequest and its Builder.
package com.yandex.mobile.ads.common;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
