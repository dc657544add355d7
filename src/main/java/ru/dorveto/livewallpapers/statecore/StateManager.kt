/*
 * Ties location tracking and per-location weather data to the wallpaper State. fillState stamps
 * the time and time zone, decides whether the state needs preparing, lets the active location's
 * WeatherLocation fill it, and then tells the callback. WeatherLocations are kept one per location
 * id, in a list shared with the refresh thread, and are created on first lookup. loadFromCache
 * restores locations and cached responses. After each successful download, onLocationChanged saves
 * all responses again and forces the next preparing.
 */
package ru.dorveto.livewallpapers.statecore

import android.content.Context
import ru.dorveto.livewallpapers.util.Logger
import java.util.TimeZone
import ru.dorveto.livewallpapers.App
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.ads.ControllerProvider
import ru.dorveto.livewallpapers.ads.LiveController
import ru.dorveto.livewallpapers.ads.LocationListener
import ru.dorveto.livewallpapers.ads.LocationRepository
import ru.dorveto.livewallpapers.ads.LocationStore
import ru.dorveto.livewallpapers.ads.Refreshable
import ru.dorveto.livewallpapers.ads.TimeSource
import ru.dorveto.livewallpapers.ads.WeatherLoader
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.enums.UpdateStatusesEnum
import ru.dorveto.livewallpapers.presentation.contract.StateListener
import ru.dorveto.livewallpapers.statecore.android.loaders.WeatherResponsesJson

class StateManager(
        private val context: Context,private val timeManager: TimeSource,
        val androidLocationGeocoder: LocationRepository,val gpsTracker: LiveController): ControllerProvider,
        Refreshable, LocationListener {
    var callback:StateListener? = null
    val weatherDownloader: WeatherLoader= WeatherDownloader(context,timeManager,this)
    val locationHolder: ActiveLocationManager=ActiveLocationManager(context, androidLocationGeocoder, gpsTracker, this)
    /**
     * Entries are matched by locationId and only ever added here, never removed. The background
     * refresh thread shares it, so it is read and changed only under its own lock.
     */
    private val weatherLocations = ArrayList<WeatherLocation>()
    private var lastUpdateTime: Long = 0

    // ========== ControllerProvider ==========



    override val controller: LocationStore?
        get() {
            // Null when there is no active location; otherwise each read does a locked lookup by
            // location id and may add a new WeatherLocation.
            var result: LocationStore? = null
            val locationPoint = locationHolder.activeLocation
            if (locationPoint != null)
                result = getOrCreateWeatherLocation(locationPoint)
            return result
        }

    // ========== Public methods ==========

    fun startBackgroundLoad() {
        val task = StateRefreshTask(this)
        Thread(task).start()
    }

    fun stopTracking() {
        locationHolder.stop()
    }
    fun fillState(state:State){
        val time = timeManager.getSmoothedTime()
        state.time = time
        val location = controller
        // Falls back to the device's default zone when there is no active location.
        val timeZone = location?.currentPoint?.timeZone?: TimeZone.getDefault()
        state.timeZone = timeZone
        // the state is prepared again at most once per 30 seconds unless an update is forced
        if (!AppSettings.forceUpdate && lastUpdateTime/(30000L)==(time/(30000L))){
            // Same bucket: lastUpdateTime 60000 and time 89999 both divide to 2, so nothing is
            // prepared; time 90000 divides to 3 and takes the else branch.
            state.needPreparing=false
        }else{
            state.needPreparing=true
            // Clearing the flag here means one forced update causes one preparing pass.
            AppSettings.forceUpdate=false
            lastUpdateTime=time
        }


        // stateFor returns a State whenever a controller exists, so defaults are applied only when
        // there is no active location.
        if(controller?.stateFor(state)==null){
            WeatherDefaults.resetState(state)
        }

        callback?.onStateChanged(state)
    }

    /**
     * The linear search runs under the lock, so two threads asking for the same new id cannot both
     * add an entry; the returned object is then used by callers outside the lock.
     */
    fun getOrCreateWeatherLocation(locationPoint: LocationPoint): LocationStore {
        synchronized(weatherLocations) {
            var result: WeatherLocation? = null
            for (weatherLocation in weatherLocations) {
                val lp = weatherLocation.currentPoint
                if (lp != null && lp.locationId == locationPoint.locationId) {
                    result = weatherLocation
                    break
                }
            }
            if (result==null) {
                result = WeatherLocation(locationPoint, timeManager, weatherDownloader)
                weatherLocations.add(result)
            }
            return result
        }
    }

    fun loadFromCache(){
        // Locations load first because cached responses are matched to them by id; a response
        // whose id matches no location is only logged.
        locationHolder.load()

        val json = WeatherResponsesJson.load(context)
        json?.let {
            json.weatherResponsesArray?.forEach {response->
                val location = locationHolder.findLocationById(response.locationId)
                val weatherLocation = location?.let{
                    getOrCreateWeatherLocation(it)
                }
                // setWeather ignores the response if this location already holds one.
                weatherLocation?.setWeather(response)
                Logger.log("load weather location ${response.locationId}")
            }
        }
        lastUpdateTime=0
    }

    override fun onLocationChanged(changeType: Int, locationPoint: LocationPoint) {
        AppSettings.forceUpdate=true
        if(changeType==UpdateStatusesEnum.ON_DOWNLOAD_WEATHER_SUCCESS){
            locationHolder.save()
            // The responses are collected under the list lock, then saved.
            WeatherResponsesJson(synchronized(weatherLocations) { WeatherResponsesJson.getWeatherResponses(weatherLocations,timeManager.currentTime()) }).save(context)
            App.locator.getRemoteService().refresh(context)
        }
        // Only changes to the active location reach the callback; the save above happens for any
        // location.
        val active = locationPoint == locationHolder.activeLocation
        if(active){
            callback?.onWeatherUpdated(changeType)
        }
    }

    override fun onReady() {
        Logger.log("onActiveLocationChanged callback = $callback")
        AppSettings.forceUpdate=true
        callback?.onWeatherUpdated(UpdateStatusesEnum.ON_DEFAULT_LOCATION_CHANGED)
        App.locator.getRemoteService().refresh(context)
    }
}
