/*
 * Latitude bands and daily temperature thresholds that SeasonProvider uses.
 */
package ru.dorveto.livewallpapers.astro

object SeasonConstants {
    const val EQUATORAL_GRADUS = 30
    const val POLAR_GRADUS = 70
    const val WINTER_MIN_TEMPERATURE = -1f
    const val SUMMER_MIN_TEMPERATURE = 6f
}
