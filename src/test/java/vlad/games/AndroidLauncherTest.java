/*
 * Runs the Android launcher under Robolectric. The tests check the view layout, the start of both
 * consent flows, banner and interstitial behaviour as the main looper's clock advances, the
 * consent decision read from TC strings, the platform calls, and how lifecycle steps reach the ad
 * containers. Most checks count exact debug log lines through LoggingAd.logged instead of reading
 * ad objects directly. launch and idle run pending main-looper work, so posted callbacks have
 * finished before any assertion.
 */
package vlad.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vlad.games.vlibs.adsbase.LoggingAd.logged;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.ref.Reference;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vlad.games.vlibs.adsbase.AdsContainer;
import vlad.games.vlibs.adsbase.LoggingAd;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    /**
     * The string has 755 characters with only the last one '1'. As in MyArrays.hasAttribute, that
     * grants vendor 755 and no other.
     */
    private static final String VENDOR_755 = "0".repeat(754) + "1";

    private static AndroidLauncher launch() {
        // setup() drives the activity through creation to a resumed, visible state.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        idle();
        return launcher;
    }

    private static void idle() {
        // This runs every task already due on the main looper; without it, posted callbacks would
        // not have run when the assertions read state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startBuildsLayoutAndStartsBothConsents() {
        AndroidLauncher launcher = launch();
        // The game view and the banner layout share one RelativeLayout parent, and the banner is
        // pinned to its bottom.
        RelativeLayout root = (RelativeLayout) launcher.gameView.getParent();
        assertSame(root, launcher.bannerLayout.getParent());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) launcher.bannerLayout.getLayoutParams())
                .getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertSame(launcher, launcher.consent.activity);
        assertSame(launcher, launcher.consentYandex.activity);
        // This consent's check only has to appear at least once, unlike the exact count asked of
        // the other consent.
        assertTrue(logged("--DEBUG-- AdsConsent", "checkShowAds()") > 0);
        assertEquals(1, logged("--DEBUG-- AdsConsentYandex", "MobileAds.initialize(), getLibraryVersion():stand-in"));
    }

    @Test
    @Config(instrumentedPackages = "vlad.games.vlibs.adsbase")   // the ads' timeouts run on the looper's clock
    public void bannerShowsOnceLoadedAndAfterRefreshAndInterstitialRunsCallback() {
        AndroidLauncher launcher = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));   // the menu
        // PlayCards.startDeal
        launcher.prepareBanner();
        launcher.showBanner();
        launcher.prepareInterstitial();
        idle();
        // The current banner view is the layout's first child.
        AdView ad = (AdView) launcher.bannerLayout.getChildAt(0);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.VISIBLE, launcher.bannerLayout.getVisibility());
        // an impression, and 60 s later a new banner view is loaded in the old one's place
        ad.getAdListener().onAdImpression();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AdView refreshed = (AdView) launcher.bannerLayout.getChildAt(0);
        // A new AdView object has taken the old one's place.
        assertNotSame(ad, refreshed);
        assertEquals(View.VISIBLE, refreshed.getVisibility());
        assertEquals(View.VISIBLE, launcher.bannerLayout.getVisibility());
        // PlayCards.goBack, then a refresh in the menu stays hidden
        launcher.hideBanner();
        idle();
        assertEquals(View.GONE, launcher.bannerLayout.getVisibility());
        refreshed.getAdListener().onAdImpression();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The refresh still replaces the view, but the hidden layout stays GONE.
        assertNotSame(refreshed, launcher.bannerLayout.getChildAt(0));
        assertEquals(View.GONE, launcher.bannerLayout.getVisibility());

        // These are the exact log lines being counted, and the leading spaces are part of the
        // callback line.
        String shown = "onAdShowedFullScreenContent()", callback = "   executeCallback(), runAfterClose.run()...";
        launcher.showInterstitial();
        idle();
        assertEquals(1, logged("--DEBUG-- AdmobInterstitial", shown));
        assertEquals(1, logged("--DEBUG-- AdsContainer", callback));
        // With nothing loaded nothing is shown, but the callback still runs.
        AndroidLauncher early = launch();
        // A second launcher in the same test adds to the same counts: shown stays at 1 while
        // callback rises to 2.
        early.showInterstitial();
        idle();
        assertEquals(1, logged("--DEBUG-- AdmobInterstitial", shown));
        assertEquals(2, logged("--DEBUG-- AdsContainer", callback));
        // and the one that callback loads shows at the next call
        early.showInterstitial();
        idle();
        assertEquals(2, logged("--DEBUG-- AdmobInterstitial", shown));
    }

    /**
     * The four IABTCF keys are written before the launch, so the launcher finds them at startup.
     * commit() writes them synchronously. The result is "npa" or "personalised", with ", reset"
     * added when canRequestAds() is false.
     */
    private static String consent(String purposes, String vendors, String vendorsLI, String purposesLI) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IABTCF_PurposeConsents", purposes).putString("IABTCF_VendorConsents", vendors)
                .putString("IABTCF_VendorLegitimateInterests", vendorsLI)
                .putString("IABTCF_PurposeLegitimateInterests", purposesLI).commit();
        AndroidLauncher launcher = launch();
        return (launcher.consent.isNpa() ? "npa" : "personalised")
                + (launcher.consent.consentInformation.canRequestAds() ? "" : ", reset");
    }

    @Test
    public void consentFollowsTcStrings() {
        // All ten purposes and vendor 755 in both vendor strings give personalised ads.
        assertEquals("personalised", consent("1111111111", VENDOR_755, VENDOR_755, ""));
        // Purposes 1, 2, 7, 9 and 10 are set but 3 to 6 are not. That gives npa while ads can
        // still be requested.
        assertEquals("npa", consent("1100001011", VENDOR_755, VENDOR_755, ""));
        assertEquals("npa, reset", consent("", "", "", ""));
        // Purposes 2, 7, 9, 10 may come by legitimate interest; vendor 755 needs both strings.
        assertEquals("personalised", consent("1011000000", VENDOR_755, VENDOR_755, "0100001011"));
        // The full purpose string alone is not enough when vendor 755 is absent from the
        // legitimate-interest string.
        assertEquals("npa, reset", consent("1111111111", VENDOR_755, "", ""));
    }

    @Test
    public void platformCalls() throws Exception {
        AndroidLauncher launcher = launch();
        // With default qualifiers, the launcher reports English.
        assertTrue(launcher.isEnglish());
        launcher.sendEventQueue(PlatformInterface.EVENT_GAMETYPE, "CARDS36");
        // The test expects EVENT_GAMETYPE to be logged under the key A_game_type.
        assertEquals(1, logged("--DEBUG-- AndroidLauncher", "sendEventQueue(), A_game_type:CARDS36"));

        // The file goes into the app's files directory under the name DebugGdx writes its local
        // log to.
        Files.writeString(new File(launcher.getFilesDir(), "debug.txt").toPath(), "line 1\nline 2");
        launcher.sendDebugEmail("debug.txt");
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent, which carries the file's text as EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("line 1\nline 2", send.getStringExtra(Intent.EXTRA_TEXT));

        launcher.quitApp();
        assertTrue(launcher.isFinishing());

        // The new qualifiers apply to activities built afterwards, so only the next launch sees
        // Russian.
        RuntimeEnvironment.setQualifiers("ru");
        assertFalse(launch().isEnglish());
    }

    @Test
    public void lifecycleReachesContainers() {
        // The controller is kept so the test can drive pause, resume and destroy itself.
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        List<String> log = new ArrayList<>();
        AndroidLauncher launcher = controller.get();
        LoggingAd banner = new LoggingAd("banner", true, 0, log), inter = new LoggingAd("inter", true, 0, log);
        launcher.banners = LoggingAd.container(AdsContainer.TypeContainer.CASCADE, log, banner);
        // Both containers are replaced after setup, so only the lifecycle steps that follow reach
        // these ads.
        launcher.interstitials = LoggingAd.container(AdsContainer.TypeContainer.CASCADE, log, inter);
        controller.pause().resume().destroy();
        idle();
        // the ads' handlers hold them weakly, and destroy() has dropped the containers' lists
        Reference.reachabilityFence(banner);
        Reference.reachabilityFence(inter);
        // The entries come in pairs, one pair per lifecycle step in call order, with the banner
        // always before the interstitial.
        assertEquals(List.of("banner 3", "inter 3", "banner 4", "inter 4", "banner 5", "inter 5"), log);
    }
}
