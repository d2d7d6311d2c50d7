// Plain stand-in for Google Mobile Ads' com.google.ads.mediation.admob.AdMobAdapter (only named as the
// key of network extras).
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
