/*
 * Calendar helpers that work in a caller-given time zone. They compare dates by day and year, map
 * hours to four six-hour periods and round a calendar up to an even hour. Every method builds its
 * own Calendar, except alignToTwoHourSlot, which changes the calendar it is given. formatTime also
 * sets the time zone on the formatter it is passed.
 */
package ru.dorveto.livewallpapers.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class TimeUtils {

    companion object {

        @JvmStatic
        fun formatTime(time: Long, timeZone: TimeZone, timeSDF: SimpleDateFormat): String {
            val calendar = Calendar.getInstance(timeZone)
            calendar.timeInMillis = time
            // The passed formatter keeps this zone after the call, so callers that share a
            // formatter see the last zone used.
            timeSDF.timeZone = timeZone
            return timeSDF.format(calendar.time)
        }

        fun isSameDay(time: Long, timeZone: TimeZone): Boolean {
            // Compares against the current moment, so the result depends on when the method is
            // called.
            val nowCalendar = Calendar.getInstance(timeZone)
            val compareCalendar = Calendar.getInstance(timeZone)
            compareCalendar.timeInMillis = time
            return nowCalendar[Calendar.YEAR] == compareCalendar[Calendar.YEAR] && nowCalendar[Calendar.DAY_OF_YEAR] == compareCalendar[Calendar.DAY_OF_YEAR]
        }

        fun isTomorrow(time: Long, timeZone: TimeZone): Boolean {
            val nowCalendar = Calendar.getInstance(timeZone)
            // Adding one day through the Calendar rolls the year over, so on the last day of a
            // year, day 1 of the next year counts as tomorrow.
            nowCalendar.add(Calendar.DAY_OF_YEAR, 1)
            val compareCalendar = Calendar.getInstance(timeZone)
            compareCalendar.timeInMillis = time
            return nowCalendar[Calendar.YEAR] == compareCalendar[Calendar.YEAR] && nowCalendar[Calendar.DAY_OF_YEAR] == compareCalendar[Calendar.DAY_OF_YEAR]
        }

        fun alignToTwoHourSlot(calendar: Calendar, mainMode: Boolean) {
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            // Rounds up to the next even hour, always strictly later: 13:25 becomes 13:00, then
            // 14:00 and stops; 14:10 becomes 14:00, then 15:00, then 16:00.
            calendar.add(Calendar.HOUR_OF_DAY, 1)
            while (calendar[Calendar.HOUR_OF_DAY] % 2 == 1) {
                calendar.add(Calendar.HOUR_OF_DAY, 1)
            }
        }

        fun getPeriodIndex(calendar: Calendar): Int {
            val currentHour = calendar[Calendar.HOUR_OF_DAY]
            // Hours 0-5 give 0, 6-11 give 1, 12-17 give 2 and 18-23 give 3; for example hour 13
            // gives 2.
            return currentHour / 6
        }

        // Compares the calendar days of both times: negative, zero or positive when time2's day is earlier, the same or later
        fun compareDays(time1: Long, time2: Long, timeZone: TimeZone): Int {
            val calendar1 = Calendar.getInstance(timeZone)
            calendar1.timeInMillis = time1
            val calendar2 = Calendar.getInstance(timeZone)
            calendar2.timeInMillis = time2
            // A day of year is never above 366, so the key keeps order across years: day 365 of
            // year Y gives 366*Y+365, which is less than day 1 of year Y+1, 366*Y+367.
            return (calendar2[Calendar.DAY_OF_YEAR] + 366 * calendar2[Calendar.YEAR]).compareTo(calendar1[Calendar.DAY_OF_YEAR] + 366 * calendar1[Calendar.YEAR])
        }

        fun getDayPeriod(time: Long, timeZone: TimeZone): Int {
            val calendar = Calendar.getInstance(timeZone)
            calendar.timeInMillis = time
            return getPeriodIndex(calendar)
        }
    }
}
