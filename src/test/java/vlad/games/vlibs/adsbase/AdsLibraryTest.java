/*
 * Checks under Robolectric how AdsContainer orders ad requests: a cascade falls through failed
 * units and restarts after a wait, while a rotator moves to the next unit. It also checks how
 * often a unit may request and when one refreshes after an impression. Main-looper tasks run only
 * when a test idles the looper. idleFor moves that looper's clock forward, so timed retries can be
 * checked to the second. LoggingAd units answer at once and write their ids into the shared log.
 */
package vlad.games.vlibs.adsbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import vlad.games.vlibs.ads.AdmobInterstitial;
import vlad.games.vlibs.adsyandex.AdsInterstitialYandex;

@RunWith(RobolectricTestRunner.class)
public class AdsLibraryTest {
    /**
     * Shared with every LoggingAd and the close callback. A request adds a bare id, and any other
     * command adds "id what" with a space.
     */
    private final List<String> log = new ArrayList<>();

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The requests made so far, without the other commands. */
    private String requests() {
        // For example, a log of a, "a 5", b gives "a b".
        return log.stream().filter(s -> !s.contains(" ")).collect(Collectors.joining(" "));
    }

    @Test
    public void failedUnitHandsOverToNextInCascade() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsContainer container = new AdsContainer(true, AdsContainer.TypeContainer.CASCADE, 0, 30, () -> log.add("closed"));
        // An empty ad unit id fails to load in the Google ads stubs, so the cascade must fall
        // through to the Yandex unit.
        container.add(new AdmobInterstitial(true, "", 10, 0, true, null));
        container.add(new AdsInterstitialYandex(true, "demo-interstitial-yandex", 10, 0, true, null));
        container.init(activity, activity);
        container.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        container.show();
        shadowOf(Looper.getMainLooper()).idle();
        // One Yandex interstitial was shown, and the close callback ran once after it.
        assertEquals(1, LoggingAd.logged("--DEBUG-- AdsInterstitialYandex", "onAdShown()"));
        assertEquals(List.of("closed"), log);
    }

    @Test
    public void cascadeRestartsFromFirstAfterTimeoutWhenAllFail() {
        AdsContainer container = LoggingAd.container(AdsContainer.TypeContainer.CASCADE, log,
                new LoggingAd("a", false, 0, log), new LoggingAd("b", false, 0, log));
        container.prepare();
        // Both units fail, so after 29 seconds the cascade has asked each unit once. At 30 seconds
        // it starts again from the first.
        idleFor(29);
        assertEquals("a b", requests());
        idleFor(1);
        assertEquals("a b a b", requests());
    }

    @Test
    public void cascadeAsksFirstAgainWhileRotatorMovesOn() {
        AdsContainer cascade = LoggingAd.container(AdsContainer.TypeContainer.CASCADE, log,
                new LoggingAd("a", true, 0, log), new LoggingAd("b", true, 0, log));
        AdsContainer rotator = LoggingAd.container(AdsContainer.TypeContainer.ROTATOR, log,
                new LoggingAd("c", true, 0, log), new LoggingAd("d", true, 0, log));
        // Both units load, so the cascade asks a again on its second prepare while the rotator
        // goes from c to d. The log interleaves as a c a d.
        for (int i = 0; i < 2; i++) {
            cascade.prepare();
            rotator.prepare();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("a c a d", requests());
    }

    @Test
    public void requestTimeoutAndRefreshAfterImpression() {
        LoggingAd ad = new LoggingAd("a", true, 60, log);
        // The first check allows a request, and a check right after it does not.
        assertTrue(ad.isTimeRequest());
        assertFalse(ad.isTimeRequest());

        LoggingAd shortRefresh = new LoggingAd("b", true, 59, log);
        LoggingAd.container(AdsContainer.TypeContainer.CASCADE, log, ad);
        LoggingAd.container(AdsContainer.TypeContainer.CASCADE, log, shortRefresh);
        ad.impressionCounted();
        shortRefresh.impressionCounted();
        // After their impressions, the unit with 60 asks again at exactly 60 seconds and not again
        // within the next 120. The unit with 59 asks nothing in that time.
        idleFor(59);
        assertEquals("", requests());
        idleFor(1);
        assertEquals("a", requests());
        idleFor(120);
        assertEquals("a", requests());
    }
}
