/*
 * Handles fused location results for GpsLocationTracker. A null result calls the listener's
 * onFinish. Otherwise each location sets the tracker's received flag, goes to the listener as a
 * fix, and stops updates.
 */
package ru.dorveto.livewallpapers.statecore.android.location

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import ru.dorveto.livewallpapers.util.Logger

class LocationResultCallback(private val owner: GpsLocationTracker) : LocationCallback() {

    override fun onLocationResult(result: LocationResult?) {
        if (result == null) {
            Logger.log("mLocationCallback onLocationResult null")
            if (GpsLocationTracker.getCallback(owner) != null)
                GpsLocationTracker.getCallback(owner)!!.onFinish()
        } else {
            for (location in result.locations) {
                Logger.log("mLocationCallback onLocationResult = $location")
                GpsLocationTracker.markLocationReceived(owner, true)
                GpsLocationTracker.getCallback(owner)?.let {
                    it.onLocationFix(
                        location.latitude.toFloat(),
                        location.longitude.toFloat()
                    )
                }
                // Stopping after a fix makes each start a single-shot request. It also clears
                // isRequesting, so a later startLocationUpdates can request again.
                owner.stopLocationUpdates()
            }
        }
    }
}
