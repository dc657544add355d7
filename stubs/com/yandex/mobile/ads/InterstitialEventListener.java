// Stands in for Yandex Mobile Ads' InterstitialEventListener (2.x): interstitial events.
package com.yandex.mobile.ads;

public interface InterstitialEventListener {

    void onAdClosed();

    class SimpleInterstitialEventListener implements InterstitialEventListener {

        @Override
        public void onAdClosed() {
        }
    }
}
