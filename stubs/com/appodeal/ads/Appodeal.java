/*
 * Unlike the Appodeal SDK, the setup methods here do nothing; the static loaded set keeps
 * setLoaded marks between tests until cleared.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Appodeal ad service, which is not served here. It holds only the members
 * MainActivity calls and has no ad: isLoaded answers false and show shows nothing, unless a
 * test's own call to setLoaded marks an ad type loaded.
 */
public class Appodeal {
    private static final Set<Integer> loaded = new HashSet<>();

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static void disableNetwork(Context context, String network) {
    }

    public static void disableLocationPermissionCheck() {
    }

    public static void setBannerViewId(int id) {
    }

    public static void setBannerAnimation(boolean animate) {
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
    }

    /** For tests only: marks an ad type as loaded or not. */
    public static void setLoaded(int adType, boolean isLoaded) {
        if (isLoaded) loaded.add(adType); else loaded.remove(adType);
    }

    public static boolean isLoaded(int adType) {
        return loaded.contains(adType);
    }

    /** Shows nothing; answers whether an ad of that type was loaded. */
    public static boolean show(Activity activity, int adType) {
        return isLoaded(adType);
    }

    public static void onResume(Activity activity, int adTypes) {
    }
}
