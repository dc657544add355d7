// Stands in for Yandex Mobile Ads' InterstitialAd (2.x). No ad network is reached and no ad is ever
// served: a load brings no ad, so it is never loaded, never shown and never closed.
package com.yandex.mobile.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setBlockId(String blockId) {
    }

    public void setInterstitialEventListener(InterstitialEventListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
