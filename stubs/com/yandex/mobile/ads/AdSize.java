// Stands in for Yandex Mobile Ads' AdSize (2.x): the banner size the app asks for.
package com.yandex.mobile.ads;

public class AdSize {

    public static final AdSize BANNER_320x50 = new AdSize();

    private AdSize() {
    }
}
