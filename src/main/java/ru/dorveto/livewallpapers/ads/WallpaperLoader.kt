package ru.dorveto.livewallpapers.ads

import com.badlogic.gdx.math.Vector3

import ru.dorveto.livewallpapers.entities.LWPInfo
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.render.ParallaxController

/**
 * loadInfo reports through caller, not a return value; info is null before the first pack is
 * chosen. onFrame runs once per rendered frame.
 */
interface WallpaperLoader {

    fun loadInfo(key: Int, info: LWPInfo?, caller: InfoListener)

    fun onFrame(parallaxController: ParallaxController, state: State, delta: Vector3)
}
