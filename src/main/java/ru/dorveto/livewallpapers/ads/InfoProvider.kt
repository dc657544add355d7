/*
 * Exposes the current LWPInfo and whether this provider is enabled.
 */
package ru.dorveto.livewallpapers.ads

import ru.dorveto.livewallpapers.entities.LWPInfo

interface InfoProvider {

    val isEnabled: Boolean

    val info: LWPInfo
}
