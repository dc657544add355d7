/*
 * Gathers touch, accelerometer and screen values from libGDX and AppSettings, hands them with the
 * frame time and system time to the native function b from native-lib, and passes the returned
 * array to a ParallaxController. pixelOffset is set from outside through setPixelOffset and read
 * on each update. The Boolean result tells the caller whether the native check passed.
 */
package ru.dorveto.livewallpapers.statecore.android

import android.content.Context
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector3
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.render.ParallaxController

class AndroidTranslation {
    private var pixelOffset = 0

    fun setPixelOffset(pixelOffset: Int) {
        this.pixelOffset = pixelOffset
    }

    external fun b(pixelOffset: Int, pIsTouch: Boolean, justTouch: Boolean, x: Float, rotation: Int, accX: Float, accY: Float, applicationWidth: Int, alternateParallax: Boolean, timeNow: Long, systemTime: Long, timeRewind: Boolean, ctx: Context): FloatArray

    fun updateTranslation(context: Context, translation: ParallaxController, timeNow: Long, timeRewind: Boolean, touchPos: Vector3): Boolean {
        val adjustedOffset = pixelOffset
        // Touches are reported as absent while the wallpaper is disabled.
        val isTouch = !AppSettings.disabled && Gdx.input.isTouched
        val justTouch = !AppSettings.disabled && Gdx.input.justTouched()
        val x = Gdx.input.x.toFloat()
        // An accelerometrPower of zero or less sends zero rotation and zero acceleration, so tilt
        // has no effect.
        val rotation = if (AppSettings.accelerometrPower > 0) Gdx.input.rotation else 0
        val accX = if (AppSettings.accelerometrPower > 0) Gdx.input.accelerometerX else 0f
        val accY = if (AppSettings.accelerometrPower > 0) Gdx.input.accelerometerY else 0f
        // result[0] is -1 when the native check fails; result[1..7] drive the parallax controller
        val result = b(adjustedOffset, isTouch, justTouch, x, rotation, accX, accY, AppSettings.surfaceWidth, AppSettings.screenParallaxAlternative, timeNow, System.currentTimeMillis(), timeRewind, context)
        // The sixth and seventh values are flags, and only exactly 1f counts as true.
        translation.update(result[1], result[2], result[3], result[4], result[5], result[6] == 1f, result[7] == 1f, touchPos)
        return result[0] != -1f
    }

    external fun c()

    init {
        // Runs whenever an instance is created. The JVM ignores repeated loads of the same
        // library.
        System.loadLibrary("native-lib")
    }
}
