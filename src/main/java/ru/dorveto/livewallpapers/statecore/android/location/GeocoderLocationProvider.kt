/*
 * Turns Geocoder results into LocationPoint values. loadList does forward search by name, and
 * findLocation does reverse lookup from coordinates. Both build the display name with
 * formatAddressName and the id with buildLocationId. findLocation also writes default weather unit
 * preferences from the resolved country code, but only for keys the user has not set. Both return
 * null when the lookup fails.
 */
package ru.dorveto.livewallpapers.statecore.android.location

import android.content.Context
import android.location.Address
import android.location.Geocoder
import ru.dorveto.livewallpapers.util.Logger
import ru.dorveto.livewallpapers.ads.LocationRepository
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.SimpleLocation
import ru.dorveto.livewallpapers.util.AppPrefs
import ru.dorveto.livewallpapers.util.SessionState.AppUtils
import ru.dorveto.livewallpapers.util.WallpaperUtils
import ru.dorveto.livewallpapers.parislwp.R
import java.io.IOException
import java.util.ArrayList
import java.util.Locale

class GeocoderLocationProvider(private val context: Context) : LocationRepository {

    /**
     * Asks for at most 5 matches. It returns null when there are no matches or any exception is
     * thrown. The list can still come back empty if no match has both coordinates.
     */
    override fun loadList(query: String): ArrayList<LocationPoint>? {
        try {
            val geocoder = Geocoder(context, Locale.getDefault())
            val listAddr = geocoder.getFromLocationName(query, 5)

            if (listAddr != null && listAddr.size > 0) {
                val pointList = ArrayList<LocationPoint>()

                for (address in listAddr) {
                    // Matches without coordinates are skipped because a LocationPoint needs a
                    // latitude and longitude.
                    if (address.hasLatitude() && address.hasLongitude()) {
                        // Search results are marked findBySearch = true. findLocation marks its
                        // points false.
                        val point = LocationPoint(
                            lat = address.latitude.toFloat(),
                            lng = address.longitude.toFloat(),
                            name = address.featureName ?: address.locality,
                            fullName = formatAddressName(address),
                            locationId = buildLocationId(
                                address,
                                address.latitude.toFloat(),
                                address.longitude.toFloat()
                            ),
                            findBySearch = true
                        )
                        pointList.add(point)
                    }
                }
                return pointList
            } else {
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Builds "country, admin area, sub-admin area, locality", skipping null or empty parts. The
     * sub-admin area is dropped when it repeats the locality or admin area. For example, France,
     * Ile-de-France, Paris, Paris gives "France, Ile-de-France, Paris". A null address gives
     * "Unknown".
     */
    private fun formatAddressName(address: Address?): String {
        if (address == null) return "Unknown"
        val countryName = address.countryName
        val adminArea = address.adminArea
        var subAdminArea = address.subAdminArea
        val locality = address.locality
        if (subAdminArea != null) {
            // A sub-admin area that contains the locality also counts as a repeat. For example,
            // "Paris District" with locality "Paris" is dropped.
            val isRepeatedSub = locality == subAdminArea ||
                    adminArea == subAdminArea ||
                    (locality != null && subAdminArea.contains(locality))
            if (isRepeatedSub) subAdminArea = null
        }
        var fullName = ""
        fullName = joinNonEmpty(fullName, countryName)
        fullName = joinNonEmpty(fullName, adminArea)
        fullName = joinNonEmpty(fullName, subAdminArea)
        fullName = joinNonEmpty(fullName, locality)
        return fullName
    }

    /**
     * Appends toAdd after a comma only when both parts are non-empty. For example, ("France",
     * null) gives "France", ("", "Paris") gives "Paris", and ("", null) gives "".
     */
    private fun joinNonEmpty(current: String, toAdd: String?): String {
        return if (current.isNotEmpty() && toAdd != null && toAdd.isNotEmpty()) {
            "$current, $toAdd"
        } else if (current.isEmpty()) {
            toAdd ?: ""
        } else {
            current
        }
    }

    /**
     * Reverse-geocodes to a single address. If Geocoder is unavailable, address stays null and the
     * point is named by its rounded coordinates. If there is no result while offline, an
     * IOException is thrown and caught, so the method returns null. If there is no result while
     * online, it carries on with the coordinate name.
     */
    override fun findLocation(simpleLocation: SimpleLocation, isGps: Boolean): LocationPoint? {
        var address: Address? = null
        try {
            val newLatitude = simpleLocation.lat
            val newLongitude = simpleLocation.lng
            if (Geocoder.isPresent()) {
                val geocoder = Geocoder(context, Locale.getDefault())
                val addresses = geocoder.getFromLocation(
                    newLatitude.toDouble(),
                    newLongitude.toDouble(),
                    1
                )
                if (addresses != null && addresses.size > 0) {
                    val code = addresses[0].countryCode
                    // Единицы измерения по умолчанию в зависимости от страны, если пользователь их ещё не выбрал
                    if (code != null && code != "") {
                        val countryCode = code.uppercase(Locale.getDefault())
                        // Each unit key is written only when absent, so a stored user choice is
                        // never overwritten. The country code picks which stored value is used.
                        if (!AppPrefs.preferences.contains(context.getString(R.string.weather_units_temperature_key))) {
                            putPref(
                                context.getString(R.string.weather_units_temperature_key),
                                if (countryCode == "US" || countryCode == "KY" || countryCode == "BS" || countryCode == "BZ" || countryCode == "PW") "1" else "0"
                            )
                        }
                        if (!AppPrefs.preferences.contains(context.getString(R.string.weather_units_speed_key))) {
                            putPref(
                                context.getString(R.string.weather_units_speed_key),
                                if (countryCode == "US" || countryCode == "MM" || countryCode == "LR" || countryCode == "BZ" || countryCode == "GB") "1" else "0"
                            )
                        }
                        if (!AppPrefs.preferences.contains(context.getString(R.string.weather_units_pressure_key))) {
                            // Pressure is the one setting with four stored values, chosen by
                            // country code, with "0" for every other country.
                            putPref(
                                context.getString(R.string.weather_units_pressure_key),
                                if (countryCode == "RU") "1" else if (countryCode == "US" || countryCode == "MM" || countryCode == "LR" || countryCode == "BZ") "2" else if (countryCode == "GB") "3" else "0"
                            )
                        }
                    }
                    address = addresses[0]
                }

                // Throwing here sends control to the catch, so an offline lookup returns null
                // instead of a coordinate-named point.
                if (addresses == null || addresses.size <= 0) {
                    if (!AppUtils.isOnline(context)) {
                        throw IOException("Network is not available")
                    }
                }
            }
        } catch (e: Exception) {
            Logger.log("Create new locationPoint failed, geocoder exception - " + e.message)
            return null
        }

        val locationId = buildLocationId(address, simpleLocation.lat, simpleLocation.lng)
        var locationName = ""
        // The short name falls back in order: locality, sub-admin area, admin area, feature name,
        // and finally the rounded "lat, lng".
        if (address == null) {
            locationName =
                WallpaperUtils.roundToTenth(simpleLocation.lat).toString() + ", " + WallpaperUtils.roundToTenth(
                    simpleLocation.lng
                ).toString()
        } else if (address.locality != null) {
            locationName = address.locality
        } else if (address.subAdminArea != null) {
            locationName = address.subAdminArea
        } else if (address.adminArea != null) {
            locationName = address.adminArea
        } else if (address.featureName != null) {
            locationName = address.featureName
        } else {
            locationName =
                WallpaperUtils.roundToTenth(simpleLocation.lat).toString() + ", " + WallpaperUtils.roundToTenth(
                    simpleLocation.lng
                ).toString()
        }

        val locationFullName = formatAddressName(address)
        val locationPoint =
            LocationPoint(simpleLocation.lat, simpleLocation.lng, locationName, locationFullName, locationId, false)
        Logger.log(
            "Create new locationPoint " + locationPoint.name + " - " + locationPoint.locationId
        )
        return locationPoint
    }

    private fun putPref(key: String, value: String) {
        val prefs = AppPrefs.preferences
        val prefsEditor = prefs.edit()
        prefsEditor.putString(key, value)
        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        prefsEditor.apply()
    }

    /**
     * With a locality, the id is "locality/subAdminArea/adminArea/countryCode", and a null part
     * appears as "null" in the string. For example, Paris, null, Ile-de-France, FR gives
     * "Paris/null/Ile-de-France/FR". Without a locality, the id is the rounded "lat, lng", the
     * same form used as the fallback name.
     */
    private fun buildLocationId(address: Address?, newLatitude: Float, newLongitude: Float): String {
        var locationId: String
        // Проверяем данные в пришедшей локации
        if (address != null && address.locality != null) {
            locationId =
                address.locality + "/" + address.subAdminArea + "/" + address.adminArea + "/" + address.countryCode
        } else {
            locationId =
                WallpaperUtils.roundToTenth(newLatitude).toString() + ", " + WallpaperUtils.roundToTenth(
                    newLongitude
                )
                    .toString()
        }
        return locationId
    }
}
