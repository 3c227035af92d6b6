// Stand-in for the Mobclix SDK's MobclixAdViewListener (a defunct ad SDK, never on Maven): the callbacks the app implements.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
    String keywords();
    String query();
    void onSuccessfulLoad(MobclixAdView view);
    void onFailedLoad(MobclixAdView view, int errorCode);
    void onCustomAdTouchThrough(MobclixAdView view, String string);
    boolean onOpenAllocationLoad(MobclixAdView view, int openAllocationCode);
    void onAdClick(MobclixAdView view);
}
