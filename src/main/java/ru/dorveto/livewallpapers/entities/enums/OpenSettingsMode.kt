/*
 * Integer codes for the gesture that opens settings, with 0 meaning none.
 */
package ru.dorveto.livewallpapers.entities.enums

class OpenSettingsMode private constructor() {
    companion object {
        const val NOT_OPEN = 0
        const val DOUBLE_TAP = 1
        const val TRIPLE_TOUCH = 2
    }
}
