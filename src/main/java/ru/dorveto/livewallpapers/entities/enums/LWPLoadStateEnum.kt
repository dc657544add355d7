/*
 * Integer codes for loading progress; they are plain ints, so nothing limits a variable to these
 * values.
 */
package ru.dorveto.livewallpapers.entities.enums

class LWPLoadStateEnum private constructor() {
    companion object {
        const val NOT_SET = 0
        const val WAIT_START_LOADING = 1
        const val LOADING = 2
        const val LOADED = 3
        const val LOADING_ERROR = 4
    }
}
