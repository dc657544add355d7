/*
 * Keeps the list of location points and the active and user location IDs in a JSON file in the
 * "save" directory, using Moshi with TimeZoneMoshiAdapter so that TimeZone values are stored as ID
 * strings. load reads and parses that file. save serializes the current instance and writes it
 * over the same file.
 */
package ru.dorveto.livewallpapers.statecore.android.loaders

import android.content.Context

import com.squareup.moshi.Moshi

import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.util.SessionState.AppUtils

class LocationPointsJson(
    val locationPointsArray: Array<LocationPoint>,
    val activeLocationPointID: String = "",
    val userLocationPointID: String = "",
    val userLocationIsDef: Boolean = true
) {
    companion object {
        const val filename = "location_points.json"
        const val path = "save"

        fun load(context: Context): LocationPointsJson? {
            return try {
                val json = AppUtils.readTextFile(context, path, filename)
                // An empty read returns null before Moshi is built.
                if (json.isEmpty()) return null
                val moshi = Moshi.Builder()
                    .add(TimeZoneMoshiAdapter())
                    .build()
                val adapter = moshi.adapter(LocationPointsJson::class.java)
                adapter.fromJson(json)
            } catch (e: java.lang.Exception) {
                // Any failure in reading or parsing is logged and becomes null, so callers must
                // handle a missing result.
                e.printStackTrace()
                null
            }

        }
    }

    fun save(context: Context) {
        val moshi = Moshi.Builder()
            .add(TimeZoneMoshiAdapter())
            .build()
        // raised only while the location points are being serialized
        AppSettings.savingLocationPoints = true
        val jsonResponses = moshi.adapter(LocationPointsJson::class.java).toJson(this)
        AppSettings.savingLocationPoints = false
        AppUtils.writeTextFile(context, path, filename, jsonResponses)
    }
}
