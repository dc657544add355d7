/*
 * Asks the TimeZoneDB position endpoint for a location's time zone and stores the resulting
 * java.util.TimeZone on the location. buildUrl picks a key from the companion array by random
 * index and appends the latitude and longitude. parseResponse checks the status field, then reads
 * the timestamp, gmtOffset and zoneName. It passes the zone name and the offset in milliseconds to
 * resolveTimeZone. The returned response carries a status and a source but no weather states.
 */
package ru.dorveto.livewallpapers.statecore.airports

import java.util.TimeZone
import com.badlogic.gdx.utils.JsonReader
import com.badlogic.gdx.utils.JsonValue
import ru.dorveto.livewallpapers.util.Logger
import ru.dorveto.livewallpapers.ads.TimeSource
import ru.dorveto.livewallpapers.entities.LocationPoint
import ru.dorveto.livewallpapers.entities.ServerResponse
import ru.dorveto.livewallpapers.entities.WeatherResponse
import ru.dorveto.livewallpapers.entities.enums.UpdateStatusesEnum
import ru.dorveto.livewallpapers.entities.enums.WeatherSourceEnum
import ru.dorveto.livewallpapers.util.WallpaperUtils

class TimeZoneSource : ForecastProvider {
    constructor(timeManager: TimeSource) {
        this.timeManager = timeManager
    }

    private val timeManager:TimeSource

    override val source: Int
        get() = 0

    override val sourceType: Int
        get() = 5

    override fun buildUrl(location: LocationPoint): String {
        // Each request takes its key by an index from WallpaperUtils.randomInt(0, 10), which
        // spreads calls over the keys.
        return (TIMEZONEDB_URL + TIMEZONEDB_API_KEY [WallpaperUtils.randomInt(
            0,
            10
        )]
                + TIMEZONEDB_URL_2 + location.lat
                + TIMEZONEDB_URL_3 + location.lng)
    }

    override fun parseResponse(
        responseString: String,
        response: WeatherResponse?,
        location: LocationPoint
    ): ServerResponse {
        val root: JsonValue = JsonReader().parse(responseString)
        val status: String = root.getString("status", "FAILED")
        // A missing status defaults to FAILED, so any reply without an OK status throws.
        if (status != "OK") throw IllegalArgumentException("timeZone data not found")
        val timeStampSeconds: String = root.getString("timestamp")
        val timeStamp: Long = timeStampSeconds.toLong() * 1000L
        val gmtOffset: String = root.getString("gmtOffset")
        // After this multiplication gmtOffsetSeconds holds milliseconds, for example 10800 becomes
        // 10800000. That is the same unit TimeZone.getOffset returns, which resolveTimeZone
        // compares against.
        val gmtOffsetSeconds: Long = gmtOffset.toLong() * 1000L
        val zoneName: String = root.getString("zoneName")
        // Timestamp minus offset minus now, cut to whole minutes toward zero: a difference of
        // 90000 ms gives 60000.
        val timeDelta = (timeStamp - gmtOffsetSeconds - System.currentTimeMillis()) / 60000L * 60000L
        val timeZoneData = arrayOf(zoneName, gmtOffsetSeconds.toString(), timeDelta.toString())
        val timezoneId = timeZoneData[0]
        val offset = timeZoneData[1].toLong()
        timeZoneData[2].toLong()
        location.timeZone = resolveTimeZone(timezoneId, offset)
        return ServerResponse(UpdateStatusesEnum.ON_DOWNLOAD_TIMEZONE_SUCCESS, WeatherSourceEnum.TIMEZONEDB, 0)
    }

    companion object {
        private val TIMEZONEDB_API_KEY = arrayOf(

            "TIMEZONEDB_API_KEY_1",
            "TIMEZONEDB_API_KEY_2",
            "TIMEZONEDB_API_KEY_3",
            "TIMEZONEDB_API_KEY_4",
            "TIMEZONEDB_API_KEY_5",
            "TIMEZONEDB_API_KEY_6",
            "TIMEZONEDB_API_KEY_7",
            "TIMEZONEDB_API_KEY_8",
            "TIMEZONEDB_API_KEY_9",
            "TIMEZONEDB_API_KEY_10",
            "TIMEZONEDB_API_KEY_11")

        private val TIMEZONEDB_URL =
            "https://api.timezonedb.com/v2/get-time-zone?key="
        private val TIMEZONEDB_URL_2 = "&format=json&by=position&lat="
        private val TIMEZONEDB_URL_3 = "&lng="

        /**
         * TimeZone.getTimeZone returns GMT for an ID it does not know. An ID of GMT for any other
         * name therefore means the name was not recognised.
         */
        private fun resolveTimeZone(zoneName: String, offset: Long): TimeZone {
            val timeZone: TimeZone = TimeZone.getTimeZone(zoneName)
            val timeZoneParsed = timeZone.getID() != "GMT"
            if (!timeZoneParsed && zoneName != "GMT") {
                // Probe needed TimeZone by offset
                val targetOffset = offset
                val ids: Array<String> =
                    TimeZone.getAvailableIDs()
                // The first available zone whose offset at this moment equals the target is
                // returned, in getAvailableIDs order.
                if (!ids.isNullOrEmpty()) for (i in ids.indices) {
                    val timeZoneU: TimeZone = TimeZone.getTimeZone(ids[i])
                    val offsetU: Int = timeZoneU.getOffset(System.currentTimeMillis())
                    if (offsetU.toLong() == targetOffset) {
                        return timeZoneU
                    }
                }
                // Integer division drops part hours: 19800000 gives GMT+5. -3600000 gives GMT-1,
                // because the minus sign comes from the number itself.
                val offsetHours: Int = (targetOffset / 3600000L).toInt()
                return if (offsetHours > 0) TimeZone.getTimeZone(
                    ("GMT+" + offsetHours)) else if (offsetHours < 0) TimeZone.getTimeZone(
                    ("GMT" + offsetHours)
                ) else TimeZone.getTimeZone("GMT")
            }
            // This is reached when the name resolved directly or was GMT itself.
            Logger.log("TimeZone finded " + timeZone.getID())
            return timeZone
        }
    }
}
