/*
 * Loads and shows a Yandex full-screen interstitial through the AdBase command interface. A
 * prepare command runs requestNew, which, when the ad is visible, not yet prepared and
 * isTimeRequest allows it, builds a fresh InterstitialAdLoader. That loader's listener stores the
 * returned ad in adInter and reports success or failure to the base class. A show command then
 * either displays the stored ad, attaching an event listener at that moment, or, with no ad
 * loaded, calls doAfterInterstitial right away. The loader and the ad are shared fields that
 * destroy detaches and clears, and createAdInter calls destroy first so each request starts empty.
 */
package vlad.games.vlibs.adsyandex;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import vlad.games.vlibs.adsbase.AdBase;
import vlad.games.vlibs.adsbase.AdsConsentBase;
import vlad.games.vlibs.adsbase.AdsContainer;

public class AdsInterstitialYandex extends AdBase {
    private static final String TAG = "--DEBUG-- AdsInterstitialYandex";

    /**
     * Non-null only after onAdLoaded has delivered an ad; CMD_SHOW uses this as its loaded check.
     */
    private InterstitialAd adInter = null;
    /**
     * Kept so requestNew can start the load and destroy can detach its load listener.
     */
    private InterstitialAdLoader adInterLoader = null;

    public AdsInterstitialYandex(boolean debug,
                                 String sid,
                                 int requestTimeout,
                                 int requestNewAfterImpression,
                                 boolean visible,
                                 AdsConsentBase adsConsent) {
        super(debug, TAG, sid, requestTimeout, requestNewAfterImpression, visible, adsConsent);
    }

    @Override
    public void handleMessage(Message msg) {
        // There is no hide case, so any command not listed here is ignored.
        switch (msg.what) {
            case CMD_SHOW: {
                debug.write("handleMessage(), CMD_SHOW");
                if (adInter != null) {
                    debug.write("   handleMessage(), CMD_SHOW, isLoaded()!!! showing...");
                    // Sound is muted before the ad takes the screen.
                    muteSound(true);
                    showAd();
                } else {
                    debug.write("   handleMessage(), CMD_SHOW, not loaded()");
                    // With no ad loaded, the same follow-up that runs after a dismissed or failed
                    // ad runs at once, so the caller's flow continues either way.
                    doAfterInterstitial();
                }
                break;
            }

            case CMD_PREPARE: {
                debug.write("handleMessage(), CMD_PREPARE");
                requestNew();
                break;
            }

            case CMD_DESTROY: {
                debug.write("handleMessage(), CMD_DESTROY");
                destroy();
                break;
            }
        }
    }

    @Override
    public void init(AdsContainer container, Context context, Activity activity) {
        super.init(container, context, activity);
    }

    private void createAdInter() {
        debug.write("createAdInter()");
        // Detaches and drops any earlier loader and ad, and resets prepared, before building a new
        // loader.
        destroy();

        //set listener
        adInterLoader = new InterstitialAdLoader(context);

        // Настройка обработчика событий, которые будут отслеживаться на
        // экземпляре InterstitialAdLoader.
        adInterLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Объявление загружено
                debug.write("onAdLoaded()");
                receiveAdOk();
                // The ad is stored after receiveAdOk returns, so adInter is still null while that
                // base method runs.
                adInter = interstitialAd;
                // Сохраняем объект, полученный в API
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                // Ошибка при попытке загрузить объявление
                // Код ошибки можно получить в adRequestError
                debug.write("onAdFailedToLoad(), errorCode:%s", adRequestError.toString());
                receiveAdFailed();
            }
        });
    }

    private void showAd() {
        if (adInter != null) {
            //set listener
            adInter.setAdEventListener(new InterstitialAdEventListener() {
                @Override
                public void onAdShown() {
                    debug.write("onAdShown()");
                }

                @Override
                public void onAdDismissed() {
                    debug.write("onAdDismissed()");
                    doAfterInterstitial();
                }

                @Override
                public void onAdClicked() {
                    debug.write("onAdClicked()");
                }

                @Override
                public void onAdFailedToShow(@NonNull AdError adError) {
                    debug.write("onAdFailedToShow()");
                    doAfterInterstitial();
                }

                @Override
                public void onAdImpression(@Nullable ImpressionData impressionData) {
                    // Показано ли объявление.
                    debug.write("onImpression(), показ засчитан!!!");
                    impressionCounted();
                }
            });

            // Showing needs the activity, not the context used to build the loader.
            adInter.show(activity);
        }
    }

    @Override
    public void requestNew() {
        debug.write("requestNew(), visible:%s, prepared:%s", visible, prepared);

        if (!visible || prepared || !isTimeRequest()) {
            return;
        }
        debug.write("   requestNew()");

        try {
            createAdInter();
            final AdRequestConfiguration adRequestConfiguration =
                    new AdRequestConfiguration.Builder(sid).build();
            // The result arrives later through the load listener set in createAdInter, not as a
            // return value.
            adInterLoader.loadAd(adRequestConfiguration);
        } catch (Exception e) {
            // Failures are only logged here, and whatever createAdInter built stays in place.
            debug.write("requestNew(), Exception:%s", e.toString());
        }
    }

    // уничтожение
    private void destroy() {
        debug.write("destroy()");
        prepared = false;
        if (adInterLoader != null) {
            adInterLoader.setAdLoadListener(null);
        }
        if (adInter != null) {
            adInter.setAdEventListener(null);
        }
        // Both fields are cleared whether or not they were set, so destroy can be called
        // repeatedly.
        adInterLoader = null;
        adInter = null;
    }

}
