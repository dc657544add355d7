// Stands in for Yandex Mobile Ads' AdEventListener (2.x): banner events.
package com.yandex.mobile.ads;

public interface AdEventListener {

    void onAdLoaded();

    class SimpleAdEventListener implements AdEventListener {

        @Override
        public void onAdLoaded() {
        }
    }
}
