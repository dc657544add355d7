/*
 * Unit codes shared between speed and pressure: one number names different units (0 is both MPS
 * and HPA), so its meaning depends on which setting reads it.
 */
package ru.dorveto.livewallpapers.entities.enums

class WeatherUnitsEnum private constructor() {
    companion object {
        const val MPS = 0
        const val HPA = 0

        const val MPH = 1
        const val MMHG = 1

        const val INHG = 2
        const val KMPH = 2

        const val MB = 3
    }
}
