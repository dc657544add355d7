/*
 * Integer codes for seasons, with INTERSEASON as a fifth value beside the four seasons.
 */
package ru.dorveto.livewallpapers.entities.enums

class SeasonEnum private constructor() {
    companion object {
        const val SUMMER = 0
        const val AUTUMN = 1
        const val WINTER = 2
        const val SPRING = 3
        const val INTERSEASON = 4
    }
}
