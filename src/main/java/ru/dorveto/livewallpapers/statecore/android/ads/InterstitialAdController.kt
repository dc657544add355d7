/*
 * Shows interstitial ads behind the AdGate base, keeping one ad loading in the background. setUp
 * sets the block id, registers InterstitialCloseListener and starts the first load. showAd starts
 * a new load when no request is outstanding or the last one is too old, then shows the ad if it
 * has loaded. When the ad is closed, the listener calls handleAdClosed, which loads the next ad.
 * loadAd and showAd share adRequested and lastRequestTime.
 */
package ru.dorveto.livewallpapers.statecore.android.ads

import android.content.Context
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.InterstitialAd
import ru.dorveto.livewallpapers.util.Logger
import ru.dorveto.livewallpapers.ads.AdCondition
import ru.dorveto.livewallpapers.ads.AdGate
import ru.dorveto.livewallpapers.util.WallpaperUtils
import ru.dorveto.livewallpapers.parislwp.R

class InterstitialAdController(private val context: Context, adCondition: AdCondition) : AdGate(adCondition) {
    private val interstitialAd: InterstitialAd = InterstitialAd(context)
    /**
     * True from loadAd until an ad is shown, so showAd knows a request is already in flight.
     */
    private var adRequested: Boolean = false
    private var lastRequestTime: Long = 0

    init {
        initialize()
    }

    override fun setUp() {
        interstitialAd.setBlockId(context.getString(R.string.interstitial_yandex_ad_id))

        interstitialAd.setInterstitialEventListener(InterstitialCloseListener(this))

        loadAd()
    }

    private fun loadAd() {
        adRequested = true
        lastRequestTime = System.currentTimeMillis()
        interstitialAd.loadAd(AdRequest.Builder().build())
        Logger.log("loadInterstitial")
    }

    override fun showAd(): Boolean {
        Logger.log("showInterstitial")
        val now = System.currentTimeMillis()
        // windowStart is 120000 ms (two minutes) before now; with now it bounds the range checked
        // against lastRequestTime.
        val windowStart = now - 120000L
        if (!adRequested || !WallpaperUtils.isInRange(windowStart, now, lastRequestTime)) {
            loadAd()
        }
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
            // Cleared so the next showAd starts a fresh load instead of relying on the ad just
            // shown.
            adRequested = false
            Logger.log("YandexAd was showed")
            return true
        }
        return false
    }

    companion object {
        fun handleAdClosed(controller: InterstitialAdController) {
            controller.loadAd()
        }
    }
}
