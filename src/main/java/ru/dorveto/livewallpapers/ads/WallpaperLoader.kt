package ru.dorveto.livewallpapers.ads

import com.badlogic.gdx.math.an

import ru.dorveto.livewallpapers.entities.LWPInfo
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.render.ParallaxController

/**
 * loadInfo reports through caller, not a return value. applyState accepts null controller and
 * state.
 */
interface WallpaperLoader {

    fun loadInfo(key: Int, info: LWPInfo, caller: InfoListener)

    fun applyState(parallaxController: ParallaxController?, state: State?, delta: an)
}
