/*
 * Wraps a Google Mobile Ads AdView as a banner that is driven by command Messages arriving at
 * handleMessage. CMD_PREPARE leads to requestNew. When the banner is visible, not prepared and
 * isTimeRequest() agrees, requestNew builds a fresh AdView in the shared container and loads a
 * request. That request carries the "npa" extra when isNpa() is true. Load results and impressions
 * are reported back through receiveAdOk, receiveAdFailed and impressionCounted. Show, hide, pause
 * and resume only toggle the existing view. destroy removes and releases the view and clears
 * prepared.
 */
package vlad.games.vlibs.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import vlad.games.vlibs.adsbase.AdBase;
import vlad.games.vlibs.adsbase.AdsConsentBase;
import vlad.games.vlibs.adsbase.AdsContainer;

public class AdmobBanner extends AdBase {
    private static final String TAG = "--DEBUG-- AdmobBanner";

    /**
     * Maximum adaptive-banner height, as a fraction of the screen height in pixels.
     */
    private final static float MAX_HEIGHT_PERCENT = 0.151f;
	
	private final BannerSize bannerSize;
	/**
	 * Null until createAdBanner runs, and set back to null by destroy, so every command
	 * null-checks it.
	 */
	private AdView adView = null;
	
	public AdmobBanner(boolean debug, String sid, int requestTimeout, int requestNewAfterImpression
			, boolean visible, BannerSize size, AdsConsentBase adsConsent) {
		super(debug, TAG, sid, requestTimeout, requestNewAfterImpression, visible, adsConsent);
		this.bannerSize = size;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case CMD_PREPARE:
				debug.write("handleMessage(), CMD_PREPARE");
				requestNew();
				break;
			case CMD_SHOW:
				// Before a banner has been created, or after it has been destroyed, CMD_SHOW does
				// nothing.
				if (adView != null && adViewContainer != null) {
					debug.write("handleMessage(), CMD_SHOW");
					adView.resume();
					adViewContainer.setVisibility(View.VISIBLE);
					adView.setVisibility(View.VISIBLE);
				}                
				break;
			case CMD_HIDE:
				if (adView != null) {
					debug.write("handleMessage(), CMD_HIDE");
					adView.pause();
					adView.setVisibility(View.GONE);
					if (adViewContainer != null) {
						adViewContainer.setVisibility(View.GONE);
					}
				}
				break;
			case CMD_DESTROY:
				debug.write("handleMessage(), CMD_DESTROY");
			    destroy();
				break;
			case CMD_PAUSE:
				if (adView != null) {
					adView.pause();
				}
				break;
			case CMD_RESUME:
				if (adView != null) {
					adView.resume();
				}
				break;
		}
	}

	@Override
	public void init(AdsContainer container, Context context, Activity activity) {
        super.init(container, context, activity);
	}
	
	private void createAdBanner() {
		debug.write("createAdBanner()");

		// Any previous view is removed from the container and destroyed first, and prepared is
		// reset, so the container only ever holds one banner.
		destroy();

		adView = new AdView(context);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
		adView.setAdUnitId(sid);
		// The new banner starts hidden and only becomes visible on CMD_SHOW.
		adView.setVisibility(View.GONE);
		adView.setBackgroundColor(Color.TRANSPARENT);
		// adViewContainer and adParams come from the base class. If adding the view throws,
		// requestNew's catch tears the banner down again.
		adViewContainer.addView(adView, adParams);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				debug.write("onAdLoaded()");
				receiveAdOk();
				// A load can finish after the activity has gone; in that case the new view is
				// released at once.
				if(activity.isDestroyed()) {
					if(adView != null) {
						debug.write("onAdLoaded(), destroyed activity...");
						destroy();
					}
				}
			}
			
			@Override
			public void onAdClosed() {
				debug.write("onAdClosed()");
			}

			@Override
			public void onAdFailedToLoad(LoadAdError err) {
				debug.write("onAdFailedToLoad(), err.getCode():%s, err.toString():%s",
                        err.getCode(), err.toString());
				receiveAdFailed();
			}

			@Override
			public void onAdImpression() {
				debug.write("onAdImpression(), показ засчитан!!!");
				impressionCounted();
			}

			@Override
			public void onAdSwipeGestureClicked() {
				debug.write("onAdSwipeGestureClicked()");
			}
		});
    }

    private AdSize getAdSize() {
	    AdSize ret;
	    // Maps the configured enum to an SDK size. Any unmatched value falls back to
	    // AdSize.BANNER.
	    switch (bannerSize) {
            case BANNER:
                ret = AdSize.BANNER;
                break;
            case FULL_BANNER:
                ret = AdSize.FULL_BANNER;
                break;
            case LARGE_BANNER:
                ret = AdSize.LARGE_BANNER;
                break;
            case ADAPTIVE_BANNER:
                ret = calculateAdaptiveBanner();
                break;
            default:
                ret = AdSize.BANNER;
        }
	    return ret;
    }

    private AdSize calculateAdaptiveBanner() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // The adaptive width is in density-independent pixels. For example, 1080 px at density
        // 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // For example, a screen 1920 px high gives a cap of 0.151 * 1920 ≈ 290 px.
        float maxAdHeightPixels = MAX_HEIGHT_PERCENT * outMetrics.heightPixels;

        AdSize ret = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        float heightBanner = ret.getHeightInPixels(context);

        debug.write("calculateAdaptiveBanner(), widthPixels:%s, heightPixels:%s, density:%s, adWidth:%s, densityDpi:%s, maxHeight:%s",
                widthPixels, outMetrics.heightPixels, density, adWidth, outMetrics.densityDpi, maxAdHeightPixels);
        debug.write("   calculateAdaptiveBanner(), AdSize, ret.getWidth():%s, ret.getHeight():%s, ret.getWidthInPixels(ctx):%s, heightBanner in pixels:%s",
                ret.getWidth(), ret.getHeight(), ret.getWidthInPixels(context), heightBanner);

        // An invalid adaptive size, or one taller than the cap (for example on a short landscape
        // screen), is replaced by the fixed BANNER size.
        if (ret == AdSize.INVALID || heightBanner > maxAdHeightPixels) {
            ret = AdSize.BANNER;
            debug.write("   calculateAdaptiveBanner(), switched to AdSize.BANNER...");
        }

        return ret;
    }

    @Override
	public void requestNew() {
		debug.write("requestNew(), visible:%s, prepared:%s", visible, prepared);
		// Hidden or already-prepared banners are not re-requested. prepared is only cleared here
		// through destroy.
		if(!visible || prepared) return;
		
		if(isTimeRequest()) {
            debug.write("   requestNew()");
			try {
				// Recreates the view on every request, so a loaded banner is discarded whenever a
				// new request is made.
				createAdBanner();
				AdRequest.Builder adb = new AdRequest.Builder();
				if(isNpa()) {
                    debug.write("   requestNew(), Npa() true");
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adView.loadAd(adb.addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
				} else {
                    debug.write("   requestNew(), Npa() false");
                    adView.loadAd(adb.build());
                }
            } catch (Exception ex) {
				debug.write("requestNew(), Exception:%s", ex.toString());
				destroy();
			}
		}
	}

	/**
	 * Can be called repeatedly: each step checks for null, and the container is hidden even when
	 * no view exists.
	 */
	private void destroy() {
		debug.write("destroy()");
		prepared = false;
		if(adViewContainer != null) {
			adViewContainer.setVisibility(View.GONE);
            if(adView != null) {
                adViewContainer.removeView(adView);
            }
		}
		if(adView != null) {
			adView.setVisibility(View.GONE);
			adView.destroy();
			adView = null;
		}
	}

	/**
	 * ADAPTIVE_BANNER is resolved at request time from the current display metrics.
	 */
	public enum BannerSize {BANNER, LARGE_BANNER, FULL_BANNER, ADAPTIVE_BANNER}
}
