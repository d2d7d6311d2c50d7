/*
 * Wraps a Yandex BannerAdView behind the AdBase command interface, where handleMessage dispatches
 * show, hide, prepare and destroy commands. A prepare command goes through requestNew. It proceeds
 * only when the ad is visible, not yet prepared and isTimeRequest allows it, then rebuilds the
 * banner view from scratch, sizes it and starts a load. The SDK listener reports load success,
 * load failure and impressions back to the base class. The banner view and the inherited
 * adViewContainer and adParams are shared state: sizing writes adParams.width before the view is
 * added to the container, and destroy detaches and releases the view so each request starts from
 * an empty slot.
 */
package vlad.games.vlibs.adsyandex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import vlad.games.vlibs.adsbase.AdBase;
import vlad.games.vlibs.adsbase.AdsConsentBase;
import vlad.games.vlibs.adsbase.AdsContainer;

public class AdsBannerYandex extends AdBase {
    private static final String TAG = "--DEBUG-- AdsBannerYandex";

    /**
     * Chooses how getBannerSize sizes the banner: either a fixed 320dp sticky banner, or one as
     * wide as the screen that falls back to 320dp when it would be too tall.
     */
    public enum BannerSize {
        BANNER_320x50,
        ADAPTIVE_BANNER
    }

    private static final int DEFAULT_WIDTH = 320;
    /**
     * Fraction of the screen height in pixels an adaptive banner may use; on a screen 2340 px tall
     * the limit is 0.151 × 2340 = 353.34 px.
     */
    private static final float MAX_HEIGHT_PERCENT = 0.151f;

    /**
     * Current banner view; it is null before the first request and after destroy, and the command
     * handlers check for that before touching it.
     */
    private BannerAdView adView = null;
    private final BannerSize bannerSize;

    public AdsBannerYandex(boolean debug,
                           String sid,
                           int requestTimeout,
                           int requestNewAfterImpression,
                           boolean visible,
                           BannerSize bannerSize,
                           AdsConsentBase adsConsent) {
        super(debug, TAG, sid, requestTimeout, requestNewAfterImpression, visible, adsConsent);
        // The container starts unset here, but createAdBanner adds the view to it, so a request
        // made while it is still null throws inside requestNew's try block and ends in destroy.
        adViewContainer = null;
        this.bannerSize = bannerSize;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CMD_SHOW: {
                // Showing needs both the banner and its container; with either one missing, the
                // command is dropped without logging.
                if ((adView == null) || (adViewContainer == null)) {
                    return;
                }
                debug.write("handleMessage(), CMD_SHOW");
                adViewContainer.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
                break;
            }

            case CMD_HIDE: {
                // Hiding needs only the banner; the container is hidden as well if it exists.
                if (adView == null) {
                    return;
                }
                debug.write("handleMessage(), CMD_HIDE");
                adView.setVisibility(View.GONE);
                if (adViewContainer != null) {
                    adViewContainer.setVisibility(View.GONE);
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

    private void createAdBanner() {
        debug.write("createAdBanner()");

        // Tears down any previous banner first, so only one view is attached at a time and the
        // prepared flag restarts as false.
        destroy();

        adView = new BannerAdView(context);

        // Sizing runs before addView because it also writes adParams.width, which the container
        // then applies to this view.
        BannerAdSize adSize = getBannerSize();

        adView.setAdUnitId(sid);
        adView.setAdSize(adSize);
        // The banner starts hidden; only CMD_SHOW makes it and the container visible, even after a
        // successful load.
        adView.setVisibility(View.GONE);

        adView.setBackgroundColor(Color.TRANSPARENT);

        adViewContainer.addView(adView, adParams);
        // Установите обработчик событий на экземпляре BannerAdView
        // setBannerAdEventListener заставит вас возможность обрабатывть следующие события:
        // onAdLoaded(), onAdFailedToLoad(), onAdClicked(), onLeftApplication(), onReturnedToApplication() и onImpression()
        adView.setBannerAdEventListener(new BannerAdEventListener() {

            @Override
            public void onAdLoaded() {
                debug.write("onAdLoaded()");
                // Success is reported before the activity check, so a banner that loads after the
                // activity has died is still reported and then torn down.
                receiveAdOk();

                // Если к моменту успешной загрузки
                // активити уже уничтожено, то баннер закрываем.
                if (activity.isDestroyed() && (adView != null)) {
                    debug.write("onAdLoaded(), destroyed activity...");
                    destroy();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                // Ошибка при попытке загрузить рекламное объявление
                // Код ошибки в adRequestError.getCode().
                debug.write("onAdFailedToLoad(), errorCode:%s", adRequestError.toString());
                receiveAdFailed();
            }

            @Override
            public void onAdClicked() {
                // Срабатывает, когда происходит клик баннера.
                debug.write("onAdClicked()");
            }

            @Override
            public void onLeftApplication() {
                // Покидает ли приложение после нажатия на объявление
                debug.write("onLeftApplication()");
            }

            @Override
            public void onReturnedToApplication() {
                // Для возвращения к приложению.
                debug.write("onReturnedToApplication()");
            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {
                // Показано ли объявление.
                debug.write("onImpression(), показ засчитан!!!");
                // Only this callback reports to the base class; clicks and leaving or returning to
                // the app are just logged.
                impressionCounted();
            }

        });
    }

    private BannerAdSize getBannerSize() {
        switch (bannerSize) {
            case ADAPTIVE_BANNER:
                return calculateAdaptiveBanner();

            case BANNER_320x50:
                return defaultBanner();

            default:
                return defaultBanner();
        }
    }

    private BannerAdSize defaultBanner() {
        // Container width for the fixed banner is 320dp converted to pixels, e.g. 880 px at
        // density 2.75, while the SDK size itself takes dp.
        adParams.width = calculateDpToPx(DEFAULT_WIDTH);
        return BannerAdSize.stickySize(context, DEFAULT_WIDTH);
    }

    private BannerAdSize calculateAdaptiveBanner() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        // Screen width in dp, truncated: 1080 px at density 2.75 gives 392.7, so 392.
        int widthDp = (int) (width / density);

        // Converting back may not reproduce widthPixels because of the truncation; 392dp at
        // density 2.75 gives 1078 px, not 1080.
        adParams.width = calculateDpToPx(widthDp);
        BannerAdSize adSize = BannerAdSize.stickySize(context, widthDp);

        float heightInPixels = adSize.getHeightInPixels(context);
        // Если высота баннера более 15.1% высоты экрана, то уменьшаемся по высоте
        float maxHeight = (MAX_HEIGHT_PERCENT * displayMetrics.heightPixels);
        debug.write("   calculateAdaptiveBanner(), width:%s, density:%s, dpWidth:%s, heightBanner:%s, maxHeight:%s,",
                width, density, widthDp, heightInPixels, maxHeight);

        // A banner this tall would take too much of the screen, so the fixed 320dp size replaces
        // it, and defaultBanner also overwrites the adParams.width set above.
        if (heightInPixels > maxHeight) {
            debug.write("   calculateAdaptiveBanner(), switched to AdSize.BANNER_320x50...");
            return defaultBanner();
        }

        return adSize;
    }

    private int calculateDpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void requestNew() {
        debug.write("requestNew(), visible:%s, prepared:%s", visible, prepared);

        // Requests only when the ad is meant to be visible, nothing is already prepared, and
        // isTimeRequest allows it; otherwise it returns silently.
        if (!visible || prepared || !isTimeRequest()) {
            return;
        }
        debug.write("   requestNew()");

        try {
            createAdBanner();
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            // Any failure while building or loading, such as a missing container, tears down the
            // half-built banner.
            debug.write("requestNew(), Exception:%s", e.toString());
            destroy();
        }
    }

    // уничтожение
    private void destroy() {
        debug.write("destroy()");
        // Clearing prepared lets the next requestNew pass its guard.
        prepared = false;
        if (adViewContainer != null) {
            adViewContainer.setVisibility(View.GONE);
            if (adView != null) {
                // The view is removed from the container before it is destroyed, and the container
                // is hidden even when there is no banner.
                adViewContainer.removeView(adView);
            }
        }
        if (adView != null) {
            // Отключаем показ
            adView.setVisibility(View.GONE);
            // Удаляем все обработчики событий
            adView.setBannerAdEventListener(null);
            // Уничтожаем баннер
            adView.destroy();
            adView = null;
        }
    }
}
