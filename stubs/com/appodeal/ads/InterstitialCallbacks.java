package com.appodeal.ads;

/**
 * Stand-in for the Appodeal interstitial listener (see Appodeal): the callbacks MainActivity
 * implements. The stand-in never calls them, as it has no ad.
 */
public interface InterstitialCallbacks {
    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialClosed();
}
