/*
 * Groups a time-ordered array of states into consecutive runs that share a period key, and reduces
 * each run to one summary. A run's summary holds the minimum, maximum and average temperature and
 * a combined weather type. createSummaryArray finds the runs through a caller-given function that
 * returns a key and a time-of-day code for each state, then hands each run's index range to
 * createSummary.
 */
package ru.dorveto.livewallpapers.entities

class StateSummary {
    var time: Long = 0
    var minTemperature = 0f
    var maxTemperature = 0f
    var averageTemperature = 0f
    var weatherType = 0
    var description: String? = null
    var timeOfDay: Int = 0

    companion object {
        /**
         * Time-of-day codes stored in timeOfDay; in createSummaryArray they come from the second
         * element of the period array.
         */
        const val NIGHT_TIME_OF_DAY = 0
        const val MORNING_TIME_OF_DAY = 1
        const val DAY_TIME_OF_DAY = 2
        const val EVENING_TIME_OF_DAY = 3
        const val ALL_DAY_TIME_OF_DAY = 10

        /**
         * Summarises states[start..finish] inclusive, so the caller must pass start <= finish,
         * both within the array. The minimum and maximum start from states[start] and are then
         * updated by the loop.
         */
        private fun createSummary(states: Array<State>, start: Int, finish: Int, time: Long, timeType: Int): StateSummary {
            var anyBadClouds = false
            var anyGoodClouds = false
            var thunder = false
            var precipitationType = 0
            var precipitationValue = 0
            val summary = StateSummary()
            summary.time = time
            summary.timeOfDay = timeType
            summary.minTemperature = states[start].temperature
            summary.maxTemperature = summary.minTemperature
            summary.averageTemperature = 0f
            var i = start
            while (i <= finish) {
                if (states[i].temperature < summary.minTemperature) {
                    summary.minTemperature = states[i].temperature
                }
                if (states[i].temperature > summary.maxTemperature) {
                    summary.maxTemperature = states[i].temperature
                }
                summary.averageTemperature += states[i].temperature
                if (states[i].thunder) {
                    thunder = true
                }
                // Precipitation types merge: 1 and 2 seen in the same run become 3, and 3 stays 3
                // once seen.
                if (states[i].precipitationType == 1) {
                    precipitationType = if (precipitationType == 2) 3 else 1
                }
                if (states[i].precipitationType == 2) {
                    precipitationType = if (precipitationType == 1) 3 else 2
                }
                if (states[i].precipitationType == 3) {
                    precipitationType = 3
                }
                // The precipitation level is 2 if any state with precipitation exceeds
                // BORDER_PRECIPATION, 1 if some state has precipitation but none exceeds it, and 0
                // if no state has any.
                if (states[i].precipitationType != 0) {
                    if (states[i].precipitation > State.BORDER_PRECIPATION) {
                        precipitationValue = 2
                    } else if (precipitationValue == 0) {
                        precipitationValue = 1
                    }
                }
                // Both cloud flags can be true in the same run, since each flag is set by a
                // different threshold.
                if (states[i].cloudiness > State.BORDER_CLEAR) {
                    anyBadClouds = true
                }
                if (states[i].cloudiness <= State.BORDER_PARTY_CLOUD) {
                    anyGoodClouds = true
                }
                i++
            }
            // The average divides the sum by the run length; for temperatures 10, 12 and 14 over
            // indices 0..2 it is 36 / 3 = 12.
            summary.averageTemperature = summary.averageTemperature / (finish - start + 1)
            summary.weatherType = State.getWeatherType(precipitationType, precipitationValue, anyBadClouds, anyGoodClouds, thunder)
            return summary
        }

        /**
         * Returns one summary per run of consecutive states whose period key (element 0) is equal.
         * A null or empty array gives an empty list. Equal keys are not merged across runs, so
         * keys A, B, A give three summaries.
         */
        fun createSummaryArray(states: Array<State>?, getTimePeriod: (State) -> LongArray): ArrayList<StateSummary> {
            var prevInterval: LongArray? = null
	        var prevIndex = 0
            var curIndex = 0
            val summaries = ArrayList<StateSummary>()
            if (states == null || states.isEmpty()) {
                return summaries
            }
            prevInterval = getTimePeriod(states[0])
            val totalStates = states.size
            var isNewInterval = false
            for (i in 0 until totalStates) {
                val curInterval = getTimePeriod(states[i])
                // Trace for keys A, A, B: i=0 and i=1 extend the run to curIndex 1; at i=2 the key
                // changes, so the A run 0..1 is closed; the B run is then opened at index 2 and
                // closed again because index 2 is the last.
                if (prevInterval!![0] == curInterval[0]) {
                    curIndex = i
                } else {
                    isNewInterval = true
                }
                if (isNewInterval) {
                    summaries.add(
                        createSummary(
                            states,
                            prevIndex,
                            curIndex,
                            prevInterval[0],
                            prevInterval[1].toInt()
                        )
                    )
                    prevIndex = i
                    curIndex = prevIndex
                    prevInterval = curInterval
                    isNewInterval = false
                }
                // The last run is closed with the last state, even when that state opened it.
                if (i == states.size - 1) {
                    summaries.add(createSummary(states, prevIndex, curIndex, prevInterval!![0], prevInterval[1].toInt()))
                }
            }
            return summaries
        }
    }
}
