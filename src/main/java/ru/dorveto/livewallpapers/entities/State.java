/*
 * Holds one moment's weather, sun and scene-tile values as public mutable fields that forecasts
 * and the renderer fill and copy. copyFrom copies everything and copyWeatherFrom copies only the
 * weather. The two-state copyWeatherFrom blends between forecast points by time. setWeatherType,
 * setLWPSeason and setClodly derive the values the scene draws with from the raw fields. The last
 * two read AppSettings.tileRows, tileLayers and season, so they follow the tile counts AppSettings
 * holds when they run. sortArray orders a forecast list so that neighbours can be blended.
 */
package ru.dorveto.livewallpapers.entities;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.entities.enums.SeasonEnum;
import ru.dorveto.livewallpapers.entities.enums.WeatherTypeEnum;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

/**
 * Weather and sun at one moment: a forecast point, or the state a frame is drawn with.
 */
public class State {

    /** Precipitation above this counts as heavy. */
    public static final float BORDER_PRECIPATION = 0.4f;
    /** Cloudiness up to this counts as clear sky. */
    public static final float BORDER_CLEAR = 0.25f;
    /** Cloudiness up to this counts as partly cloudy. */
    public static final float BORDER_PARTY_CLOUD = 0.6f;

    public long time;
    public TimeZone timeZone;
    public boolean needPreparing;
    /** 1 METAR, 2 met.no, 3 Dark Sky, 4 Weather Underground, 0 none. */
    public int weatherSource;
    public long downloadTime;

    public float temperature;
    public float temperatureFeelsLike;
    public float dewpointTemperature;
    /** 0..1 */
    public float cloudiness;
    /** 0..1 */
    public float fog;
    /** 0..1, -1 = unknown */
    public float humidity;
    /** hPa */
    public float pressure;
    /** m/s */
    public float windSpeed;
    /** degrees */
    public float windDirection;
    public float precipitation;
    public float precipitationProbability;
    /** 0 none, 1 rain, 2 snow, 3 sleet */
    public int precipitationType;
    public boolean thunder;
    public String description;
    /** WeatherTypeEnum */
    public int weatherType;

    public int season;
    /** 0 new moon, 0.5 full moon */
    public float moonPhase;

    /** Sun elevation and today's lowest and highest elevation, in degrees. */
    public float sunAngle;
    public float sunMinAngle;
    public float sunMaxAngle;
    public boolean sunToUp;
    /** 0..1 from sunrise to sunset, 0..-1 through the night. */
    public float dayNightPercent;
    public long sunrise;
    public long sunset;

    /** Phase of day (TimeOfDay index) and the progress through it. */
    public int timeNow;
    public int timeNext;
    public float timePercent;
    public float timePercentNext;
    public float timeShiftPercent;
    public boolean isTimeShift;

    /** Cloud level of the scene tiles and the blend towards the next level. */
    public int cloudly;
    public float cloudlyPercent;
    public boolean isCloudlyShift;

    public State(long time, int weatherSource, long downloadTime) {
        this.time = time;
        this.weatherSource = weatherSource;
        this.downloadTime = downloadTime;
    }

    public void copyFrom(State s) {
        time = s.time;
        timeZone = s.timeZone;
        needPreparing = s.needPreparing;
        // copyFrom goes through copyWeatherFrom, so a weather field added there is copied here
        // too.
        copyWeatherFrom(s);
        season = s.season;
        moonPhase = s.moonPhase;
        sunAngle = s.sunAngle;
        sunMinAngle = s.sunMinAngle;
        sunMaxAngle = s.sunMaxAngle;
        sunToUp = s.sunToUp;
        dayNightPercent = s.dayNightPercent;
        sunrise = s.sunrise;
        sunset = s.sunset;
        timeNow = s.timeNow;
        timeNext = s.timeNext;
        timePercent = s.timePercent;
        timePercentNext = s.timePercentNext;
        timeShiftPercent = s.timeShiftPercent;
        isTimeShift = s.isTimeShift;
        cloudly = s.cloudly;
        cloudlyPercent = s.cloudlyPercent;
        isCloudlyShift = s.isCloudlyShift;
    }

    /** Copies the weather of s; time, sun and season stay. */
    public void copyWeatherFrom(State s) {
        weatherSource = s.weatherSource;
        downloadTime = s.downloadTime;
        temperature = s.temperature;
        temperatureFeelsLike = s.temperatureFeelsLike;
        dewpointTemperature = s.dewpointTemperature;
        cloudiness = s.cloudiness;
        fog = s.fog;
        humidity = s.humidity;
        pressure = s.pressure;
        windSpeed = s.windSpeed;
        windDirection = s.windDirection;
        precipitation = s.precipitation;
        precipitationProbability = s.precipitationProbability;
        precipitationType = s.precipitationType;
        thunder = s.thunder;
        description = s.description;
        weatherType = s.weatherType;
    }

    /** The weather between a and b at this state's time. */
    public void copyWeatherFrom(State a, State b) {
        // The fraction is where this state's time falls between a.time and b.time. With a at 12 h,
        // b at 15 h and this state at 13 h, it is about 1/3.
        copyWeatherFrom(a, b, WallpaperUtils.lerpByTime(0f, 1f, time, a.time, b.time));
    }

    /**
     * The weather between a (fraction 0) and b (fraction 1). Values are blended; the kind of
     * weather comes from the nearer state, and a precipitation type from whichever state has one,
     * so rain fades out instead of stopping half way.
     */
    public void copyWeatherFrom(State a, State b, float fraction) {
        // The nearer state first supplies every weather field, including source, description,
        // weather type and precipitation type. The lines after it then overwrite the numeric ones.
        // At exactly 0.5, b is the nearer state.
        State near = fraction < 0.5f ? a : b;
        copyWeatherFrom(near);
        temperature = WallpaperUtils.lerp(a.temperature, b.temperature, fraction);
        temperatureFeelsLike = WallpaperUtils.lerp(a.temperatureFeelsLike, b.temperatureFeelsLike, fraction);
        dewpointTemperature = WallpaperUtils.lerp(a.dewpointTemperature, b.dewpointTemperature, fraction);
        cloudiness = WallpaperUtils.lerp(a.cloudiness, b.cloudiness, fraction);
        fog = WallpaperUtils.lerp(a.fog, b.fog, fraction);
        // A humidity of -1 means unknown, so values are blended only when both are known;
        // otherwise the nearer state's value stays.
        if (a.humidity >= 0 && b.humidity >= 0) {
            humidity = WallpaperUtils.lerp(a.humidity, b.humidity, fraction);
        }
        pressure = WallpaperUtils.lerp(a.pressure, b.pressure, fraction);
        windSpeed = WallpaperUtils.lerp(a.windSpeed, b.windSpeed, fraction);
        // Wind direction is blended as an angle on a 360 circle rather than as a plain number.
        windDirection = WallpaperUtils.lerpAngle(a.windDirection, b.windDirection, 360f, fraction);
        precipitation = WallpaperUtils.lerp(a.precipitation, b.precipitation, fraction);
        precipitationProbability = WallpaperUtils.lerp(a.precipitationProbability, b.precipitationProbability, fraction);
        // When both states have a type, the nearer one's stays. When one of them is 0, the other's
        // type is kept over the whole blend while precipitation falls towards 0.
        if (a.precipitationType == 0) precipitationType = b.precipitationType;
        else if (b.precipitationType == 0) precipitationType = a.precipitationType;
    }

    /** Sets weatherType from precipitation, cloudiness and thunder. */
    public void setWeatherType() {
        // Rain with precipitation 0.5 gives level 2, and 0.3 gives level 1. Type 0 always gives 0.
        int precipitationLevel = precipitationType == 0 ? 0 : precipitation > BORDER_PRECIPATION ? 2 : 1;
        weatherType = getWeatherType(precipitationType, precipitationLevel,
                cloudiness > BORDER_CLEAR, cloudiness <= BORDER_PARTY_CLOUD, thunder);
    }

    /** Keeps the season within the scene's seasons; a season chosen in the settings wins. */
    public void setLWPSeason() {
        if (AppSettings.season >= 0) season = AppSettings.season;
        if (season < 0 || season >= AppSettings.tileLayers) season = SeasonEnum.SUMMER;
    }

    /** Sets the cloud level of the scene tiles from cloudiness. */
    public void setClodly() {
        // With 3 rows, last is 2. Cloudiness 0.7 gives level 1.4, so cloudly is 1, cloudlyPercent
        // 0.4 and the shift is on. Cloudiness 1 gives level 2, which is the last level with no
        // blend.
        int last = AppSettings.tileRows - 1;
        float level = WallpaperUtils.clampUnit(cloudiness) * last;
        cloudly = (int) level;
        if (cloudly >= last) {
            // With no rows, last is -1 and the max keeps cloudly at 0.
            cloudly = Math.max(last, 0);
            cloudlyPercent = 0f;
        } else {
            cloudlyPercent = level - cloudly;
        }
        isCloudlyShift = cloudlyPercent > 0f;
    }

    /** Sorts by time, earliest first. */
    public static void sortArray(List<State> states) {
        // Long.compare avoids the overflow that subtracting two long times and casting to int
        // could give. Collections.sort is stable, so states with equal times keep their order.
        Collections.sort(states, new Comparator<State>() {
            @Override
            public int compare(State s1, State s2) {
                return Long.compare(s1.time, s2.time);
            }
        });
    }

    /**
     * precipitationLevel: 0 none, 1 light, 2 heavy. Bad clouds are above BORDER_CLEAR, good ones
     * at or below BORDER_PARTY_CLOUD; with both the sky is partly cloudy. Precipitation types
     * count up from 4 in blocks of four (light with sun, light, heavy with sun, heavy), the
     * thunder block after each type's own.
     */
    public static int getWeatherType(int precipitationType, int precipitationLevel, boolean anyBadClouds,
                                     boolean anyGoodClouds, boolean thunder) {
        if (precipitationType == 0 || precipitationLevel == 0) {
            if (anyBadClouds && anyGoodClouds) return WeatherTypeEnum.PARTLY_CLOUD;
            if (anyBadClouds) return WeatherTypeEnum.CLOUD;
            return WeatherTypeEnum.CLEAR;
        }
        // Each precipitation type takes a block of eight: four plain variants, then four with
        // thunder. Snow (type 2), heavy, without good clouds and without thunder gives
        // LIGHT_RAIN_SUN + 8 + 2 + 1, which is LIGHT_RAIN_SUN + 11.
        int type = WeatherTypeEnum.LIGHT_RAIN_SUN + (precipitationType - 1) * 8 + (thunder ? 4 : 0);
        if (precipitationLevel == 2) type += 2;
        // Without good clouds there is no sun, so the next variant, the one without sun, is
        // picked.
        if (!anyGoodClouds) type += 1;
        return type;
    }
}
