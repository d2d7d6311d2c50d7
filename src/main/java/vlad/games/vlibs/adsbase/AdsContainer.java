/*
 * Holds an ordered list of AdBase units and decides which one is loaded and shown. In CASCADE mode
 * each prepare starts from the first ad, and on each failure it falls through to the next. In
 * ROTATOR mode each prepare moves on to the ad after the current one. When the index runs past the
 * end, the container waits errorNetworkRequestTimeout and restarts at the first ad. A successful
 * load makes that ad active and stops the chain, and show enforces a minimum interval between
 * shows, running the after-close callback whenever nothing is shown.
 */
package vlad.games.vlibs.adsbase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import vlad.games.vlibs.debugandroid.DebugAndroid;

public class AdsContainer {

    private static final String TAG = "--DEBUG-- AdsContainer";

    /**
     * Index of the current ad; -1 or a value at or past the list size means no ad is current.
     */
    private int indexAd;
    private ArrayList<AdBase> adsList;
    private boolean stopped;
    /**
     * Epoch milliseconds of the last real show; 0 lets the first show pass the timeout check.
     */
    private long lastTimeShow;

    private final TypeContainer typeContainer;
    private final int showTimeout;
    private final int errorNetworkRequestTimeout;
    private final Runnable runAfterClose;

    /**
     * Nulled by destroy, which also makes a second destroy call a no-op.
     */
    private Handler timerHandler;
    private final Runnable runPrepareFirstDelayed;

    private final DebugAndroid debug;

    public enum TypeContainer {
        CASCADE, ROTATOR
    }

    public AdsContainer(boolean debugMode, TypeContainer typeContainer, int showTimeout, int errorNetworkRequestTimeout, Runnable runAfterClose) {
        debug = new DebugAndroid(debugMode, TAG);

        lastTimeShow = 0;
        stopped = true;

        this.typeContainer = typeContainer;
        this.showTimeout = showTimeout * 1000;
        this.errorNetworkRequestTimeout = errorNetworkRequestTimeout * 1000;

        adsList = new ArrayList<>();

        this.runAfterClose = runAfterClose;
        this.timerHandler = new Handler(Looper.getMainLooper());
        this.runPrepareFirstDelayed = this::prepareFirst;

        // ROTATOR starts at -1 so that the first prepareNext increments it to index 0.
        switch (typeContainer) {
            case CASCADE:
                indexAd = 0;
                break;
            case ROTATOR:
                indexAd = -1;
                break;
        }
    }

    public void init(Context context, Activity activity) {
        for (AdBase ad : adsList)
            ad.init(this, context, activity);
    }

    public void executeCallback() {
        debug.write("executeCallback()");
        if (runAfterClose != null) {
            debug.write("   executeCallback(), runAfterClose.run()...");
            runAfterClose.run();
        }
    }

    public void stopExecution() {
        debug.write("stopExecution()");

        stopped = true;
        removeAllCallbacks();
    }

    /**
     * Called when an ad has loaded. Setting stopped means later failures no longer advance the
     * chain. If the ad is not in the list, indexOf gives -1 and preparing starts again.
     */
    public void setActiveAd(AdBase ad) {
        stopExecution();
        indexAd = adsList.indexOf(ad);
        debug.write("setActiveAd(), indexAd:%s", indexAd);
        if (!isCheckedIndex()) // !!!
            prepare();
    }

    public void prepare() {
        stopped = false;
        switch (typeContainer) {
            case CASCADE:
                prepareFirst();
                break;
            case ROTATOR:
                prepareNext();
                break;
        }
    }

    public void prepareWhenFailed() {
        // After setActiveAd or stopExecution, failure reports are ignored, so a loaded ad's later
        // failure does not start a new chain on its own.
        if (stopped) return; // !!!
        switch (typeContainer) {
            case CASCADE:
            case ROTATOR:
                prepareNext();
        }
    }

    /**
     * The index is reset at once, although the actual retry waits. Example:
     * errorNetworkRequestTimeout 20 retries from the first ad 20000 ms later, and any earlier
     * pending retry is dropped.
     */
    private void prepareFirstDelayed() {
        debug.write("prepareFirstDelayed()...");

        indexAd = 0;
        removeAllCallbacks();
        timerHandler.postDelayed(runPrepareFirstDelayed, errorNetworkRequestTimeout);
    }

    private void prepareFirst() {
        debug.write("prepareFirst()");

        indexAd = 0;
        removeAllCallbacks();
        // The list must hold at least one ad, since prepareAd indexes it without a range check.
        prepareAd();
    }

    private void removeAllCallbacks() {
        debug.write("removeAllCallbacks()");

        timerHandler.removeCallbacks(runPrepareFirstDelayed);
    }

    /**
     * Example with three ads: from index 2 the index becomes 3, fails the range check, and a
     * delayed restart from index 0 is scheduled.
     */
    private void prepareNext() {
        debug.write("prepareNext()");

        indexAd++;
        if (isCheckedIndex())
            prepareAd();
        else {
            debug.write("   prepareNext(), -> prepareFirstDelayed()");
            prepareFirstDelayed();
        }
    }

    private void prepareAd() {
        debug.write("prepareAd(), indexAd:%s, class:%s", indexAd, adsList.get(indexAd).getClass().getSimpleName());
        adsList.get(indexAd).prepare();
    }

    private boolean isCheckedIndex() {
        return indexAd >= 0 && indexAd < adsList.size();
    }

    public void add(AdBase ad) {
        if (ad != null)
            adsList.add(ad);
    }

    public void show() {
        debug.write("show()");

        boolean showed = false;

        // !!!
        if (System.currentTimeMillis() - lastTimeShow > showTimeout) {
            if (isCheckedIndex()) {
                debug.write("   show(), indexAd:%s", indexAd);

                final AdBase ad = adsList.get(indexAd);
                if (ad.getPrepared()) {
                    lastTimeShow = System.currentTimeMillis();
                    showed = true;
                    debug.write("    show()!!!, indexAd:%s, prepared:%s, class:%s", indexAd, ad.getPrepared(), ad.getClass().getSimpleName());
                    ad.show();
                }
            }
        }

        // Runs the after-close callback when the timeout, index or prepared check fails, so the
        // caller continues as if an ad had closed.
        if (!showed) {
            debug.write("   not show(), showed:%s", showed);
            executeCallback();
        }

    }

    /**
     * Hides the current ad first and then every ad in the list, so the current one receives hide
     * twice.
     */
    public void hide() {
        if (isCheckedIndex())
            adsList.get(indexAd).hide();
        // all
        for (AdBase ad : adsList)
            ad.hide();
    }

    public void pause() {
        if (isCheckedIndex())
            adsList.get(indexAd).pause();
    }

    public void resume() {
        if (isCheckedIndex())
            adsList.get(indexAd).resume();
    }

    /**
     * Destroys every ad and drops the list and timer. No other method may be called afterwards,
     * because they use adsList and timerHandler.
     */
    public void destroy() {
        debug.write("destroy()");

        if (timerHandler != null && adsList != null) {
            removeAllCallbacks();

            for (AdBase a : adsList)
                a.destroy();

            adsList.clear();

            adsList = null;
            timerHandler = null;
        }
    }
}
