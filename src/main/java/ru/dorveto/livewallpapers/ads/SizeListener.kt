package ru.dorveto.livewallpapers.ads

interface SizeListener {

    /**
     * Width and height arrive as Floats; onFinish carries no size at all.
     */
    fun onResize(width: Float, height: Float)

    fun onFinish()
}
