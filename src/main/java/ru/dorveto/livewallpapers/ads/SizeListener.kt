package ru.dorveto.livewallpapers.ads

interface SizeListener {

    /**
     * A location fix; onFinish means the search ended without one.
     */
    fun onResize(lat: Float, lng: Float)

    fun onFinish()
}
