package ru.dorveto.livewallpapers.statecore.merge

import ru.dorveto.livewallpapers.ads.ServerCallback
import ru.dorveto.livewallpapers.ads.TimeSource
import ru.dorveto.livewallpapers.ads.WeatherCallback
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.ServerResponse
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.WeatherResponse
import ru.dorveto.livewallpapers.entities.enums.UpdateStatusesEnum
import ru.dorveto.livewallpapers.entities.enums.WeatherSourceEnum
import ru.dorveto.livewallpapers.statecore.airports.DarkSkyProvider
import ru.dorveto.livewallpapers.statecore.airports.ForecastProvider
import ru.dorveto.livewallpapers.statecore.airports.MetNoSource
import ru.dorveto.livewallpapers.statecore.airports.MetarSource
import ru.dorveto.livewallpapers.statecore.airports.SecondaryProvider
import ru.dorveto.livewallpapers.statecore.airports.TimeZoneSource

/**
 * Merges [ServerResponse] of each weather provider into one [WeatherResponse]
 * for a single [LocationPoint].
 *
 * 1. (TimeZoneSource) find time zone (if it is not set yet)
 * 2. (Providers) fetch weather and forecast data
 * 3. (WeatherResponseMerger) merge the state points of the received [ServerResponse]s.
 * 4. (WeatherMergeCallback) the merged response is passed to [directCallback].
 *
 * @param timeManager Used for the time zone source and the creation time of the response.
 * @param locationPoint The location point for which the weather is downloaded.
 * @param weatherResponse Response previously stored for this point, passed to the providers.
 * @param weatherLocationCallback Callback passed on to [directCallback] together with the result.
 * @param directCallback Called when data merging completed.
 */
internal class WeatherResponseMerger constructor(private val timeManager: TimeSource,
                                                 private val locationPoint: LocationPoint,
                                                 private val weatherResponse: WeatherResponse?,
                                                 private val weatherLocationCallback: WeatherCallback,
                                                 private val directCallback: WeatherMergeCallback) : ServerCallback {

    /**
     * Counts every answer, failed ones included. The merge runs only when this equals
     * sources.size.
     */
    private var responseCount = 0
    private var hasError = false
    private val sources: ArrayList<ForecastProvider> = arrayListOf()
    private val responses: ArrayList<ServerResponse> = arrayListOf()

    fun startDownloads() {
        // A set, so a provider chosen for both weather and forecast is created and fetched only
        // once. For example, weather 2 and forecast 2 give one MetNoSource, and the merge waits
        // for one answer.
        val sourcesTmp = hashSetOf<Int>()
        sourcesTmp.add(locationPoint.weatherSourceForDownload)
        sourcesTmp.add(locationPoint.forecastSourceForDownload)
        if (!locationPoint.timeZoneSetted) {
            sourcesTmp.add(WeatherSourceEnum.TIMEZONEDB)
        }
        for (src in sourcesTmp) {
            // An id outside 1..5 adds no provider, and so adds nothing to the count the merge
            // waits for.
            when (src) {
                WeatherSourceEnum.METAR -> sources.add(MetarSource())
                WeatherSourceEnum.TIMEZONEDB -> sources.add(TimeZoneSource(timeManager))
                WeatherSourceEnum.METNORWAY -> sources.add(MetNoSource())
                WeatherSourceEnum.DARKSKY -> sources.add(DarkSkyProvider())
                WeatherSourceEnum.WEATHER_UNDERGROUND -> sources.add(SecondaryProvider())
            }
        }
        // Every provider is added before any fetch starts, because onResponse compares against
        // sources.size. Starting inside the loop could let a fast answer see a smaller size and
        // merge early.
        for (src in sources) {
            src.fetch(locationPoint, weatherResponse, this)
        }
    }

    /**
     * Collects the response of one provider; when all providers have answered,
     * merges the responses and passes the result to [directCallback].
     */
    @Synchronized
    override fun onResponse(serverResponse: ServerResponse) {
        // Each provider answers on its own download thread. The method is synchronized, so the
        // count and the lists change one call at a time.
        responseCount++
        if (serverResponse.downloadStatus == UpdateStatusesEnum.ON_DOWNLOAD_WEATHER_SUCCESS
                && serverResponse.sourceType != 0) {
            responses.add(serverResponse)
        }
        // Only status 2 with a non-zero source type is merged, and only status 3 sets hasError.
        // Any other status is just counted.
        if (serverResponse.downloadStatus == UpdateStatusesEnum.ON_DOWNLOAD_TIMEZONE_SUCCESS) {
            hasError = true
        }
        if (responseCount == sources.size) {
            val merged: WeatherResponse? =
                    if (responses.isNotEmpty()) {
                        // Type 1 responses are sorted last, so they are laid over the list built
                        // from the others. The comparator calls other types equal, so their
                        // arrival order is kept.
                        responses.sortWith(SourceTypeComparator)
                        var arr: ArrayList<State>? = null
                        var source = 0
                        var forecastSource = 0
                        for (r in responses) {
                            // The first response with points seeds the list. A later type 3
                            // response replaces it, even with null.
                            if (arr == null && r.statePoints != null) {
                                arr = r.statePoints
                            } else if (r.sourceType == 3) {
                                arr = r.statePoints
                            } else if (r.sourceType == 1) {
                                // append the states of the list merged so far that come after these points
                                val statePoints = r.statePoints ?: arrayListOf()
                                // Example: type 1 points at 10:00 and 11:00, merged list at 9:00,
                                // 11:00 and 12:00, gives 10:00, 11:00, 12:00. This mutates the
                                // response's own list when it is not null.
                                if (arr != null) {
                                    val lastTime =
                                            if (statePoints.isNotEmpty())
                                                statePoints.last().time
                                            else 0L
                                    for (p in arr) {
                                        if (p.time > lastTime) {
                                            statePoints.add(p)
                                        }
                                    }
                                }
                                arr = statePoints
                            }
                            // source ends as that of the last type 1 or type 3 response.
                            // forecastSource comes only from type 3.
                            if (r.sourceType == 1) {
                                source = r.source
                            } else if (r.sourceType == 3) {
                                forecastSource = r.source
                                source = r.source
                            }
                        }
                        // Walks from the end, so h always holds the next later non-1 state. Source
                        // 1 states after the last such state keep their own humidity.
                        if (arr != null && source == 1) {
                            var h = -1f
                            var i = arr.size - 1
                            while (i >= 0) {
                                if (arr[i].weatherSource != 1) {
                                    //remember humidity of the nearest later state from another source
                                    h = arr[i].humidity
                                } else {
                                    //patch humidity of source 1 states with that value
                                    if (h >= 0) {
                                        arr[i].humidity = h
                                    }
                                }
                                i--
                            }
                        }

                        // The creation time is timeManager.currentTime(), the synced clock.
                        val lastCreated = timeManager.currentTime()
                        WeatherResponse(lastCreated, arr?.toTypedArray(), locationPoint.locationId,
                                source, forecastSource)
                    } else null

            // Called once per merger. merged is null when no response was usable.
            directCallback.onWeatherMerged(merged, locationPoint, weatherLocationCallback)
        }
    }
}
