// Plain stand-in for Yandex Mobile Ads' com.yandex.mobile.ads.common.ImpressionData (only passed to listeners).
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
