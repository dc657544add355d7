// Stands in for Yandex Mobile Ads' banner AdView (2.x): an empty view. No ad network is reached and no
// ad is ever served, so a load brings no ad and the listener hears no onAdLoaded.
package com.yandex.mobile.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlockId(String blockId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdEventListener(AdEventListener listener) {
    }

    public void loadAd(AdRequest request) {
    }
}
