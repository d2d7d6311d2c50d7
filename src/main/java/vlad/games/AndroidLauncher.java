/*
 * Runs the game on Android inside a layout where a bottom banner strip lies over the game view,
 * and answers the game's PlatformInterface calls. onCreate builds two ad containers, one for
 * banners and one for interstitials, each holding an AdMob ad and a Yandex ad with that network's
 * consent object, and every interface method uses the fields it sets. Interface calls are posted
 * with runOnUiThread, so the container calls and bannerWanted changes they make happen on the UI
 * thread. The activity's pause, resume and destroy are passed on to both containers.
 */
package vlad.games;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import vlad.games.vlibs.ads.AdmobBanner;
import vlad.games.vlibs.ads.AdmobInterstitial;
import vlad.games.vlibs.ads.AdsConsent;
import vlad.games.vlibs.adsbase.AdBase;
import vlad.games.vlibs.adsbase.AdsContainer;
import vlad.games.vlibs.adsyandex.AdsBannerYandex;
import vlad.games.vlibs.adsyandex.AdsConsentYandex;
import vlad.games.vlibs.adsyandex.AdsInterstitialYandex;
import vlad.games.vlibs.debugandroid.DebugAndroid;

/**
 * Android start: the game view with a banner layout at the bottom, and the ads of both networks
 * behind PlatformInterface. Container calls run on the UI thread, since the game calls from its own.
 */
public class AndroidLauncher extends AndroidApplication implements PlatformInterface {
    private static final String TAG = "--DEBUG-- AndroidLauncher";
    private static final boolean DEBUG = true;
    // The networks' public test units.
    private static final String ADMOB_BANNER = "ca-app-pub-3940256099942544/9214589741";
    private static final String ADMOB_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    private static final String YANDEX_BANNER = "demo-banner-yandex";
    private static final String YANDEX_INTERSTITIAL = "demo-interstitial-yandex";

    private final DebugAndroid debug = new DebugAndroid(DEBUG, TAG);
    View gameView;
    RelativeLayout bannerLayout;
    AdsConsent consent;
    AdsConsentYandex consentYandex;
    AdsContainer banners, interstitials;
    boolean bannerWanted;   // from showBanner to hideBanner: a banner that loads meanwhile (the first, a refresh) shows

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout layout = new RelativeLayout(this);
        // The game gets this activity as its PlatformInterface, along with the installed version
        // name.
        gameView = initializeForView(new DurakThrowGame(this, versionName(), true), new AndroidApplicationConfiguration());
        // The game view is added first and the strip second, and RelativeLayout draws later
        // children on top, so the banner covers the game's bottom edge rather than taking space
        // from it.
        layout.addView(gameView);
        bannerLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams bottom = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(bannerLayout, bottom);
        setContentView(layout);

        consent = new AdsConsent(DEBUG, false, null, null);
        consentYandex = new AdsConsentYandex(DEBUG, false, null);

        // A hook on the container's choice of ad: super records the ad, then show() puts it up
        // only while the game wants a banner. After hideBanner, a newly active ad stays hidden.
        banners = new AdsContainer(DEBUG, AdsContainer.TypeContainer.CASCADE, 0, 30, null) {
            @Override
            public void setActiveAd(AdBase ad) {
                super.setActiveAd(ad);
                if (bannerWanted) show();
            }
        };
        AdBase admobBanner = new AdmobBanner(DEBUG, ADMOB_BANNER, 10, 60, true, AdmobBanner.BannerSize.ADAPTIVE_BANNER, consent);
        AdBase yandexBanner = new AdsBannerYandex(DEBUG, YANDEX_BANNER, 10, 60, true, AdsBannerYandex.BannerSize.ADAPTIVE_BANNER, consentYandex);
        // Both banners draw into the same bottom strip, and each gets its own params object,
        // centred horizontally and sized to its content.
        admobBanner.setLayoutBannerContainer(bannerLayout, bannerParams());
        yandexBanner.setLayoutBannerContainer(bannerLayout, bannerParams());
        banners.add(admobBanner);
        banners.add(yandexBanner);

        // A closed (or not shown) interstitial starts loading the next one.
        interstitials = new AdsContainer(DEBUG, AdsContainer.TypeContainer.CASCADE, 60, 30, () -> interstitials.prepare());
        // The interstitials are added in the same order as the banners.
        interstitials.add(new AdmobInterstitial(DEBUG, ADMOB_INTERSTITIAL, 10, 0, true, consent));
        interstitials.add(new AdsInterstitialYandex(DEBUG, YANDEX_INTERSTITIAL, 10, 0, true, consentYandex));

        // Initialisation comes after every ad has been added to its container.
        banners.init(this, this);
        interstitials.init(this, this);
        consent.init(this, this);
        consentYandex.init(this, this);
    }

    private RelativeLayout.LayoutParams bannerParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }

    /**
     * Takes the versionName from the package manager, or "1.0" when it is null or the lookup fails
     * (a failure is logged). The desktop launcher passes the same "1.0".
     */
    private String versionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (name != null)
                return name;
        } catch (PackageManager.NameNotFoundException e) {
            debug.write("versionName(), Exception:%s", e.toString());
        }
        return "1.0";
    }

    @Override
    public void showInterstitial() {
        // runOnUiThread posts the call when it comes from the game's render thread, and runs it at
        // once when it comes from the UI thread.
        runOnUiThread(interstitials::show);
    }

    @Override
    public void prepareInterstitial() {
        runOnUiThread(interstitials::prepare);
    }

    @Override
    public void showBanner() {
        runOnUiThread(() -> {
            // The flag is set before show() so that a banner becoming active afterwards also
            // appears through the setActiveAd hook.
            bannerWanted = true;
            banners.show();
        });
    }

    @Override
    public void prepareBanner() {
        runOnUiThread(banners::prepare);
    }

    @Override
    public void hideBanner() {
        runOnUiThread(() -> {
            // Clearing the flag first keeps the setActiveAd hook from putting a banner back up
            // after this hide.
            bannerWanted = false;
            banners.hide();
        });
    }

    @Override
    public boolean isEnglish() {
        // Only Russian as the first preferred locale counts as not English; every other language,
        // e.g. "de", returns true.
        return !"ru".equals(getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Override
    public void sendEventQueue(String title, String type) {
        // Events are only written to the debug log; nothing leaves the device here.
        debug.write("sendEventQueue(), %s:%s", title, type);
    }

    @Override
    public void quitApp() {
        // finish closes the activity, and onDestroy then frees both containers.
        finish();
    }

    @Override
    public void sendDebugEmail(String fileName) {
        String text;
        try {
            // When libGDX's files are ready, the local file is read through Gdx.files; otherwise
            // it is read straight from the app's files directory as UTF-8. Any failure, a missing
            // file included, puts the exception's text in the message instead, so the share sheet
            // still opens.
            text = Gdx.files != null ? Gdx.files.local(fileName).readString("UTF-8")
                    : new String(Files.readAllBytes(new File(getFilesDir(), fileName).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            text = e.toString();
        }
        // A plain-text ACTION_SEND shown through the system chooser with no title, so the user
        // picks the app that sends it.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(send, null));
    }

    @Override
    protected void onPause() {
        // The containers are paused before the activity's own pause, and in onResume they are
        // resumed after the activity's own resume.
        banners.pause();
        interstitials.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        banners.resume();
        interstitials.resume();
    }

    @Override
    protected void onDestroy() {
        // Both containers are destroyed before the activity's own onDestroy runs.
        banners.destroy();
        interstitials.destroy();
        super.onDestroy();
    }
}
