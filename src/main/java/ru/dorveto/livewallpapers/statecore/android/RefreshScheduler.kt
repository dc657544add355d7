/*
 * Extends TimeManager with a short-lived target time and a periodic time sync, both driven by
 * update. setTemporaryTargetTime sets the target quickly and stamps the moment, and update clears
 * the target once more than five seconds have passed. Independently, update starts a true-time
 * sync when more than 7,200,000 ms (two hours) have passed since the last one. Because lastCheck
 * starts at 0, the first update always triggers a sync.
 */
package ru.dorveto.livewallpapers.statecore.android

import android.content.Context
import kotlin.math.abs
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.callbacks.TimeManager
import ru.dorveto.livewallpapers.util.SessionState
import ru.dorveto.livewallpapers.util.WallpaperUtils

class RefreshScheduler(private val context: Context) : TimeManager() {
    private var lastEvent: Long = 0
    private var active: Boolean = false
    private var lastCheck: Long = 0

    /**
     * Clears a temporary target time five seconds after it was set and runs the periodic check every two hours.
     */
    override fun update() {
        super.update()
        // The target is cleared only while the wallpaper is enabled and an offset is still set.
        // Otherwise active stays true and the check repeats on the next update.
        if (active && !AppSettings.disabled && targetOffset != 0L && !WallpaperUtils.isWithinDelta(lastEvent, System.currentTimeMillis(), 5000)) {
            clearTargetTime()
            active = false
        }
        // abs makes a system clock moved backwards by more than two hours also trigger a sync.
        if (!AppSettings.timeSyncDisabled && abs(lastCheck - System.currentTimeMillis()) > 2 * 3600 * 1000) {
            lastCheck = System.currentTimeMillis()
            SessionState.initTrueTime(context, 3, 5000, this)
        }
    }

    fun setTemporaryTargetTime(target: Long) {
        super.setTargetTimeFast(target)
        lastEvent = System.currentTimeMillis()
        active = true
    }
}
