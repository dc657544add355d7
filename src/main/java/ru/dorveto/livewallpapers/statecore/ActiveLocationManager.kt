/*
 * Keeps the list of known location points and decides which one is active: either the GPS-derived
 * user location in default mode, or a point chosen by hand. Fixes arrive through onLocationFix
 * from the tracker this object registers with on construction. Each fix is geocoded by the
 * repository and merged into the list by id; in default mode it becomes the active location and
 * fires the Refreshable callback. Readers such as the location getter and awaitLocation call
 * setVisible, which restarts stale tracking and retries a pending decode. Every list change is
 * written through save, and load restores it.
 */
package ru.dorveto.livewallpapers.statecore

import android.content.Context
import ru.dorveto.livewallpapers.util.Logger
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.ads.LiveController
import ru.dorveto.livewallpapers.ads.LocationPresenter
import ru.dorveto.livewallpapers.ads.LocationRepository
import ru.dorveto.livewallpapers.ads.Refreshable
import ru.dorveto.livewallpapers.ads.SizeListener
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.SimpleLocation
import ru.dorveto.livewallpapers.statecore.android.loaders.LocationPointsJson
import ru.dorveto.livewallpapers.util.SessionState.AppUtils
import ru.dorveto.livewallpapers.util.WallpaperUtils

class ActiveLocationManager(
    private val context: Context,
    private val geocoder: LocationRepository,
    private val gpsTracker: LiveController,
    private val activeLocationChangedCallback: Refreshable
) : SizeListener,
    LocationPresenter {

    /**
     * Reading this property has side effects: it calls setVisible(false), which may restart
     * location updates when the last fix is stale and may retry decoding a pending coordinate.
     */
    override val location: LocationPoint?
        get() {
            setVisible(false)
            return activeLocation
        }

    var activeLocation: LocationPoint? = null
        private set

    private var userLocation: LocationPoint? = null
    /**
     * Holds a raw fix until a decode succeeds; setUserLocation clears it, and while it is non-null
     * each setVisible call retries decoding it.
     */
    private var userSimpleLocation: SimpleLocation? = null
    private var lastLocationUpdateTime: Long = 0
    private var lastDecodeTime: Long = 0
    /**
     * awaitLocation sets this flag and polls it; only setUserLocation clears it.
     */
    private var waitingForLocation = false
    private val locationPoints = ArrayList<LocationPoint>()
    /**
     * True while the active location follows the user location; setLocation clears it and reset
     * sets it again.
     */
    private var userLocationIsDefault = true

    init {
        gpsTracker.setFixListener(this)
    }

    override val controller: LiveController
        get() {
            return gpsTracker
        }

    override fun setVisible(visible: Boolean) {
        if (AppSettings.locationEnabled) {
            // Tracking starts when visible is true, or when lastLocationUpdateTime falls outside
            // the window from now minus weatherUpdateInterval to now. For example, with a
            // 30-minute interval, a fix 40 minutes old counts as stale.
            if (visible || !WallpaperUtils.isInRange(
                    System.currentTimeMillis() - AppSettings.weatherUpdateInterval,
                    System.currentTimeMillis(),
                    lastLocationUpdateTime
                )
            ) {
                // If the tracker's own last update is older than the interval, it is stopped first
                // so the check below starts it again.
                if (gpsTracker.isLocationUpdating() && System.currentTimeMillis() - gpsTracker.getLastUpdateTime() > AppSettings.weatherUpdateInterval) {
                    gpsTracker.stopLocationUpdates()
                }
                if (!gpsTracker.isLocationUpdating()) {
                    gpsTracker.startLocationUpdates(userLocationIsDefault)
                }
            }
        }
        // This retry runs with checkTime set, so it is skipped within ten seconds of the last
        // attempt or when offline.
        if (userSimpleLocation != null) {
            decodeLocation(userSimpleLocation!!, true)
        }
    }

    // Blocks for up to five seconds while the user location is being decoded.
    fun awaitLocation(): LocationPoint? {
        // Only default mode waits; with a manually chosen location the current activeLocation is
        // returned at once.
        if (userLocationIsDefault) {
            waitingForLocation = true
            setVisible(true)
            val startTime = System.currentTimeMillis()
            // The loop polls every 300 ms. It ends when setUserLocation clears the flag, after
            // five seconds, or on interruption, so the result may still be null or the previous
            // point.
            while (waitingForLocation && System.currentTimeMillis() - startTime < 1000L * 5L) {
                try {
                    Thread.sleep(300)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    break
                }
            }
            return activeLocation
        } else {
            return activeLocation
        }
    }

    /**
     * Exposes the internal list itself; changes made through it are not persisted until the next
     * save call.
     */
    override val points: ArrayList<LocationPoint>
        get() = locationPoints

    /**
     * The flag is set on the passed object and then copied onto the stored point with the same id,
     * which is saved.
     */
    override fun setFavorite(locationPoint: LocationPoint, favorite: Boolean) {
        locationPoint.favorites = favorite
        mergeLocationPoint(locationPoint)
    }

    override val currentLocation: LocationPoint?
        get() = userLocation

    fun findLocationById(locationId: String): LocationPoint? {
        for (locationPoint in locationPoints) {
            if (locationPoint.locationId == locationId) {
                return locationPoint
            }
        }
        return null
    }

    override fun onLocationFix(lat: Float, lng: Float) {
        Logger.log("OnLocationUpdated lat=$lat lng=$lng")
        lastLocationUpdateTime = System.currentTimeMillis()
        Logger.log("setNewUserLocation lat=$lat lng=$lng")
        userSimpleLocation = SimpleLocation(lat, lng)
        // Fresh fixes are decoded at once, without the ten-second or online checks.
        decodeLocation(userSimpleLocation!!, false)
    }

    override fun onFinish() {
        // When the tracker finishes with no active location, AppUtils.openLocation is invoked with
        // the context.
        if (activeLocation == null) {
            AppUtils.openLocation(context)
        }
    }

    // When checkTime is set, decoding runs at most once per ten seconds and only while online.
    private fun decodeLocation(location: SimpleLocation, checkTime: Boolean) {
        if (checkTime) {
            if (WallpaperUtils.isWithinDelta(lastDecodeTime, System.currentTimeMillis(), 1000 * 10L)) {
                return
            }
            if (!AppUtils.isOnline(context)) {
                return
            }
        }
        Logger.log("attemptDecodeSimpleLocation")
        // The time is stamped before the lookup, so a failed lookup still counts toward the
        // ten-second limit.
        lastDecodeTime = System.currentTimeMillis()
        val decoded: LocationPoint? = geocoder.findLocation(location, false)
        // On a null result the coordinate stays in userSimpleLocation for a later retry.
        if (decoded != null) {
            setUserLocation(decoded)
        }
    }

    /**
     * Matches by locationId, so the list never holds two points with one id. An existing point is
     * updated in place and returned: coordinates and favorites are copied, and findBySearch can
     * only turn on. Otherwise the new point is appended. Both paths save.
     */
    private fun mergeLocationPoint(new: LocationPoint): LocationPoint {
        for (locationPoint in locationPoints) {
            if (locationPoint.locationId == new.locationId) {
                locationPoint.lat = new.lat
                locationPoint.lng = new.lng
                if (new.findBySearch) {
                    locationPoint.findBySearch = true
                }
                locationPoint.favorites = new.favorites
                save()
                return locationPoint
            }
        }
        locationPoints.add(new)
        save()
        return new
    }

    /**
     * Same lookup as findLocationById, but accepts the nullable ids read by load.
     */
    private fun findPointById(locationId: String?): LocationPoint? {
        for (locationPoint in locationPoints) {
            if (locationPoint.locationId == locationId) {
                return locationPoint
            }
        }
        return null
    }

    private fun notifyActiveLocationChanged() {
        Logger.log("sendCallback, default location was updated callback = ")
        activeLocationChangedCallback.onReady()
    }

    override fun reset() {
        // Acts only in manual mode. The active point falls back to userLocation, which may be
        // null, and setVisible resumes tracking if the last fix is stale.
        if (!userLocationIsDefault) {
            userLocationIsDefault = true
            activeLocation = userLocation
            save()
            setVisible(false)
            notifyActiveLocationChanged()
        }
    }

    override fun setLocation(locationPoint: LocationPoint) {
        Logger.log("setManualActiveLocation")
        val updated = mergeLocationPoint(locationPoint)
        // Selecting the already active point again in manual mode changes nothing beyond the
        // merge. Leaving default mode always takes effect, even for the same point.
        if (updated != activeLocation || userLocationIsDefault) {
            activeLocation = updated
            userLocationIsDefault = false
            save()
            // setUserLocation moves activeLocation only in default mode, so updates are stopped
            // here.
            gpsTracker.stopLocationUpdates()
            notifyActiveLocationChanged()
        }
    }

    private fun setUserLocation(newLocationPoint: LocationPoint) {
        Logger.log("setUserLocation $newLocationPoint")
        userLocation = mergeLocationPoint(newLocationPoint)
        userSimpleLocation = null
        // The user location is always updated. The active location follows only in default mode
        // and only when it differs, so the callback fires on real changes.
        if (userLocationIsDefault && activeLocation != userLocation) {
            activeLocation = userLocation
            notifyActiveLocationChanged()
        }
        // Clearing this ends a pending awaitLocation wait.
        waitingForLocation = false
    }

    /**
     * Persists the list with the active and user ids; a missing point is stored as an empty id.
     */
    fun save() {
        LocationPointsJson(
            locationPoints.toTypedArray(),
            activeLocation?.locationId ?: "",
            userLocation?.locationId ?: "",
            userLocationIsDefault
        ).save(context)
    }

    fun load() {
        val locationPointsJson = LocationPointsJson.load(context)
        // A missing or empty saved list leaves the in-memory state untouched.
        if (locationPointsJson != null && locationPointsJson.locationPointsArray.isNotEmpty()) {
            locationPoints.clear()
            locationPoints.addAll(locationPointsJson.locationPointsArray)
            // Ids not found in the loaded list resolve to null.
            activeLocation = findPointById(locationPointsJson.activeLocationPointID)
            userLocation = findPointById(locationPointsJson.userLocationPointID)
            userLocationIsDefault = locationPointsJson.userLocationIsDef
            if (userLocation == null) {
                // A zero time makes the next setVisible treat the last fix as stale.
                lastLocationUpdateTime = 0
            }
            if (activeLocation == null) {
                // reset acts only in manual mode, so in default mode activeLocation stays null
                // until a fix is decoded.
                reset()
            }
            Logger.log(
                "load successfully! count = "
                        + locationPointsJson.locationPointsArray.size
                        + " active = "
                        + activeLocation?.name
                        + " user = "
                        + userLocation?.name
                        + " userDef = " + userLocationIsDefault
            )
        }
    }

    fun stop() {
        // The list is saved before the tracker is released.
        save()
        gpsTracker.release()
    }

}
