// Plain stand-in for Yandex Mobile Ads' com.yandex.mobile.ads.common.AdRequestError.
package com.yandex.mobile.ads.common;

/**
 * Has no getCode or getDescription, unlike the SDK class.
 */
public class AdRequestError {
    public static final class Code {
        public static final int INVALID_REQUEST = 2;
    }

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "code " + code + ": " + description;
    }
}
