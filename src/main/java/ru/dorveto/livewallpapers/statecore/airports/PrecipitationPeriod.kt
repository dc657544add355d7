package ru.dorveto.livewallpapers.statecore.airports

/**
 * Stores the parameters of one precipitation forecast period
 */
class PrecipitationPeriod(private val mother: MetNoSource, private val startTime: Long, private val endTime: Long, precipitation: Float, symbolNumber: Int) {
    /**
     * Precipitation per hour
     */
    private val precipitation: Float
    private val precipitationType: Int
    /**
     * Whether the period has thunder
     */
    val thunder: Boolean
    /**
     * Return period start time
     */
    fun getStartTime(): Long {
        return startTime
    }

    /**
     * Return period end time
     */
    fun getEndTime(): Long {
        return endTime
    }

    /**
     * Return precipitation type
     */
    fun getPrecipitationType(): Int {
        return precipitationType
    }

    /**
     * Return precipitation value
     */
    fun getPrecipitation(): Float {
        return precipitation
    }

    fun isActiveAt(time: Long): Boolean {
        // Both ends are inclusive, so a time on a boundary is active in two adjacent periods.
        return this.startTime <= time && this.endTime >= time
    }

    init {
        // For example, 105 is treated as 5.
        var symbolNumber = symbolNumber
        if (symbolNumber > 100) {
            symbolNumber -= 100 // symbols above 100 repeat the ones below
        }

        // A zero amount gives type 0 whatever the symbol; thunder below does not depend on the
        // amount.
        precipitationType = if (precipitation != 0.0f) {
            when (symbolNumber) {
                5, 6, 9, 10, 11, 22, 25, 24, 30, 40, 41, 46 -> 1 // rain
                8, 13, 14, 21, 28, 29, 33, 34, 44, 45, 49, 50 -> 2 // snow
                7, 12, 20, 23, 26, 27, 31, 32, 42, 43, 47, 48 -> 3 // sleet
                else -> 0
            }
        } else {
            0
        }

        thunder = symbolNumber == 6 || symbolNumber == 11 || symbolNumber == 14 || symbolNumber in 20..34

        // value per hour of the period
        this.precipitation = precipitation / (((endTime - startTime) / 1000 / 60 / 60))
    }
}
