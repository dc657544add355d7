/*
 * Synchronizes time through TrueTime on a background thread and retries on failure. Each attempt
 * clears the cached time only while online, initializes TrueTime with a SharedPreferences cache,
 * then hands TrueTime's current time to the callback. The first success ends the loop; any
 * exception is printed and followed by a delay before the next attempt.
 */
package ru.dorveto.livewallpapers.util

import android.content.Context

import com.instacart.library.truetime.TrueTime

import ru.dorveto.livewallpapers.util.Logger
import ru.dorveto.livewallpapers.callbacks.TimeManager
import ru.dorveto.livewallpapers.util.SessionState.AppUtils

internal class TrueTimeSyncTask(private val maxRetries: Int,
                                private val context: Context,
                                private val callback: TimeManager?,
                                private val delayMillis: Long) : Runnable {
    override fun run() {
        // The range 0..maxRetries is inclusive, so maxRetries = 2 allows up to 3 attempts.
        for (i in 0..maxRetries) {
            try {
                Logger.log("initializeTrueTime...")
                if (AppUtils.isOnline(context)) {
                    TrueTime.clearCachedInfo()
                }

                TrueTime.build().withSharedPreferencesCache(context).initialize()
                // The callback receives TrueTime's current epoch milliseconds.
                callback?.setClockOffset(TrueTime.now().time)
                break
            } catch (ioe: Exception) {
                ioe.printStackTrace()
                // The sleep also follows the final failed attempt, just before the loop ends.
                Thread.sleep(delayMillis)
            }

        }
    }
}
