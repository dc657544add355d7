package ru.dorveto.livewallpapers.entities

class ServerResponse(
    val downloadStatus: Int,
    val source: Int,
    val sourceType: Int,
    val statePoints: ArrayList<State>?
) {

    /**
     * Success is status 2 with points; errors carry no points.
     */
    constructor(src: Int, srcType: Int, statePoints: ArrayList<State>) : this(2, src, srcType, statePoints)

    constructor(errStatus: Int, src: Int, srcType: Int) : this(errStatus, src, srcType, null)
}
