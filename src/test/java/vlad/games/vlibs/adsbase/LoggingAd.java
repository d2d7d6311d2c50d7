package vlad.games.vlibs.adsbase;

import android.app.Activity;
import android.os.Message;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** An ad unit whose request answers at once, loaded or failed, writing what it is asked to a log. */
public class LoggingAd extends AdBase {
    private final boolean loads;
    private final List<String> log;

    public LoggingAd(String sid, boolean loads, int refreshAfterImpression, List<String> log) {
        super(false, "LoggingAd", sid, 10, refreshAfterImpression, true, null);
        this.loads = loads;
        this.log = log;
    }

    public static AdsContainer container(AdsContainer.TypeContainer type, List<String> log, LoggingAd... ads) {
        // Closing logs "closed" into the same list as the requests.
        AdsContainer container = new AdsContainer(false, type, 0, 30, () -> log.add("closed"));
        for (LoggingAd ad : ads)
            container.add(ad);
        // A fresh Robolectric activity serves as both arguments of init.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container.init(activity, activity);
        return container;
    }

    /** How many times the debug log of that tag holds that line. */
    public static long logged(String tag, String msg) {
        // Counts exact matches only, in what Robolectric's ShadowLog has captured for the tag.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }

    @Override
    public void requestNew() {
        // Logged before answering, so failed requests appear too.
        log.add(sid);
        if (loads)
            receiveAdOk();
        else
            receiveAdFailed();
    }

    @Override
    public void handleMessage(Message msg) {
        // Only CMD_PREPARE turns into a request; any other command is logged with its what, which
        // requests() leaves out.
        if (msg.what == CMD_PREPARE)
            requestNew();
        else
            log.add(sid + " " + msg.what);
    }
}
