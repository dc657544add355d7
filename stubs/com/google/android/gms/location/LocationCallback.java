// Stands in for Play services' LocationCallback: receives the fixes of a location update request.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
