// Stand-in for the Audience Network SDK, which is not rebuilt here: no ad is ever loaded or shown.
package com.facebook.ads;

/**
 * Unlike the SDK, this extends no AdListener interface.
 */
public interface InterstitialAdListener {
    void onAdClicked(Ad ad);

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onLoggingImpression(Ad ad);
}
