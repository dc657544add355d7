/*
 * Keeps one location's latest WeatherResponse and turns it into States and summary lists. stateFor
 * fills weather from the response, or defaults when there is none, then applies the sun transition
 * and moon phase. At most every 10 seconds it also starts a download when data is missing or
 * invalid. Downloads go through the WeatherLoader with this object as callback, and the
 * downloading flag blocks new requests until onWeather arrives. filterStates cuts the hourly,
 * time-of-day and daily lists from the response summary relative to the current time.
 */
package ru.dorveto.livewallpapers.statecore

import ru.dorveto.livewallpapers.util.Logger
import ru.dorveto.livewallpapers.astro.SunTransitioner
import ru.dorveto.livewallpapers.astro.MoonPhase
import ru.dorveto.livewallpapers.astro.SeasonProvider
import ru.dorveto.livewallpapers.ads.LocationStore
import ru.dorveto.livewallpapers.ads.StateTransitioner
import ru.dorveto.livewallpapers.ads.TimeSource
import ru.dorveto.livewallpapers.ads.WeatherCallback
import ru.dorveto.livewallpapers.ads.WeatherLoader
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.StateSummary
import ru.dorveto.livewallpapers.entities.WeatherResponse
import ru.dorveto.livewallpapers.util.TimeUtils
import ru.dorveto.livewallpapers.util.WallpaperUtils

class WeatherLocation(
        private val locationPoint: LocationPoint,
        private val timeManager: TimeSource,
        private val weatherDownloader: WeatherLoader
) : LocationStore, WeatherCallback {
    private val moonPhase: MoonPhase = MoonPhase()
    private val seasonProvider: SeasonProvider = SeasonProvider(locationPoint)
    private val sunTransitioner: StateTransitioner = SunTransitioner(locationPoint)
    var weatherResponse: WeatherResponse? = null
        private set
    /**
     * Starts at 0, so the first stateFor always checks the data.
     */
    private var lastCheckTime: Long = 0
    override var downloading:Boolean = false
        private set

    // ========== LocationStore ==========

    override val currentPoint: LocationPoint
        get() = locationPoint

    override val updateTime: Long
        get() = if(weatherResponse!= null) weatherResponse!!.downloadTime else 0

    override fun findState(state: State): State {
        // Uses the source's currentTime(), the synced clock, not the displayed time.
        val time = timeManager.currentTime()
        state.time = time
        return stateFor(state)
    }

    override fun stateFor(state: State): State {
        refreshIfStale()
        if (weatherResponse != null) {
            weatherResponse?.fillState(state)
            // With no response the season stays at the 0 set by resetState.
            seasonProvider.updateSeason(state, weatherResponse!!)
        } else {
            WeatherDefaults.resetState(state)
        }
        // Sun and moon are applied in both branches, after the weather values.
        sunTransitioner.next(state)
        moonPhase.applyMoonPhase(state)
        return state
    }

    private fun refreshIfStale() {
        // The 10-second throttle uses the wall clock, while validity is judged against
        // timeManager.currentTime().
        if (!WallpaperUtils.isWithinDelta(lastCheckTime, System.currentTimeMillis(), 10 * 1000L)) {
            lastCheckTime = System.currentTimeMillis()
            /* Check that we have no weather data yet or it's out-of-date.
             * In case of "no data" we try to load data.
             */
            val valid = weatherResponse != null && weatherResponse!!.isValidData(timeManager.currentTime())
            if (!valid) downloadWeather()
        }
    }

    // ========== Methods ==========

    override fun refresh() {
        downloadWeather()
    }

    private fun downloadWeather() {
        Logger.log("${locationPoint.name} attempt download()")
        // The flag stays set until onWeather runs, so calls from refresh or refreshIfStale in
        // between do nothing.
        if (!downloading && weatherDownloader.canLoad()) {
            downloading = true
            weatherDownloader.fetchWeather(locationPoint, weatherResponse, this)
        }
    }

    override fun onWeather(response: WeatherResponse?) {
        Logger.log("${locationPoint.name} onWeatherUpdated = $response")
        // A null response keeps the old data, but the flag and the season provider are reset
        // either way.
        if (response != null) {
            weatherResponse = response
        }

        downloading=false;
        seasonProvider.reset()

    }

    override fun getHourlyStates(): ArrayList<State> {
        val result = ArrayList<State>()
        // The result is empty when there is no response or no summary.
        val states = if (weatherResponse == null) null else weatherResponse!!.responseSummary?.getFullHourlyStates(locationPoint.timeZone, sunTransitioner)
        if (states != null) {
            // The current state, taken at currentTime(), comes first; only hourly states later than
            // it follow.
            val current = State(0L, 0, 0L)
            findState(current)
            result.add(current)
            for (state in states) {
                // The hourly list keeps its own order; states at or before the current time are
                // dropped.
                if (state.time > current.time) {
                    result.add(state)
                }
            }
        }
        return result
    }

    /**
     * With a matching entry, up to 3 entries after it are returned; the match itself is left out
     * because includeIfEmpty is false.
     */
    override fun getTimeOfDaySummaries(page: Int, pageSize: Boolean): ArrayList<StateSummary> {
        val result = ArrayList<StateSummary>()
        val allStates = if (weatherResponse == null) null else weatherResponse!!.responseSummary?.getFullTimeOfDaySummary(locationPoint.timeZone)
        if (allStates != null) {
            val currentTime = timeManager.currentTime()
            filterStates(
                    result,
                    allStates,
                    { stSum ->
                        var order = TimeUtils.compareDays(stSum.time, currentTime, locationPoint.timeZone)
                        // on the same day the time of day decides
                        if (order == 0) {
                            // The current time's period comes first in the comparison, so a 0 here
                            // means the same day and the same period.
                            order = TimeUtils.getDayPeriod(currentTime, locationPoint.timeZone)
                                    .compareTo(TimeUtils.getDayPeriod(stSum.time, locationPoint.timeZone))
                        }
                        order
                    },
                    3,
                    false
            )
        }
        return result
    }

    /**
     * i is the page size, so a negative i returns every entry from the matching day on; the entry
     * whose day compares equal to today's is included.
     */
    override fun getDailySummaries(i: Int, j: Boolean): ArrayList<StateSummary> {
        val result = ArrayList<StateSummary>()
        val allStates = if (weatherResponse == null) null else weatherResponse!!.responseSummary?.getFullDailySummary(locationPoint.timeZone)
        if (allStates != null) {
            val currentTime = timeManager.currentTime()
            filterStates(
                    result,
                    allStates,
                    { stSum ->
                        TimeUtils.compareDays(stSum.time, currentTime, locationPoint.timeZone)
                    },
                    i,
                    true
            )
        }
        return result
    }

    private fun filterStates(
            result:ArrayList<StateSummary>,
            sourceArray: ArrayList<StateSummary>?,
            filter: (StateSummary) -> Int,
            pageSize:Int,
            includeIfEmpty:Boolean
    ):ArrayList<StateSummary> {
        // An empty or null source leaves result as passed in, without clearing it.
        if (sourceArray != null && sourceArray.size > 0) {
            result.clear()
            var startIndex = 0
            var found = false
            // If the first entry already gives a negative order, the page starts at index 0;
            // otherwise it starts at the first entry giving 0, and if none does, nothing is added.
            if (filter(sourceArray[0]) >= 0) {
                val count = sourceArray.size
                for (i in 0 until count) {
                    if (filter(sourceArray[i]) == 0) {
                        found = true
                        startIndex = i
                        break
                    }
                }
            } else {
                found = true
            }

            if (found) {
                if (!includeIfEmpty) {
                    // Skips the matching entry; when the first entry was negative, this skips
                    // index 0 as well.
                    ++startIndex
                }
                var endIndex = sourceArray.size
                if (pageSize >= 0 && startIndex + pageSize < endIndex) {
                    // Example: startIndex 1, pageSize 3, size 10 gives endIndex 4, so indices 1 to
                    // 3 are added; a negative pageSize means no cap, and the page runs to the end.
                    endIndex = startIndex + pageSize
                }
                // A startIndex at or past the end, as after skipping the last entry, adds nothing.
                for (i in startIndex until endIndex) {
                    result.add(sourceArray[i])
                }
            }

        }
        return result
    }

    /**
     * Only the first response is taken; later ones are ignored while one is held. Going through
     * onWeather also clears downloading and resets the season provider.
     */
    override fun setWeather(response: WeatherResponse) {
        if (weatherResponse == null) {
            onWeather(response)
        }
    }

    override fun getTransitioner():StateTransitioner {
        // The same instance that stateFor and getHourlyStates use.
        return  sunTransitioner
    }
}
