package ru.dorveto.livewallpapers.ads

/**
 * Both values are read-only Long properties; the interface fixes no unit.
 */
interface TimeSource {

    val startTime: Long

    val elapsed: Long
}
