package com.peldanor.android.keyboard.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Arrays;
import java.util.List;

/**
 * Loads the app's ads: the rewarded ad that the reward screen shows and the voice-mode banner.
 * Without a network the loads fail quietly.
 */
public class AdUtil {

    /** Google's published test unit for rewarded ads. */
    private static final String REWARDED_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";
    /** Apps in which the toolbar opens the app-suggestion tiles by itself: launchers and search. */
    private static final List<String> APP_SUGGESTION_PACKAGES = Arrays.asList(
            "com.android.launcher3", "com.android.quicksearchbox");

    private static AdUtil instance;
    private RewardedAd rewardedAd;

    /**
     * Building the singleton also starts the ads SDK.
     */
    private AdUtil(Context context) {
        // The SDK is set up once, before the first ad request.
        MobileAds.initialize(context);
    }

    public static synchronized AdUtil getInstance(Context context) {
        if (instance == null) {
            // The application context, so the singleton holds no activity.
            instance = new AdUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Arrays.asList is fixed size: add and remove throw.
     */
    public static List<String> getAllowedPackagesListForAppSuggestions() {
        return APP_SUGGESTION_PACKAGES;
    }

    /**
     * Starts loading a rewarded ad unless one is loading or ready. A failed load is dropped, so
     * the next call tries again.
     */
    public void initialiseRewardedAds(Context context) {
        // Non-null covers both an ad still loading and a loaded one.
        if (rewardedAd != null) {
            return;
        }
        final RewardedAd ad = new RewardedAd(context.getApplicationContext(), REWARDED_AD_UNIT_ID);
        // Stored before loadAd, so a second call during the load returns early.
        rewardedAd = ad;
        ad.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                MyLg.e("AdUtil", "Rewarded ad failed to load: " + errorCode);
                // Clears only if the slot still holds this ad, so a newer ad put there since is
                // kept.
                if (rewardedAd == ad) {
                    rewardedAd = null;
                }
            }
        });
    }

    /**
     * Hands over the loaded rewarded ad, which can be shown once, or null when none is ready.
     */
    public RewardedAd takeRewardedAd() {
        // An ad still loading stays in the slot; the caller gets null.
        if (rewardedAd == null || !rewardedAd.isLoaded()) {
            return null;
        }
        RewardedAd ad = rewardedAd;
        // Emptied so the ad is shown once, and the next initialiseRewardedAds loads a new one.
        rewardedAd = null;
        return ad;
    }

    public void loadBannerAds(Context context, AdView adView) {
        // Each call makes a new request for this view.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
