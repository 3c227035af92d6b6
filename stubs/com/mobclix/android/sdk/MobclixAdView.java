// Stand-in for the Mobclix SDK's MobclixAdView (a defunct ad SDK, never on Maven): an empty view that
// loads no ad; it keeps its listeners, which are never called.
package com.mobclix.android.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MobclixAdView extends FrameLayout {

    private final List<MobclixAdViewListener> listeners = new ArrayList<>();

    public MobclixAdView(Context context) {
        super(context);
    }

    public boolean addMobclixAdViewListener(MobclixAdViewListener listener) {
        return listeners.add(listener);
    }
}
