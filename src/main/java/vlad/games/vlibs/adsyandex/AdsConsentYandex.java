package vlad.games.vlibs.adsyandex;

import com.yandex.mobile.ads.common.MobileAds;

import vlad.games.vlibs.adsbase.AdsConsentBase;

/**
 * Consent handler for the Yandex SDK; the consent flags are set inside the init callback, so they
 * apply only once initialisation completes.
 */
public class AdsConsentYandex extends AdsConsentBase {
    private static final String TAG = "--DEBUG-- AdsConsentYandex";

    public AdsConsentYandex(boolean debug,
                            boolean isDebugEEA,
                            String[] testDevices) {
        super(debug, TAG, isDebugEEA, null, testDevices);
    }

    @Override
    public void initMobileAds() {
        //initialize
        MobileAds.initialize(context, () -> {
            debug.write("MobileAds.initialize(), getLibraryVersion():%s",
                    MobileAds.getLibraryVersion());
            // согласие для доступа к местоположению
            MobileAds.setLocationConsent(true);

            // Указание на соответствие вашего приложения Условиям использования сервисов Яндекса
            // Предоставили согласие на пользование SDK Яндекса.
            MobileAds.setUserConsent(true);
        });
    }

    @Override
    public void checkForConsent() {
        // Only logs; no consent dialog runs here.
        debug.write("checkForConsent()");
    }
}
