/*
 * Tracks device location with the fused location client and reports fixes to a SizeListener.
 * startLocationUpdates either launches a permission activity or requests periodic updates. On the
 * first such request it also asks for the last known location. onPermissionObtained clears the
 * pending flag and restarts with high accuracy. Live results arrive in LocationResultCallback,
 * which sets locationReceived, forwards the fix and stops updates. Because of this, a late
 * last-known location is ignored once a live fix has arrived. isRequesting and permissionPending
 * stop duplicate requests.
 */
package ru.dorveto.livewallpapers.statecore.android.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import android.support.v4.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import ru.dorveto.livewallpapers.util.Logger
import ru.dorveto.livewallpapers.ads.LiveController
import ru.dorveto.livewallpapers.ads.SizeListener
import ru.dorveto.livewallpapers.presentation.ui.activities.GPSPermissionRequestActivity

/**
 * startLocationUpdates starts fused location updates, and each fix is passed to the
 * SizeListener through onLocationFix.
 */
class GpsLocationTracker(private val context: Context) :
    OnSuccessListener<Any>, LiveController {
    private val fusedLocationClient: FusedLocationProviderClient
    private val locationCallback: LocationResultCallback
    private var callback: SizeListener? = null
    /**
     * The time the latest update request started, not the time of the latest fix.
     */
    private var lastUpdateTime: Long = 0
    private var isRequesting: Boolean = false
    private var permissionPending: Boolean = false
    /**
     * Makes the one-off last-known-location query run on the first granted start only.
     */
    private var firstRequest: Boolean = true
    /**
     * Set to true by markLocationReceived after a live fix; the code here never resets it.
     */
    private var locationReceived: Boolean = false

    init {
        locationCallback = LocationResultCallback(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
    }

    @SuppressLint("MissingPermission")
    override fun startLocationUpdates(highAccuracy: Boolean) {
        // Ignored while updates run or a permission prompt is open, so each start issues at most
        // one request.
        if (isRequesting || permissionPending) return
        Logger.log("startLocationUpdates")
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Logger.log("checkSelfPermission non grand!!!!!!")
            // Stays set until onPermissionObtained, which blocks further starts while the prompt
            // is showing.
            permissionPending = true
            GPSPermissionRequestActivity.setLocationCallback(this)
            val i = Intent(context, GPSPermissionRequestActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not
            // an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        } else {
            if (firstRequest) {
                fusedLocationClient.lastLocation.addOnSuccessListener(this)
                firstRequest = false
            }
            lastUpdateTime = System.currentTimeMillis()
            isRequesting = true
            Logger.log("requestLocationUpdates")
            val mLocationRequest = LocationRequest()
            // Updates come every 10 s, and never more often than every 5 s.
            mLocationRequest.interval = 10000
            mLocationRequest.fastestInterval = (5000).toLong()
            mLocationRequest.priority =
                if (highAccuracy) LocationRequest.PRIORITY_HIGH_ACCURACY else LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            fusedLocationClient.requestLocationUpdates(
                mLocationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
        }
    }

    override fun stopLocationUpdates() {
        Logger.log("stopLocationUpdates")
        // Cleared before removal so startLocationUpdates can restart even if removal throws.
        isRequesting = false
        try {
            fusedLocationClient.removeLocationUpdates(locationCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun isLocationUpdating(): Boolean {
        return isRequesting
    }

    override fun getLastUpdateTime(): Long {
        return lastUpdateTime
    }

    override fun setFixListener(v: SizeListener) {
        callback = v
    }

    override fun release() {
        stopLocationUpdates()
    }

    fun onPermissionObtained() {
        Logger.log("permissionObtained")
        permissionPending = false
        startLocationUpdates(true)
    }

    override fun onSuccess(location: Any?) {
        handleLocation(location as Location?)
    }

    fun handleLocation(location: Location?) {
        if (location != null) {
            Logger.log("find last location = $location")
            // The cached last location is delivered only while no live fix has arrived, so it
            // cannot overwrite a newer position.
            if (!locationReceived && callback != null)
                callback!!.onLocationFix(
                    location.latitude.toFloat(),
                    location.longitude.toFloat()
                )
        } else {
            Logger.log("find last location is null")
        }
    }

    companion object {
        /**
         * These helpers let LocationResultCallback read the listener and set locationReceived,
         * which are private to the tracker.
         */
        fun getCallback(tracker: GpsLocationTracker): SizeListener? {
            return tracker.callback
        }

        fun markLocationReceived(tracker: GpsLocationTracker, received: Boolean) {
            tracker.locationReceived = true
        }
    }
}
