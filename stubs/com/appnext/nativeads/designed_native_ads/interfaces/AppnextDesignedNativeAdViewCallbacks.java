// Stand-in for the Appnext SDK's designed native ad callbacks, which are not served here.
package com.appnext.nativeads.designed_native_ads.interfaces;

import com.appnext.core.AppnextError;
import com.appnext.nativeads.designed_native_ads.AppnextDesignedNativeAdData;

public interface AppnextDesignedNativeAdViewCallbacks {

    void onAppnextAdsLoadedSuccessfully();

    void onAdClicked(AppnextDesignedNativeAdData appnextDesignedNativeAdData);

    void onAppnextAdsError(AppnextError appnextError);
}
