package ru.dorveto.livewallpapers.ads

interface SizeListener {

    /**
     * A location fix; onFinish means the search ended without one.
     */
    fun onLocationFix(lat: Float, lng: Float)

    fun onFinish()
}
