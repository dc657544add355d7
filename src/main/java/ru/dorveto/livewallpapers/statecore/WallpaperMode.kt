/*
 * Enumerates wallpaper modes, each paired with a string returned by getMode; PARISLWP maps to
 * "paris" rather than its own lowercase name.
 */
package ru.dorveto.livewallpapers.statecore

enum class WallpaperMode(private val mode: String) {
    FULL("full"),
    LIGHTHOUSE("lighthouse"),
    LONDON("london"),
    NEWYORK("newyork"),
    SYDNEY("sydney"),
    WINTERHOUSE("winterhouse"),
    GRANDSLAM("grandslam"),
    MOSQUE("mosque"),
    REALISTICWEATHER("realisticweather"),
    BEACHPALMS("beachpalms"),
    SNOWWALLPAPERS("snowwallpapers"),
    WEATHERLWP("weatherlwp"),
    PARISLWP("paris");

    fun getMode(): String {
        return mode
    }
}
