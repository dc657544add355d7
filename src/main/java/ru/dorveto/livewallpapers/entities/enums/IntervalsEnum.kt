/*
 * Millisecond lengths of common time spans, as compile-time constants in a class that cannot be
 * instantiated.
 */
package ru.dorveto.livewallpapers.entities.enums

class IntervalsEnum private constructor() {

    companion object {
        const val I5M = 1000L * 60 * 5
        const val I10M = 1000L * 60 * 10
        const val I1H = 1000L * 60 * 60
        const val I30M = 1000L * 60 * 30
        const val I1M = 1000L * 60
        /**
         * I1D is 86,400,000 ms, I2H 7,200,000 ms and I6H 21,600,000 ms.
         */
        const val I1D = I1H * 24
        const val I2H = I1H * 2
        const val I6H = I1H * 6
    }
}
