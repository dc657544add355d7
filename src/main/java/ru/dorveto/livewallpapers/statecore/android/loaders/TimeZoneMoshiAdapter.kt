/*
 * Moshi adapter that writes a TimeZone as its ID string and reads it back with
 * TimeZone.getTimeZone, which yields GMT for unknown IDs.
 */
package ru.dorveto.livewallpapers.statecore.android.loaders

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import java.util.TimeZone

class TimeZoneMoshiAdapter {
    @ToJson
    fun toJson(timeZone : TimeZone) : String {
        return timeZone.id
    }

    @FromJson
    fun fromJson(timeZone: String) : TimeZone {
        return TimeZone.getTimeZone(timeZone)
    }
}
