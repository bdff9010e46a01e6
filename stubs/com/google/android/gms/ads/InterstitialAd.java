// Stand-in for Google Mobile Ads' InterstitialAd: no ad server; loadAd makes it loaded at once, and
// show() opens the ad and closes it at once, as a player who closes it would.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        Log.d(TAG, "ad unit " + adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.d(TAG, "loaded " + request);
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.d(TAG, "shown, opened");
        loaded = false;
        listener.onAdOpened();
        Log.d(TAG, "closed");
        listener.onAdClosed();
    }
}
