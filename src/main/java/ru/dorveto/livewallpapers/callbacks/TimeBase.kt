/*
 * Abstract class adding no members to WallpaperLoader.
 */
package ru.dorveto.livewallpapers.callbacks

import ru.dorveto.livewallpapers.ads.WallpaperLoader

abstract class TimeBase :WallpaperLoader {
}
