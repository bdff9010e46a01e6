// Stand-in for Google Mobile Ads' AdListener: what an interstitial tells of its life.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
