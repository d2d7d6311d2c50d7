/*
 * Base class for one ad unit placed in an AdsContainer. Public calls are turned into command codes
 * posted to a main-looper handler, and a subclass carries out each code in handleMessage. Load
 * results flow back through receiveAdOk, receiveAdFailed, impressionCounted and
 * doAfterInterstitial, which update the prepared flag and tell the container what to do next. A
 * second main-looper handler schedules a fresh prepare some time after an impression.
 */
package vlad.games.vlibs.adsbase;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import vlad.games.vlibs.debugandroid.DebugAndroid;

public abstract class AdBase {

    protected RelativeLayout adViewContainer;
    protected RelativeLayout.LayoutParams adParams;
    /**
     * Epoch milliseconds of the last accepted request; starting at 0 lets the first isTimeRequest
     * pass.
     */
    private long lastTimeRequest;

    public final String sid;
    public final boolean visible;

    /**
     * Both intervals are passed in seconds and stored in milliseconds by the constructor.
     */
    private final int requestTimeout; // в мс
    private final int requestNewAfterImpression; // в мс
    protected boolean prepared;

    private IncomingHandler handler;
    protected AdsContainer container;
    private final Handler timerHandler;
    private final Runnable runPrepareAfterImpression;

    /**
     * Delayed re-preparing after an impression is only scheduled when the configured delay is at
     * least this many milliseconds.
     */
    private static final int AFTER_IMPRESSION = 60000;

    public static final int CMD_HIDE = 0;
    public static final int CMD_SHOW = 1;
    public static final int CMD_PREPARE = 2;
    public static final int CMD_PAUSE = 3;
    public static final int CMD_RESUME = 4;
    public static final int CMD_DESTROY = 5;

    public Context context = null;
    public Activity activity;

    private final AdsConsentBase adsConsent;

    public DebugAndroid debug;

    /**
     * Runs commands on the main looper and holds the ad only weakly, so queued messages do not
     * keep a dropped ad alive; once the ad is collected, messages are silently ignored.
     */
    public static class IncomingHandler extends Handler {
        private final WeakReference<AdBase> mService;

        IncomingHandler(AdBase service) {
            super(Looper.getMainLooper());
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            AdBase service = mService.get();
            if (service != null)
                service.handleMessage(msg);
        }
    }

    public AdBase(boolean debug, String TAG, String sid, int requestTimeout, int requestNewAfterImpression, boolean visible, AdsConsentBase adsConsent) {
        super();
        this.sid = sid;
        this.visible = visible;

        adViewContainer = null;
        adParams = null;

        this.lastTimeRequest = 0;
        this.requestTimeout = requestTimeout * 1000;
        this.requestNewAfterImpression = requestNewAfterImpression * 1000;

        this.prepared = false;

        this.adsConsent = adsConsent;
        this.handler = new IncomingHandler(this);
        this.container = null;
        this.timerHandler = new Handler(Looper.getMainLooper());
        this.runPrepareAfterImpression = this::prepareAfterImpression;

        this.debug = new DebugAndroid(debug, TAG);
    }

    /**
     * A true result also updates lastTimeRequest, so it throttles the next requests. With
     * requestTimeout 30 (30000 ms) and a call returning true at t, calls before t+30000 return
     * false and the next one after it returns true.
     */
    public boolean isTimeRequest() {
        debug.write("isTimeRequest(), currentTimeMillis():%s, lastTimeRequest:%s, requestTimeout:%s", System.currentTimeMillis(), lastTimeRequest, requestTimeout);
        if (System.currentTimeMillis() - lastTimeRequest > requestTimeout) {
            lastTimeRequest = System.currentTimeMillis();

            debug.write("   isTimeRequest() true");
            return true;
        } else {
            debug.write("   isTimeRequest() false");
            return false;
        }
    }

    /**
     * Only the music stream is muted or unmuted, and any failure, such as a missing context before
     * init, is logged instead of thrown.
     */
    public void muteSound(boolean mute) {
        try {
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) // !!!
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
        } catch (Exception e) {
            debug.write("muteSound(), Exception:%s", e.toString());
        }
    }

    /**
     * Uses container without a null check, so init must have run before any ad loads. The
     * container then makes this ad the active one and stops its fallback chain.
     */
    public void receiveAdOk() {
        debug.write("!!! receiveAdOk() !!!");

        prepared = true;
        container.setActiveAd(this); // !!!
    }

    /**
     * Destroys the failed view, then lets the container try the next ad. The container ignores
     * this when it has already stopped.
     */
    public void receiveAdFailed() {
        debug.write("receiveAdFailed()");

        prepared = false;

        destroyCurrent();

        if (container != null)
            container.prepareWhenFailed();
    }

    /**
     * Example: requestNewAfterImpression 90 gives 90000 ms, which is at least 60000, so prepare is
     * queued 90 s later, replacing any pending one. A value of 45 schedules nothing.
     */
    public void impressionCounted() {
        debug.write("impressionCounted()");

        if (requestNewAfterImpression >= AFTER_IMPRESSION) {
            debug.write("   impressionCounted(), delayed new prepare after %s ms...", requestNewAfterImpression);

            removeAllCallbacks();
            timerHandler.postDelayed(runPrepareAfterImpression, requestNewAfterImpression);
        }
    }

    /**
     * The flag is cleared first, so the container cannot show the old ad while the new request
     * runs.
     */
    private void prepareAfterImpression() {
        debug.write("prepareAfterImpression()");

        prepared = false;
        prepare();
    }

    private void removeAllCallbacks() {
        debug.write("removeAllCallbacks()");

        timerHandler.removeCallbacks(runPrepareAfterImpression);
    }

    /**
     * Called when an interstitial closes: the ad is no longer usable, sound comes back on, and the
     * container's after-close callback runs.
     */
    public void doAfterInterstitial() {
        debug.write("doAfterInterstitial()");

        prepared = false;

        destroyCurrent(); // !!!

        muteSound(false);
        if (container != null)
            container.executeCallback();
    }

    /**
     * Defaults to non-personalized when no consent object was given.
     */
    public boolean isNpa() {
        if (adsConsent != null)
            return adsConsent.isNpa();

        return true;
    }

    /**
     * Must be called before any command, since the load callbacks and muteSound use these
     * references.
     */
    public void init(AdsContainer container, Context context, Activity activity) {
        this.container = container;
        this.context = context;
        this.activity = activity;
    }

    public void setLayoutBannerContainer(RelativeLayout container, RelativeLayout.LayoutParams params) {
        adViewContainer = container;
        adParams = params;
    }

    /**
     * Unlike destroy, the handler is kept, so the ad can be prepared again later.
     */
    public void destroyCurrent() {
        debug.write("destroyCurrent()");

        removeAllCallbacks();

        if (handler != null)
            handler.sendEmptyMessage(CMD_DESTROY);
    }

    void destroy() {
        debug.write("destroy()");

        removeAllCallbacks();

        if (handler != null)
            handler.sendEmptyMessage(CMD_DESTROY);
        // After this, every command method becomes a no-op because each checks handler for null;
        // the already queued CMD_DESTROY is still delivered.
        handler = null;
    }

    void show() {
        // Ads built with visible false ignore show, hide, prepare, pause and resume, but still
        // accept destroy.
        if (handler != null && visible)
            handler.sendEmptyMessage(CMD_SHOW);
    }

    void hide() {
        if (handler != null && visible)
            handler.sendEmptyMessage(CMD_HIDE);
    }

    void prepare() {
        if (handler != null && visible)
            handler.sendEmptyMessage(CMD_PREPARE);
    }

    void pause() {
        if (handler != null && visible)
            handler.sendEmptyMessage(CMD_PAUSE);
    }

    void resume() {
        if (handler != null && visible)
            handler.sendEmptyMessage(CMD_RESUME);
    }

    boolean getPrepared() {
        return prepared;
    }

    abstract public void requestNew();

    /**
     * Called on the main thread with one of the CMD_ codes as msg.what.
     */
    abstract public void handleMessage(Message msg);

}
