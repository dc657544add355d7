package ru.dorveto.livewallpapers.entities

/**
 * Coordinates that have not been turned into a named LocationPoint yet.
 */
class SimpleLocation(val lat: Float, val lng: Float)
