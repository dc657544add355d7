/*
 * Turns weather values into text and drawable resource ids for display. Icons are looked up by a
 * name built from a prefix and a weather code, with 100 added to the code for some night types.
 * Temperatures, pressures and wind speeds are converted to the units chosen in AppSettings before
 * they are rounded. Day labels use TimeUtils to show today or tomorrow, or otherwise a formatted
 * and capitalized date.
 */
package ru.dorveto.livewallpapers.util

import android.content.Context
import java.text.SimpleDateFormat
import java.util.TimeZone
import ru.dorveto.livewallpapers.AppSettings
import ru.dorveto.livewallpapers.entities.State
import ru.dorveto.livewallpapers.entities.StateSummary
import ru.dorveto.livewallpapers.entities.enums.WeatherUnitsEnum
import ru.dorveto.livewallpapers.parislwp.R

class WeatherFormatter {

    companion object {

        // --- Icons ---

        private fun getDrawableResId(context: Context, name: String): Int =
            context.resources.getIdentifier(name, "drawable", context.packageName)

        /**
         * At night, type 1 and even types above 1 get a separate code: 4 becomes 104, while 3 and
         * 0 stay unchanged.
         */
        private fun getWeatherIconCode(weatherType: Int, isNight: Boolean): Int =
            if (isNight && (weatherType == 1 || (weatherType > 1 && weatherType % 2 == 0))) {
                weatherType + 100
            } else {
                weatherType
            }

        /**
         * Icon type 1 selects the "ic_wi_c" set; every other value selects "wi".
         */
        private fun getIconPrefix(iconType: Int): String =
            when (iconType) {
                1 -> "ic_wi_c"
                else -> "wi"
            }

        /**
         * A negative sun angle counts as night, so type 4 with iconType 0 looks up "wi104".
         */
        fun getIconResId(context: Context, stateNow: State, iconType: Int): Int =
            getDrawableResId(context, "${getIconPrefix(iconType)}${getWeatherIconCode(stateNow.weatherType, stateNow.sunAngle < 0f)}")

        fun getIconResId(context: Context, stateSummary: StateSummary, iconType: Int = 0): Int =
            getDrawableResId(context, "${getIconPrefix(iconType)}${getWeatherIconCode(stateSummary.weatherType, stateSummary.timeOfDay == StateSummary.NIGHT_TIME_OF_DAY)}")

        // Daytime icon of weather type 0, used when no notification icon fits
        private fun getDefaultIconResId(context: Context, iconType: Int = 0): Int =
            getDrawableResId(context, "${getIconPrefix(iconType)}${getWeatherIconCode(0, false)}")

        /**
         * The range check uses the display units, so the same stored value may pass in Celsius and
         * fail in Fahrenheit. Outside -130..138 it falls back to the default icon. Negative values
         * use "notif_" with the absolute value: -5 gives "notif_5" and 5 gives "notif5".
         */
        fun getNotificationIconResId(context: Context, temperature: Float): Int {
            val temp = temperature.toDisplayTemperature()
            return if (temp !in -130..138) {
                getDefaultIconResId(context)
            } else {
                getDrawableResId(context, if (temp < 0) "notif_${-temp}" else "notif${temp}")
            }
        }

        // --- Temperature ---

        private fun Float.toDisplayTemperature(): Int =
            if (AppSettings.weatherUnitsTemperature) {
                Math.round(this) // Celsius
            } else {
                // Stored values are in Celsius; 20 becomes 20 * 1.8 + 32 = 68.
                Math.round(this * 1.8f + 32f) // Fahrenheit
            }

        fun formatTemperature(temperature: Float): String = "${temperature.toDisplayTemperature()}°"

        fun formatTemperatureRange(summary: StateSummary): String {
            val minT = summary.minTemperature.toDisplayTemperature()
            val maxT = summary.maxTemperature.toDisplayTemperature()
            // The check compares the rounded values, so a minimum of 20.1 and a maximum of 20.4 in
            // Celsius show as "20°", while 20.4 and 20.6 show as "21° / 20°".
            return if (minT != maxT) {
                "$maxT° / $minT°"
            } else {
                "$minT°"
            }
        }

        // --- Pressure ---

        fun formatPressure(pressure: Float, context: Context): String =
            when (AppSettings.weatherUnitsPressure) {
                // The input is treated as hectopascals; the HPA and default branches print it
                // unchanged.
                WeatherUnitsEnum.MMHG -> "${Math.round(pressure * 0.75006f)} ${context.getString(R.string.mmHg)}"
                WeatherUnitsEnum.INHG -> {
                    // Rounds to one decimal: 1013 * 0.02953 * 10 = 299.14, which rounds to 299 and
                    // gives 29.9.
                    val value = Math.round(pressure * 0.02953f * 10f) / 10f
                    "$value ${context.getString(R.string.inHg)}"
                }
                WeatherUnitsEnum.HPA -> "${Math.round(pressure)} ${context.getString(R.string.hPa)}"
                else -> "${Math.round(pressure)} ${context.getString(R.string.mb)}"
            }

        // --- Wind ---

        fun formatWindSpeed(speed: Float, context: Context): String =
            when (AppSettings.weatherUnitsSpeed) {
                // The input is treated as metres per second; 10 m/s shows as 36 km/h in the
                // default branch.
                WeatherUnitsEnum.MPS -> "${Math.round(speed)} ${context.getString(R.string.mps)}"
                WeatherUnitsEnum.MPH -> "${Math.round(speed * 2.23694f)} ${context.getString(R.string.mph)}"
                else -> "${Math.round(speed * 3.6f)} ${context.getString(R.string.kmph)}"
            }

        fun getWindDirectionName(windAngle: Float, context: Context): String =
            when {
                // The branches are tried in order, so a boundary angle goes to the earlier one:
                // 22.5 is north and 67.5 northeast. Negative angles and angles of 337.5 or more
                // also give north.
                windAngle >= 337.5f || windAngle <= 22.5f -> context.getString(R.string.wind_direction_n)
                windAngle in 22.5f..67.5f -> context.getString(R.string.wind_direction_ne)
                windAngle in 67.5f..112.5f -> context.getString(R.string.wind_direction_e)
                windAngle in 112.5f..157.5f -> context.getString(R.string.wind_direction_se)
                windAngle in 157.5f..202.5f -> context.getString(R.string.wind_direction_s)
                windAngle in 202.5f..247.5f -> context.getString(R.string.wind_direction_sw)
                windAngle in 247.5f..292.5f -> context.getString(R.string.wind_direction_w)
                windAngle in 292.5f..337.5f -> context.getString(R.string.wind_direction_nw)
                else -> ""
            }

        // --- Utilities ---

        fun capitalize(text: String?): String {
            return when {
                text == null -> ""
                // Only the first character is upper-cased and the rest is kept as is; null gives
                // an empty string.
                text.length < 2 -> text.toUpperCase()
                else -> "${text.substring(0, 1).toUpperCase()}${text.substring(1)}"
            }
        }

        /**
         * The value is a fraction: 0.456 shows as "46%", and any negative value shows as "?".
         */
        fun formatHumidity(value: Float, roundUp: Boolean): String =
            if (value < 0f) {
                "?"
            } else {
                "${Math.round(value * 100f)}%"
            }

        fun getTimeOfDayName(summary: StateSummary, context: Context): String =
            when (summary.timeOfDay) {
                StateSummary.NIGHT_TIME_OF_DAY -> context.getString(R.string.night)
                StateSummary.MORNING_TIME_OF_DAY -> context.getString(R.string.morning)
                StateSummary.DAY_TIME_OF_DAY -> context.getString(R.string.day)
                StateSummary.EVENING_TIME_OF_DAY -> context.getString(R.string.evening)
                else -> ""
            }

        fun formatDayLabel(
            context: Context,
            stateSummary: StateSummary,
            timeZone: TimeZone,
            withToday: Boolean,
            dateSDF: SimpleDateFormat
        ): String {
            // Today and tomorrow are checked only when withToday is set; any other day falls
            // through to the formatted date, which is then capitalized.
            if (withToday) {
                if (TimeUtils.isSameDay(stateSummary.time, timeZone)) {
                    return context.getString(R.string.today)
                } else if (TimeUtils.isTomorrow(stateSummary.time, timeZone)) {
                    return context.getString(R.string.tomorrow)
                }
            }
            return capitalize(TimeUtils.formatTime(stateSummary.time, timeZone, dateSDF))
        }
    }
}
