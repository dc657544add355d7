/*
 * Supplies wallpaper time as system time plus a clock offset rounded to whole minutes, which a
 * settings flag can turn off. A smoothed time also exists: update() samples the current time and
 * moves an eased offset toward a target offset. update() must therefore run before
 * getSmoothedTime() for the smoothed value to be current. The slow and fast target setters differ
 * only in the easing factor.
 */
package ru.dorveto.livewallpapers.callbacks

import com.badlogic.gdx.Gdx
import kotlin.math.abs
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.ads.TimeSource
import ru.dorveto.livewallpapers.util.WallpaperUtils

open class TimeManager : TimeSource {

    private var baseTime = 0L
    private var smoothOffset = 0L
    protected var targetOffset = 0L
        private set
    var clockOffset = 0L
        private set
    private var smoothFactor = 2.0f


    open fun update() {
        baseTime = currentTime()
        if (smoothOffset != targetOffset) {
            smoothOffset = WallpaperUtils.lerpLong(smoothOffset, targetOffset, smoothFactor)
            // Snapping within ten seconds ends the easing instead of letting it approach the
            // target forever.
            if (abs(smoothOffset - targetOffset) < 10000L) smoothOffset = targetOffset
        }
    }

    final override fun currentTime(): Long {
        return System.currentTimeMillis() + if (AppSettings.ignoreClockOffset) 0L else clockOffset
    }

    final override fun getSmoothedTime(): Long {
        return baseTime + smoothOffset
    }

    fun isAdjusting(): Boolean {
        return targetOffset != smoothOffset
    }

    fun setClockOffset(offset: Long) {
        try {
            // Logging errors, such as Gdx.app not yet being set, are caught so the offset is still
            // stored.
            Gdx.app.log("TimeManager", "setClockOffset true time = $offset")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Integer division truncates toward zero to whole minutes, e.g. 90,000 ms ahead gives
        // 60,000 and 90,000 behind gives -60,000.
        this.clockOffset = (offset - System.currentTimeMillis()) / 60000L * 60000L

    }

    fun setTargetTimeSlow(targetTime: Long) {
        smoothFactor = 2f
        // The target is kept as an offset from the time of this call, not as an absolute time.
        targetOffset = targetTime - currentTime()
    }

    fun reset() {
        // Both offsets are zeroed, so smoothed time jumps back at once, unlike clearTargetTime
        // which eases back quickly.
        targetOffset = 0L
        smoothOffset = 0L
    }

    fun setTargetTimeFast(targetTime: Long) {
        smoothFactor = 10.0f
        targetOffset = targetTime - currentTime()
    }

    fun clearTargetTime() {
        smoothFactor = 10.0f
        targetOffset = 0L
    }
}
