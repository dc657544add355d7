package ru.dorveto.livewallpapers.ads

/**
 * Times in milliseconds: currentTime is the real clock with the synced offset, getSmoothedTime the
 * displayed time, including the user's time shift.
 */
interface TimeSource {

    fun currentTime(): Long

    fun getSmoothedTime(): Long
}
