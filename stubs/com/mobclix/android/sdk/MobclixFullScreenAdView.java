// Stand-in for the Mobclix SDK's MobclixFullScreenAdView (a defunct ad SDK, never on Maven): a full-screen ad
// that never gets an ad, so hasAd() stays false and there is nothing to display.
package com.mobclix.android.sdk;

import android.app.Activity;

public class MobclixFullScreenAdView {

    public MobclixFullScreenAdView(Activity activity) {
    }

    public void requestAd() {
    }

    public boolean hasAd() {
        return false;
    }

    public void displayRequestedAd() {
    }
}
