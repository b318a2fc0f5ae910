// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: no ad is ever loaded or shown.
// The methods are the SDK's ad events; only onAdFailedToLoad fires here, from InterstitialAd.loadAd.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
