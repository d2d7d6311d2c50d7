// Plain stand-in for Google UMP's com.google.android.ump.ConsentInformation: an update answers success
// on the main looper (no form is required), after which ads may be requested until reset().
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private boolean canRequestAds;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Always succeeds here; the SDK can call the failure listener instead.
            canRequestAds = true;
            success.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }

    public void reset() {
        canRequestAds = false;
    }
}
