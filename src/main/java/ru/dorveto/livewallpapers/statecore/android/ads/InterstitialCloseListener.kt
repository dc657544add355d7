/*
 * Forwards the ad-closed event to InterstitialAdController.handleAdClosed, which starts loading
 * the next interstitial.
 */
package ru.dorveto.livewallpapers.statecore.android.ads

import com.yandex.mobile.ads.InterstitialEventListener

class InterstitialCloseListener(private val controller: InterstitialAdController) : InterstitialEventListener.SimpleInterstitialEventListener() {
    override fun onAdClosed() {
        InterstitialAdController.handleAdClosed(controller)
    }
}
