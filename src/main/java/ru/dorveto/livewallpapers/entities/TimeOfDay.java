/*
 * Tracks which phase of the day (morning, evening, day or night) the sun is in, using a table of
 * angle intervals, and writes the result into a shared State object. preparingTimeOfDay tests each
 * TimeOfDay in order against the sun's angle and direction through contain. If none matches,
 * setTimingShift finds the phase just left and the phase about to begin, and records how far the
 * sun is between them. clear and the findTiming methods move the sun to the middle of a chosen
 * phase, and toSaveString and the String[] constructor convert each interval to and from
 * tab-separated text.
 */
package ru.dorveto.livewallpapers.entities;

import ru.dorveto.livewallpapers.AppSettings;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class TimeOfDay
{
    /**
     * sGrad and fGrad are the sun angles where the interval starts and finishes, and type holds
     * one of the S_ constants.
     */
    public float fGrad, sGrad;
    public int type;
    /**
     * This is 24 h × 60 min × 60 s × 1000 ms, which gives 86400000.
     */
    public static long DAY_LENGTH = 86400000;

    /**
     * These are the phase kinds; contain and setTimingShift pair each kind with a rising or a
     * sinking sun.
     */
    public static final int S_UP = 1;
    public static final int S_DOWN = 2;
    public static final int S_DAY = 3;
    public static final int S_NIGHT = 4;

    private static final String TAG = "BS7 TimeOfDay";

    public TimeOfDay(float s, float f, int t)
    {
        sGrad = s;
        fGrad = f;
        type = t;
    }

    /**
     * val needs at least four entries, with sGrad, fGrad and the type name at indices 1 to 3;
     * parseFloat throws on text that is not a number.
     */
    public TimeOfDay(String[] val)
    {
        this(Float.parseFloat(val[1]), Float.parseFloat(val[2]), stringToType(val[3]));
    }

    /**
     * The first interval whose contain result is non-negative wins, so the order of the array
     * decides between overlapping intervals; that match also clears any earlier time shift.
     */
    public static void preparingTimeOfDay(TimeOfDay[] TimingsOfDay, State state)
    {
        // The value starts at -1, so an empty array also falls through to setTimingShift.
        float tp = -1.0f;
        for (int i = 0; i < TimingsOfDay.length; i++)
        {
            tp = TimingsOfDay[i].contain(state.sunAngle, state.sunToUp);
            if (tp >= 0) // Если попали во время дня, запоминаем его.
            {
                state.timeNow = i;
                state.timePercent = tp;
                state.isTimeShift = false;
                state.timeShiftPercent = 0.0f;
                break;
            }
        }
        if (tp < 0) // Если не попали ни в один интервал, то сдвиг во времени (timeShift)
        {
            setTimingShift(state, TimingsOfDay);
        }
    }

    /**
     * Проверка находится ли текущий угол(angle) в данном интервале
     * @param sun_position - угол солнца над горизонтом
     * @param sun_direction - false - угол уменьшается, true - угол увеличивается.
     * @return Возвращает число от 0 до 1 - положение внутри интервала, или -1, если угол не в интервале.
     */
    private float contain(float sun_position, boolean sun_direction)
    {
        // A morning interval only matches while the sun rises, and the result is the sun's
        // position between sGrad and fGrad.
        if (type == TimeOfDay.S_UP && sun_direction) //Утро, угол поднимается.
        {
            if (WallpaperUtils.isBetweenFloats(sGrad, fGrad, sun_position))
            {
                return WallpaperUtils.lerpWithRange(0, 1, sun_position, sGrad, fGrad);
            }
        }
        else if (type == TimeOfDay.S_DOWN && !sun_direction) //Вечер
        {
            // The bounds are passed as fGrad then sGrad, the reverse of the morning case, because
            // an evening interval runs down from sGrad to fGrad while the sun sinks.
            if (WallpaperUtils.isBetweenFloats(fGrad, sGrad, sun_position))
            {
                return WallpaperUtils.lerpWithRange(0, 1, sun_position, sGrad, fGrad);
            }
        }
        else if (type == TimeOfDay.S_DAY)
        {
            // Day has no upper bound in the table; it is measured from sGrad up to 90 while
            // rising, and from fGrad up to 90 while sinking.
            if (sun_direction && sun_position >= sGrad)
            {
                return WallpaperUtils.lerpWithRange(0, 1, sun_position, sGrad, 90.0f);
            }
            else if (!sun_direction && sun_position >= fGrad)
            {
                return WallpaperUtils.lerpWithRange(0, 1, sun_position, fGrad, 90.0f);
            }
        }
        else if (type == TimeOfDay.S_NIGHT)
        {
            // Night mirrors day: it is measured from sGrad down to -90 while sinking, and from
            // fGrad down to -90 while rising.
            if (!sun_direction && sun_position <= sGrad)
            {
                return WallpaperUtils.lerpWithRange(0, 1, sun_position, sGrad, -90.0f);
            }
            else if (sun_direction && sun_position <= fGrad)
            {
                return WallpaperUtils.lerpWithRange(0, 1, sun_position, fGrad, -90.0f);
            }
        }
        return -1.0f;
    }

    /**
     * Поиск сдвига во времени дня, если угол солнца не попал ни в один интервал.
     */
    private static void setTimingShift(State state, TimeOfDay[] TimingsOfDay)
    {
        // rm is the sun's full swing. The cycle is unrolled onto a line of length 2·rm, with the
        // rising half mapped to 0..rm and the sinking half to rm..2·rm, so one distance check
        // covers both directions.
        float rm = state.sunMaxAngle - state.sunMinAngle;
        float nsa;  // nsa - 0...rm*2
        if (state.sunToUp) // взошел
        {
            nsa = WallpaperUtils.lerpWithRange(0, rm, state.sunAngle, state.sunMinAngle, state.sunMaxAngle);
        }
        else
        {
            nsa = WallpaperUtils.lerpWithRange(rm, rm * 2, state.sunAngle, state.sunMaxAngle, state.sunMinAngle);
        }

        //проверяем от точки прямо сейчас
        float tmp = -1.0f;

        for (int i = 0; i < TimingsOfDay.length; i++)
        {
            // пропускаем интервалы вне диапазона углов солнца
            if (TimingsOfDay[i].fGrad > state.sunMaxAngle || TimingsOfDay[i].fGrad < state.sunMinAngle)
            {
                continue;
            }

            float tp;
            // Morning and night intervals end while the sun rises, so their fGrad is placed on the
            // rising half; day and evening ends go on the sinking half.
            if (TimingsOfDay[i].type == TimeOfDay.S_UP || TimingsOfDay[i].type == TimeOfDay.S_NIGHT)
            {
                tp = WallpaperUtils.lerpWithRange(0, rm, TimingsOfDay[i].fGrad, state.sunMinAngle, state.sunMaxAngle);
            }
            else
            {
                tp = WallpaperUtils.lerpWithRange(rm, rm * 2, TimingsOfDay[i].fGrad, state.sunMaxAngle, state.sunMinAngle);
            }
            float k;

            // k is the distance back from now to the interval's end, wrapping around the cycle.
            // For example, with rm = 80, nsa = 10 and tp = 30, k = 10 − 30 + 160 = 140.
            if (nsa >= tp)
            {
                k = nsa - tp;
            }
            else
            {
                k = nsa - tp + (rm * 2);
            }
            // -1 marks that nothing has been found yet; the smallest k selects the interval that
            // ended most recently, which becomes timeNow.
            if (tmp == -1.0f || k < tmp)
            {
                tmp = k;
                state.timeNow = i;
            }

        }

        // в какое время ближайшее попадем с того где мы были.
        float ptof = tmp;
        tmp = -1.0f;
        // The second pass mirrors the first, using start angles and the distance forward, to pick
        // the next interval into timeNext.
        for (int i = 0; i < TimingsOfDay.length; i++)
        {
            if (TimingsOfDay[i].sGrad > state.sunMaxAngle || TimingsOfDay[i].sGrad < state.sunMinAngle)
            {
                continue;
            }
            float tp;
            // Morning and day intervals start while the sun rises, so their sGrad is placed on the
            // rising half.
            if (TimingsOfDay[i].type == TimeOfDay.S_UP || TimingsOfDay[i].type == TimeOfDay.S_DAY)
            {
                tp = WallpaperUtils.lerpWithRange(0, rm, TimingsOfDay[i].sGrad, state.sunMinAngle, state.sunMaxAngle);
            }
            else
            {
                tp = WallpaperUtils.lerpWithRange(rm, rm * 2, TimingsOfDay[i].sGrad, state.sunMaxAngle, state.sunMinAngle);
            }

            float k;
            if (tp >= nsa)
            {
                k = tp - nsa;
            }
            else
            {
                k = tp - nsa + (rm * 2);
            }
            if (tmp == -1.0f || k < tmp)
            {
                tmp = k;
                state.timeNext = i;
            }
        }

        // If either pass found no usable boundary, the code falls back to the middle of interval 0
        // and sets no shift.
        if (ptof < 0 || tmp < 0) // если фаза не нашлась, то используем дефолтную.
        {
            state.timeNow = 0;
            state.isTimeShift = false;
            state.timePercent = 0.5f;
            return;
        }

        state.isTimeShift = true;
        // The shift percent places ptof inside the gap ptof + tmp; for example, 20 behind and 60
        // ahead gives a position a quarter of the way along the gap.
        state.timeShiftPercent = WallpaperUtils.lerpWithRange(0.0f, 1.0f, ptof, 0, tmp + ptof);
        // During a shift the previous phase counts as finished and the next one as not yet
        // started.
        state.timePercent = 1.0f;
        state.timePercentNext = 0.0f;
    }

    /**
     * Resets the state so the sun sits in the middle of interval timeNow, with both the current
     * and next index pointing at it; timeNow must be a valid index into timeOfDay.
     */
    public static void clear(State state, TimeOfDay[] timeOfDay, int timeNow)
    {
        state.timeNow = timeNow;
        state.timeNext = timeNow;
        state.timePercent = 0.5f;
        state.timePercentNext = 0.0f;
        state.isTimeShift = false;

        // The sun's range is fixed at ±40 degrees here, and the angles and dayNightPercent below
        // are scaled to it.
        state.sunMaxAngle = 40f;
        state.sunMinAngle = -40f;

        // dayNightPercent runs from 0 to 0.5 for morning above the horizon and from 0.5 to 1 for
        // evening above it; below the horizon it is negative, from 0 to -0.5 for evening and from
        // -0.5 to -1 for morning.
        if (timeOfDay[timeNow].type == TimeOfDay.S_UP)
        {
            state.sunAngle = WallpaperUtils.lerp(timeOfDay[timeNow].sGrad, timeOfDay[timeNow].fGrad, 0.5f);
            state.sunToUp = true;
            if (state.sunAngle >= 0f)
            {
                state.dayNightPercent = WallpaperUtils.lerpWithRange(0.0f, 0.5f, state.sunAngle, 0f, state.sunMaxAngle);
            }
            else
            {
                state.dayNightPercent = WallpaperUtils.lerpWithRange(-0.5f, -1f, state.sunAngle, state.sunMinAngle, 0f);
            }
        }
        else if (timeOfDay[timeNow].type == TimeOfDay.S_DOWN)
        {
            state.sunAngle = WallpaperUtils.lerp(timeOfDay[timeNow].sGrad, timeOfDay[timeNow].fGrad, 0.5f);
            state.sunToUp = false;
            if (state.sunAngle >= 0f)
            {
                state.dayNightPercent = WallpaperUtils.lerpWithRange(0.5f, 1f, state.sunAngle, state.sunMaxAngle, 0f);
            }
            else
            {
                state.dayNightPercent = WallpaperUtils.lerpWithRange(0f, -0.5f, state.sunAngle, 0f, state.sunMinAngle);
            }

        }
        else if (timeOfDay[timeNow].type == TimeOfDay.S_DAY)
        {
            // Day puts the sun at the top of its range, rising, with dayNightPercent at 0.5.
            state.sunAngle = state.sunMaxAngle;
            state.sunToUp = true;
            state.dayNightPercent = 0.5f;
        }
        else if (timeOfDay[timeNow].type == TimeOfDay.S_NIGHT)
        {
            // Night puts the sun at the bottom of its range, marked as rising, with
            // dayNightPercent at -0.5.
            state.sunAngle = state.sunMinAngle;
            state.sunToUp = true;
            state.dayNightPercent = -0.5f;
        }
    }

    /**
     * The method first works out the current phase from the sun's position, then steps one phase
     * forward or back and resets the state to that phase.
     */
    public static void findNextTiming(TimeOfDay[] timeOfDay, State state, boolean isPlus)
    {
        preparingTimeOfDay(timeOfDay, state);

        int timeNow = state.timeNow;

        if (isPlus)
            timeNow += 1;
        else
            timeNow -= 1;
        // The index wraps using AppSettings.timingsCount; for example, with 4 timings, index 3
        // plus 1 wraps to 0, and index 0 minus 1 wraps to 3.
        if (timeNow >= AppSettings.timingsCount) timeNow = 0;
        if (timeNow < 0) timeNow = AppSettings.timingsCount - 1;

        clear(state, timeOfDay, timeNow);
    }

    /**
     * The sun is first placed by its current angle, then clear jumps it to the middle of the given
     * phase.
     */
    public static void findTiming(TimeOfDay[] timeOfDay, State state, int timeNow)
    {
        preparingTimeOfDay(timeOfDay, state);

        clear(state, timeOfDay, timeNow);
    }

    @Override
    public String toString()
    {
        if (type == TimeOfDay.S_DAY)
            return "День     " + sGrad + " / " + fGrad;
        else if (type == TimeOfDay.S_UP)
            return "Утро " + sGrad + " / " + fGrad;
        else if (type == TimeOfDay.S_DOWN)
            return "Вечер " + sGrad + " / " + fGrad;

        else
            return "Ночь   " + sGrad + " / " + fGrad;
    }

    /**
     * The leading tab leaves an empty first field, so splitting on tabs puts sGrad, fGrad and the
     * type at indices 1 to 3, as the String[] constructor expects.
     */
    public String toSaveString()
    {
        return "\t" + sGrad + "\t" + fGrad + "\t" + typeToString() + "\t\n";
    }

    private String typeToString()
    {
        if (type == TimeOfDay.S_DAY)
            return "day";
        else if (type == TimeOfDay.S_UP)
            return "up";
        else if (type == TimeOfDay.S_DOWN)
            return "down";
        else if (type == TimeOfDay.S_NIGHT)
            return "night";
        // An unknown type saves as an empty name, which stringToType reads back as S_UP.
        return "";
    }

    private static int stringToType(String val)
    {
        // Any name other than day, down or night becomes S_UP; a null name throws.
        return val.equals("day") ? TimeOfDay.S_DAY : val.equals("down") ? TimeOfDay.S_DOWN : val.equals("night") ? TimeOfDay.S_NIGHT : TimeOfDay.S_UP;
    }
}
