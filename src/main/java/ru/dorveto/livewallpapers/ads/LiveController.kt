package ru.dorveto.livewallpapers.ads

/**
 * setView hands over a SizeListener, which then receives resize and finish events.
 */
interface LiveController {
    val isRunning: Boolean

    val duration: Long

    fun setView(sizeListener: SizeListener)

    fun stop()

    fun start()

    fun setMuted(mute: Boolean)
}
