package com.peldanor.android.keyboard.payment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.peldanor.android.keyboard.payment.preference.AppPreference;
import com.peldanor.android.keyboard.util.AdUtil;

/**
 * Shows the rewarded ad that AdUtil prepared once the free voice uses are spent. Only an earned
 * reward gives the free uses back; with no ad ready it says so and closes.
 */
public class RewardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taking the ad empties AdUtil's slot. The same ad is never shown twice, and the next load
        // fetches a fresh one.
        RewardedAd rewardedAd = AdUtil.getInstance(this).takeRewardedAd();
        // Null while the ad is still loading, after a failed load, or when none was requested.
        if (rewardedAd == null) {
            closeWithMessage("No ad is ready right now. Please try again later.");
            return;
        }
        rewardedAd.show(this, new RewardedAdCallback() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // The count resets only here. Closing the ad before the reward leaves the uses
                // spent.
                AppPreference.resetS2TFreeUsageCount(RewardActivity.this);
            }

            @Override
            public void onRewardedAdClosed() {
                // The screen closes whether or not the reward was earned.
                finish();
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                // No reset on a failed show, so the reward screen comes back on the next voice
                // use.
                closeWithMessage("The ad could not be shown. Please try again later.");
            }
        });
    }

    private void closeWithMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }
}
