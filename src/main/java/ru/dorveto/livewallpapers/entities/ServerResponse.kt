/*
 * Carries the result of one weather download: a status, the source, the source type and the
 * downloaded states. The success constructor sets the status to ON_DOWNLOAD_WEATHER_SUCCESS, and
 * the error constructor leaves statePoints null.
 */
package ru.dorveto.livewallpapers.entities

import ru.dorveto.livewallpapers.entities.enums.UpdateStatusesEnum

class ServerResponse(
    val downloadStatus: Int,
    val source: Int,
    val sourceType: Int,
    val statePoints: ArrayList<State>?
) {

    constructor(src: Int, srcType: Int, statePoints: ArrayList<State>) : this(UpdateStatusesEnum.ON_DOWNLOAD_WEATHER_SUCCESS, src, srcType, statePoints)

    constructor(errStatus: Int, src: Int, srcType: Int) : this(errStatus, src, srcType, null)
}
