/*
 * Decides whether an interstitial may show. checkCondition compares the stored launch count and
 * time of the last shown ad with the remote limits, and markShown records new values, which
 * restarts both gaps.
 */
package ru.dorveto.livewallpapers.statecore.android.ads

import android.content.Context
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.ads.AdCondition
import ru.dorveto.livewallpapers.ads.InfoProvider
import ru.dorveto.livewallpapers.parislwp.R
import ru.dorveto.livewallpapers.util.AppPrefs

/**
 * How often interstitials may show, from the remote-config values (first launch count, launches
 * between ads, adInterval in ms between ads) and the launch count and time of the last shown ad.
 * Ads run only in the free version.
 */
class AdFrequencyCondition(private val context: Context, private val infoProvider: InfoProvider) : AdCondition {

    override val isLoaded: Boolean
        get() = infoProvider.isEnabled

    override fun markShown() {
        // The time and the launch count are written in one edit, so both gaps start from the same
        // ad.
        AppPrefs.preferences.edit()
                .putLong(context.getString(R.string.ad_last_show_time_key), System.currentTimeMillis())
                .putInt(context.getString(R.string.ad_last_show_launch_count_key), AppPrefs.getLaunchCount(context))
                .apply()
    }

    /**
     * The same limits hold whether or not the ad is to show immediately.
     */
    override fun checkCondition(immediate: Boolean): Boolean {
        val launchCount = AppPrefs.getLaunchCount(context)
        // All three limits must hold. With a first launch count of 3 and a frequency of 2, launch
        // 5 after an ad at launch 4 fails, since 5 - 4 = 1.
        return launchCount >= AppSettings.adFirstLaunchCount &&
                launchCount - AppPrefs.getAdLastShowLaunchCount(context) >= AppSettings.adFrequency &&
                System.currentTimeMillis() - AppPrefs.getAdLastShowTime(context) >= AppSettings.adInterval
    }
}
