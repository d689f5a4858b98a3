/*
 * Stand-in for the ad service's full-screen ad, which is not served here. No network: loadAd marks
 * the ad loaded, isLoaded says so, and show uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
