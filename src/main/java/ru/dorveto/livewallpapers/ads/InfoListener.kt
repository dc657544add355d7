/*
 * Callback that receives the new LWPInfo whenever the wallpaper info changes.
 */
package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.LWPInfo

interface InfoListener {

    fun onInfoChanged(info: LWPInfo)
}
