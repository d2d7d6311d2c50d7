/*
 * Loads and shows a Google Mobile Ads full-screen interstitial in response to command Messages.
 * Each permitted requestNew first runs createAdInter, which drops the old ad and builds fresh load
 * and full-screen callbacks. InterstitialAd.load then delivers the result to loadCallback, which
 * stores the ad and attaches the full-screen callback. CMD_SHOW mutes sound and shows the stored
 * ad, or calls doAfterInterstitial immediately when none is loaded. Dismissal, or a failure to
 * show, also ends in doAfterInterstitial, so every show command leads to that continuation.
 */
package vlad.games.vlibs.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import vlad.games.vlibs.adsbase.AdBase;
import vlad.games.vlibs.adsbase.AdsConsentBase;
import vlad.games.vlibs.adsbase.AdsContainer;

public class AdmobInterstitial extends AdBase {
    private static final String TAG = "--DEBUG-- AdmobInterstitial";

    /**
     * Set only in onAdLoaded, so a non-null value means a loaded ad is ready to show.
     */
    private InterstitialAd adInter = null;
    /**
     * Both callbacks are rebuilt on every request and cleared by destroy.
     */
    private InterstitialAdLoadCallback loadCallback = null;
    private FullScreenContentCallback contentDelegate = null;

    public AdmobInterstitial(boolean debug, String sid, int requestTimeout
            , int requestNewAfterImpression, boolean visible, AdsConsentBase adsConsent) {
        super(debug, TAG, sid, requestTimeout, requestNewAfterImpression, visible, adsConsent);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CMD_PREPARE:
                debug.write("handleMessage(), CMD_PREPARE");
                requestNew();
                break;
            case CMD_SHOW:
                debug.write("handleMessage(), CMD_SHOW");
                // With no loaded ad, the post-interstitial step still runs, so the flow after a
                // show command continues either way.
                if(adInter != null) {
                    debug.write("   handleMessage(), CMD_SHOW, isLoaded()!!! showing...");
                    // Sound is muted before the ad takes the screen.
                    muteSound(true);
                    adInter.show(activity);
                } else {
                    debug.write("   handleMessage(), CMD_SHOW, not loaded()");
                    doAfterInterstitial();
                }
                break;
            case CMD_DESTROY:
                debug.write("handleMessage(), CMD_DESTROY");
                destroy();
                break;
        }
    }

    @Override
    public void init(AdsContainer container, Context context, Activity activity) {
        super.init(container, context, activity);
    }

    private void createAdInter() {
        debug.write("createAdInter()");

        // Clears the previous ad and its callback and resets prepared before new callbacks are
        // created.
        destroy();

        contentDelegate = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                debug.write("onAdDismissedFullScreenContent()"); // Called when fullscreen content is dismissed.
                // Closing the ad and failing to show it both lead to the same continuation.
                doAfterInterstitial();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                debug.write("onAdFailedToShowFullScreenContent(), adError code:%s, adError string:%s",
                        adError.getCode(), adError.toString()); // Called when fullscreen content failed to show.
                doAfterInterstitial();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                debug.write("onAdShowedFullScreenContent()"); // Called when fullscreen content is shown.
            }

            @Override
            public void onAdImpression() {
                debug.write("onAdImpression(), показ засчитан!!!"); // Called when an impression is recorded for an ad.
                impressionCounted();
            }
        };

        loadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                debug.write("onAdLoaded()");
                // The base class is told about success before the ad is stored and given its
                // full-screen callback.
                receiveAdOk();
                adInter = ad;
                adInter.setFullScreenContentCallback(contentDelegate);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                debug.write("onAdFailedToLoad(), err.getCode():%s, err.toString():%s",
                        loadError.getCode(), loadError.toString());
                receiveAdFailed();
            }
        };
    }

    @Override
    public void requestNew() {
        debug.write("requestNew(), visible:%s, prepared:%s", visible, prepared);
        // Requests are skipped while hidden or while an ad is already prepared.
        if(!visible || prepared) return;

        if(isTimeRequest()) {
            debug.write("   requestNew()");
            AdRequest.Builder adb = new AdRequest.Builder();
            try {
                // Must run before load, because load is passed the loadCallback field that is
                // built here.
                createAdInter();
                if(isNpa()) {
                    debug.write("   requestNew(), Npa() true");
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    InterstitialAd.load(context, sid,
                            adb.addNetworkExtrasBundle(AdMobAdapter.class, extras).build(), loadCallback);
                } else {
                    debug.write("   requestNew(), Npa() false");
                    InterstitialAd.load(context, sid, adb.build(), loadCallback);
                }
            } catch (Exception ex) {
                debug.write("requestNew(), Exception:%s", ex.toString());
            }
        }
    }

    private void destroy() {
        debug.write("destroy()");
        prepared = false;
        if(adInter != null) {
            // Detaches the full-screen callback from the old ad, so its later events no longer
            // reach this object.
            adInter.setFullScreenContentCallback(null);
        }
        adInter = null;
        loadCallback = null;
        contentDelegate = null;
    }
}
