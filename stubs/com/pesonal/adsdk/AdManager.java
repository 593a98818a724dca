// Stand-in for the ad SDK com.pesonal.adsdk.AdManager, which no registry serves. It shows no ad:
// the load calls do nothing, and every show call runs the callback's onAdFinished() at once.
package com.pesonal.adsdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class AdManager {

    public static String[] interstitialIds = {""};
    public static String[] interstitialKeys = {""};
    public static String[] interstitialBackupIds = {""};
    public static String[] interstitialSettings = {""};
    public static String[] nativeIds = {""};
    public static String[] nativeKeys = {""};
    public static String[] nativeBackupIds = {""};
    public static String[] nativeSettings = {""};
    public static String[] bannerIds = {""};
    public static String[] bannerKeys = {""};
    public static String[] bannerBackupIds = {""};
    public static String[] bannerSettings = {""};
    public static String placement = "";
    public static String exitPlacement = "";
    public static String backInterstitialFlag = "off";
    public static String backNativeFlag = "off";
    public static String backBannerFlag = "off";
    public static String backOpenFlag = "off";
    public static String backRewardFlag = "off";
    public static String backExitFlag = "off";

    private static AdManager instance;

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void preloadInterstitial(Activity activity, String id, String key, String backupId, String settings) {
    }

    public void loadNative(ViewGroup container, String id, String key, String backupId, String settings) {
    }

    public void loadBanner(ViewGroup container, String id, String key, String backupId, String settings) {
    }

    public void showAd(Activity activity, AdCallback callback, String placement, String extra) {
        callback.onAdFinished();
    }

    public void showExitAd(Activity activity, AdCallback callback, String extra, String placement) {
        callback.onAdFinished();
    }

    public void showBackAd(AdCallback callback) {
        callback.onAdFinished();
    }

    public interface AdCallback {
        void onAdFinished();
    }
}
