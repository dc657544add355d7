/*
 * Screen-size helpers working in dp: pixel dimensions from the display metrics are divided by the
 * density, and isSmallScreen compares those dp values against orientation-specific thresholds.
 */
package ru.dorveto.livewallpapers.util

import android.content.Context
import android.content.res.Configuration

class ScreenUtilsHolder {
    companion object ScreenUtils {

        fun getScreenWidthDp(context: Context): Float {
            val metrics = context.resources.displayMetrics

            return metrics.widthPixels / metrics.density
        }

        private fun getScreenHeightDp(context: Context): Float {
            val metrics = context.resources.displayMetrics

            return metrics.heightPixels / metrics.density
        }

        fun isSmallScreen(context: Context): Boolean {

            val orientation = context.resources.configuration.orientation

            // Any non-portrait orientation counts as small below 450dp height; portrait counts as
            // small unless width exceeds 800dp and height exceeds 450dp, so a 411x731dp phone is
            // small.
            return if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                val height = getScreenHeightDp(context)
                height < 450
            } else {
                val width = getScreenWidthDp(context)
                val height = getScreenHeightDp(context)

                !(width > 800 && height > 450)
            }
        }
    }
}
