// Stand-in for the Appnext SDK's designed native ad view (app-suggestion tiles), which is not
// served here. There is no ad server, so every load ends in onAppnextAdsError.
package com.appnext.nativeads.designed_native_ads.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.appnext.core.AppnextError;
import com.appnext.nativeads.designed_native_ads.interfaces.AppnextDesignedNativeAdViewCallbacks;

public class AppnextDesignedNativeAdView extends View {

    public AppnextDesignedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No tiles are ever drawn here, so there are no titles to show or hide.
     */
    public void setPresentAppTitles(boolean presentAppTitles) {
    }

    /**
     * The error comes back on the main looper, as a network answer would.
     */
    public void load(final String placementId, int count, final AppnextDesignedNativeAdViewCallbacks callbacks) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbacks.onAppnextAdsError(new AppnextError("No ad server reachable for placement " + placementId));
            }
        });
    }
}
