/*
 * Holds consent settings and the personalized/non-personalized flag that AdBase.isNpa reads.
 * Subclasses supply SDK initialization and the consent check, and init runs the two in a fixed
 * order after storing context and activity.
 */
package vlad.games.vlibs.adsbase;

import android.app.Activity;
import android.content.Context;

import vlad.games.vlibs.debugandroid.DebugAndroid;

public abstract class AdsConsentBase {

    public final DebugAndroid debug;

    public final boolean isDebugEEA;
    private boolean npa;
    public final String[] publisherIds;

    public final String[] testDevices;
    public Context context;
    public Activity activity;

    public AdsConsentBase(boolean debug, String TAG, boolean isDebugEEA, String[] ids, String[] testDevices) {
        super();
        this.debug = new DebugAndroid(debug, TAG);
        this.isDebugEEA = isDebugEEA;
        this.publisherIds = ids;
        // Ads start non-personalized until a consent check calls setPersonalizedAds.
        this.npa = true;
        this.testDevices = testDevices;
    }

    abstract public void checkForConsent();

    abstract public void initMobileAds();

    /**
     * Context and activity are stored before the two calls because both subclass methods use them.
     */
    public void init(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;

        // First
        initMobileAds();

        // Second
        checkForConsent();
    }

    public void setPersonalizedAds() {
        debug.write("setPersonalizedAds()");
        this.npa = false;
    }

    public void setNonPersonalizedAds() {
        debug.write("setNonPersonalizedAds()");
        this.npa = true;
    }

    public boolean isNpa() {
        return this.npa;
    }
}
