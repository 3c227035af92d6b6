// Stand-in for the Mobclix SDK's MobclixMMABannerXLAdView (a defunct ad SDK, never on Maven): the 300x50 banner, empty here.
package com.mobclix.android.sdk;

import android.content.Context;

public class MobclixMMABannerXLAdView extends MobclixAdView {

    public MobclixMMABannerXLAdView(Context context) {
        super(context);
    }
}
