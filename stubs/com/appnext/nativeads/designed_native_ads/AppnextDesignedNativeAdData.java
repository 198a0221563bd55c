// Stand-in for the Appnext SDK's designed native ad data, which is not served here. With no ad
// server no ad is ever loaded, so it carries nothing.
package com.appnext.nativeads.designed_native_ads;

public class AppnextDesignedNativeAdData {
}
