/*
 * Makes the view returned by LiveWallpaperSettings.getAdView visible once the listener reports a
 * loaded ad.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities

import android.view.View
import com.yandex.mobile.ads.AdEventListener

class AdLoadedListener(private val settings: LiveWallpaperSettings) : AdEventListener.SimpleAdEventListener() {
    override fun onAdLoaded() {
        LiveWallpaperSettings.getAdView(settings).visibility = View.VISIBLE
    }
}
