/*
 * Checks how State picks its weather type from cloudiness, precipitation and thunder, and how
 * WeatherResponse.fillState blends a frame State between two forecast points. The helper typeOf
 * fills a fresh State and calls setWeatherType, which must run after the fields are set because it
 * only reads them. The blend test builds two points an hour apart and reads every field of a frame
 * three quarters of the way between them.
 */
package ru.dorveto.livewallpapers.entities

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.dorveto.livewallpapers.entities.enums.WeatherTypeEnum

class StateTest {

    private fun typeOf(cloudiness: Float, precipitationType: Int = 0, precipitation: Float = 0f, thunder: Boolean = false): Int {
        // The arguments 0L, 2 and 0L have no effect on the weather type: only the four fields set
        // below feed setWeatherType.
        val state = State(0L, 2, 0L)
        state.cloudiness = cloudiness
        state.precipitationType = precipitationType
        state.precipitation = precipitation
        state.thunder = thunder
        state.setWeatherType()
        return state.weatherType
    }

    @Test
    fun weatherTypeFromCloudsPrecipitationAndThunder() {
        assertEquals(WeatherTypeEnum.CLEAR, typeOf(0.1f))
        assertEquals(WeatherTypeEnum.CLOUD, typeOf(0.9f))
        // Thunder with no precipitation type still gives plain CLOUD, so thunder only shows
        // together with precipitation.
        assertEquals(WeatherTypeEnum.CLOUD, typeOf(0.9f, thunder = true))
        // Precipitation type 1 is rain, 2 snow and 3 sleet, as the expected names show. A small
        // amount under medium cloud keeps the sun in the type.
        assertEquals(WeatherTypeEnum.LIGHT_RAIN_SUN, typeOf(0.45f, 1, 0.2f))
        assertEquals(WeatherTypeEnum.SNOW_THUNDER, typeOf(1f, 2, 1f, true))
        assertEquals(WeatherTypeEnum.LIGHT_SLEET_THUNDER_SUN, typeOf(0.2f, 3, 0.1f, true))
        // a day with both clear and overcast hours is partly cloudy
        assertEquals(WeatherTypeEnum.PARTLY_CLOUD, State.getWeatherType(0, 0, true, true, false))
    }

    @Test
    fun frameStateIsBlendedBetweenForecastPoints() {
        val a = State(0L, 2, 5L).apply {
            temperature = 10f; windDirection = 350f; precipitationType = 1; precipitation = 0.8f
            cloudiness = 0.9f; setWeatherType()
        }
        val b = State(3600000L, 2, 5L).apply {
            temperature = 20f; windDirection = 30f; cloudiness = 0.1f; setWeatherType()
        }
        // The frame's time, 2700000 ms, is 0.75 of the way from a at 0 ms to b at 3600000 ms.
        val frame = State(2700000L, 0, 0L)
        assertEquals(WeatherResponse.GetStateResult.ACTUAL_WEATHER, WeatherResponse.fillState(arrayOf(a, b), frame))
        // 10 + 0.75 × (20 − 10) = 17.5.
        assertEquals(17.5f, frame.temperature, 0.01f)
        // The wind turns the short way across north. From 350° to 30° is +40°, so 350 + 0.75 × 40
        // = 380, which wraps to 20°.
        assertEquals(20f, frame.windDirection, 0.01f)
        // 0.9 + 0.75 × (0.1 − 0.9) = 0.3. Likewise precipitation 0.8 + 0.75 × (0 − 0.8) = 0.2.
        assertEquals(0.3f, frame.cloudiness, 0.01f)
        assertEquals(0.2f, frame.precipitation, 0.01f)
        assertEquals(1, frame.precipitationType)   // the rain fades out instead of stopping
        assertEquals(b.weatherType, frame.weatherType)
        // The frame was built with 0 but takes the source 2 that both points carry, while its own
        // time is kept.
        assertEquals(2, frame.weatherSource)
        assertEquals(2700000L, frame.time)
    }
}
