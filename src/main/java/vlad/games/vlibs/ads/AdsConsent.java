/*
 * Manages ad consent with the Google User Messaging Platform and the Mobile Ads SDK, on top of the
 * npa flag kept by AdsConsentBase. AdsConsentBase.init calls initMobileAds first and
 * checkForConsent second. checkForConsent builds the request parameters and hands them to
 * showConsentForm. Once the consent info update and any form have finished, checkShowAds reads the
 * IAB TCF strings from default shared preferences. From them it switches ads between personalized
 * and non-personalized, and it resets the stored consent when the required purposes or vendor are
 * missing.
 */
package vlad.games.vlibs.ads;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import vlad.games.vlibs.adsbase.AdsConsentBase;
import vlad.games.vlibs.myui.MyArrays;

public class AdsConsent extends AdsConsentBase {

    private static final String TAG = "--DEBUG-- AdsConsent";

    /**
     * Built in checkForConsent and read in showConsentForm, so showConsentForm must only run after
     * checkForConsent has assigned it.
     */
    private ConsentRequestParameters.Builder paramsBuilder;
    /**
     * Stays null until checkForConsent runs; reset and showConsentForm do nothing while it is
     * null.
     */
    public ConsentInformation consentInformation = null;

    public AdsConsent(boolean debug, boolean isDebugEEA, String[] ids, String[] testDevices) {
        super(debug, TAG, isDebugEEA, ids, testDevices);
    }

    @Override
    public void initMobileAds() {
        // Initialization finishes asynchronously and the listener only logs the SDK version and
        // adapter states, so nothing here waits for it.
        MobileAds.initialize(context,
                initializationStatus -> debug.write("initMobileAds(), MobileAds.initialize(), onInitializationComplete(), getVersion():%s, getAdapterStatusMap():%s", MobileAds.getVersion().toString(), debug.toString(initializationStatus.getAdapterStatusMap())));

        // Test device IDs are applied only when the array is non-null and non-empty; otherwise the
        // SDK request configuration is left untouched.
        if (testDevices != null && testDevices.length > 0) {
            RequestConfiguration configuration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(MyArrays.asList(testDevices)).build();
            MobileAds.setRequestConfiguration(configuration);
        }

        // DEBUG !!!
        if (debug.isDebug()) {
            // getAdvertisingIdInfo blocks and must not be called on the main thread, so in debug
            // mode it runs on a throwaway thread, and any exception is only logged.
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        debug.write("   initMobileAds(), getAdvertisingIdInfo(), GAID, info.getId():%s, info.isLimitAdTrackingEnabled:%s", info.getId(), info.isLimitAdTrackingEnabled());
                        // получение GAID для добавления как тестового устройства !!!
                    } catch (Exception e) {
                        debug.write("   initMobileAds(), getAdvertisingIdInfo(), Exception:%s", e.toString());
                    }
                }
            };
            t.start();
        }
        // DEBUG !!!
    }

    @Override
    public void checkForConsent() {
        debug.write("checkForConsent(), debug.isDebug():%s, isDebugEEA:%s", debug.isDebug(), isDebugEEA);

        consentInformation = UserMessagingPlatform.getConsentInformation(context);

        // Left null outside debug mode, so release consent requests carry no debug settings at
        // all.
        ConsentDebugSettings.Builder builderDebug = null;
        if (debug.isDebug()) {
            builderDebug = new ConsentDebugSettings.Builder(context);
            if (testDevices != null) {
                for (String id : testDevices) {
                    builderDebug.addTestDeviceHashedId(id);
                }
            }
            // Forcing the EEA debug geography makes the consent form appear on test devices
            // wherever they actually are.
            if (isDebugEEA)
                builderDebug.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }

        paramsBuilder = new ConsentRequestParameters.Builder();
        if (builderDebug != null)
            paramsBuilder.setConsentDebugSettings(builderDebug.build());

        showConsentForm();
    }

    private void reset() {
        debug.write("reset()");
        if (consentInformation != null)
            consentInformation.reset();
    }

    private void showConsentForm() {
        debug.write("showConsentForm()");
        if (consentInformation != null) {
            debug.write("showConsentForm(), requestConsentInfoUpdate()...");
            // The update runs asynchronously. On success the form is loaded and shown only if the
            // SDK says it is required. Both the success path and the failure path end in
            // checkShowAds, so the npa flag is refreshed however consent gathering turns out.
            consentInformation.requestConsentInfoUpdate(activity, paramsBuilder.build(),
                    () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                            (FormError loadAndShowError) -> {
                                debug.write("showConsentForm(), requestConsentInfoUpdate, canRequestAds():%s", consentInformation.canRequestAds());
                                // Runs whether the form was shown, not needed, or failed to load;
                                // the error is only logged after the check.
                                checkShowAds();
                                if (loadAndShowError != null)
                                    debug.write("checkForConsent(), loadAndShowError, ErrorCode:%s, Message:%s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage());
                            }),
                    (FormError requestConsentError) -> {
                        // The consent info update itself failed; the TCF strings left from any
                        // earlier session are still evaluated.
                        debug.write("showConsentForm(), requestConsentError, ErrorCode:%s, Message:%s", requestConsentError.getErrorCode(), requestConsentError.getMessage());
                        // Consent gathering failed.
                        checkShowAds();
                    });
        }
    }

    /**
     * When the stored consent does not allow ads, the UMP consent state is cleared. This only
     * affects later runs, because this callback does not ask again.
     */
    private void checkShowAds() {
        debug.write("checkShowAds()");
        boolean canShowAds = canShowAds();
        debug.write("canShowAds():%s", canShowAds);
        if (!canShowAds) {
            debug.write("reset() - reset GDPR to show ads !!!");
            reset(); // !!!
        }
    }

    /**
     * Each TCF key falls back to an empty string when absent. Matching is delegated to
     * MyArrays.hasAttribute, so the exact test for a purpose or vendor ID lives there.
     */
    private boolean canShowAds() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
        String vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");

        // Both the vendor consent string and the vendor legitimate-interest string must contain
        // vendor 755 for either result below to be true.
        boolean hasGoogleVendorConsent = MyArrays.hasAttribute(755, vendorConsent);
        boolean hasGoogleVendorLI = MyArrays.hasAttribute(755, vendorLI);

        boolean doneGoogle = MyArrays.hasAttribute(MyArrays.asList(755), vendorConsent);
        boolean done1 = MyArrays.hasAttribute(MyArrays.asList(1), purposeConsent);
        boolean done134 = MyArrays.hasAttribute(MyArrays.asList(1, 3, 4), purposeConsent);
        boolean doneConsent = MyArrays.hasAttribute(MyArrays.asList(2, 7, 9, 10), purposeConsent);
        boolean doneLI = MyArrays.hasAttribute(MyArrays.asList(2, 7, 9, 10), purposeLI);
        // Purposes 2, 7, 9 and 10 may be covered either by consent or by legitimate interest.
        // Purpose 1 must be covered by consent.
        boolean canShowAds = done1 && (doneConsent || doneLI) && hasGoogleVendorConsent && hasGoogleVendorLI;

        // The personalized variant differs only in needing purposes 1, 3 and 4 by consent.
        // Example: purposes 1, 3 and 4 are consented and 2, 7, 9 and 10 are under legitimate
        // interest, but vendor 755 lacks legitimate interest. Then both results are false, ads
        // switch to non-personalized, and checkShowAds resets consent.
        boolean donePA = done134 && (doneConsent || doneLI) && hasGoogleVendorConsent && hasGoogleVendorLI;

        debug.write("canShowAds(), \npurposeConsent:%s, \nvendorConsent:%s, \nvendorLI:%s, \npurposeLI:%s, \nhasGoogleVendorConsent:%s, \nhasGoogleVendorLI:%s\ndoneGoogle:%s, done1:%s, done134:%s, (doneConsent || doneLI):%s\ndoneNPA:%s, donePA:%s",
                purposeConsent, vendorConsent, vendorLI, purposeLI, hasGoogleVendorConsent, hasGoogleVendorLI, doneGoogle, done1, done134, (doneConsent || doneLI), canShowAds, donePA);

        // The npa choice is made here as a side effect, independent of the returned value, which
        // only decides whether checkShowAds resets.
        if (donePA)
            setPersonalizedAds();
        else
            setNonPersonalizedAds();

        return canShowAds;
    }
}
