// Plain stand-in for Yandex Mobile Ads' com.yandex.mobile.ads.common.AdError (only passed to listeners).
package com.yandex.mobile.ads.common;

public class AdError {
}
