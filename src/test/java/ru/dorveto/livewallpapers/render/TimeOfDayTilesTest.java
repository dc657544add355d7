/*
 * Checks that TimeOfDay.preparingTimeOfDay picks the phase for a given sun angle and direction
 * over four timing rows. It also checks how far the state is into that phase, or into the gap
 * between two phases. It then checks that Scene picks per-tile colours and blends them across
 * cloud rows and times of day.
 */
package ru.dorveto.livewallpapers.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ru.dorveto.livewallpapers.scene.ColorValue;
import ru.dorveto.livewallpapers.scene.Scene;

import org.junit.Test;

import ru.dorveto.livewallpapers.entities.State;
import ru.dorveto.livewallpapers.entities.TimeOfDay;
import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class TimeOfDayTilesTest {

    // the timing section of a scene file: start angle, end angle, type
    private static final TimeOfDay[] TIMES = {
            new TimeOfDay("\t-6\t6\tup".split("\t")),
            new TimeOfDay("\t12\t12\tday".split("\t")),
            new TimeOfDay("\t12\t-6\tdown".split("\t")),
            new TimeOfDay("\t-6\t-6\tnight".split("\t"))};

    /**
     * Each State gets a sun range of -40 to 40 degrees before preparingTimeOfDay sets the phase
     * fields the tests read.
     */
    private static State sun(float angle, boolean up) {
        State state = new State(0L, 0, 0L);
        state.sunAngle = angle;
        state.sunToUp = up;
        state.sunMinAngle = -40;
        state.sunMaxAngle = 40;
        TimeOfDay.preparingTimeOfDay(TIMES, state);
        return state;
    }

    @Test
    public void sunAngleAndDirectionPickThePhase() {
        State morning = sun(0, true);
        assertEquals(0, morning.timeNow);
        // 0 degrees lies half way from -6 to 6, the morning row, hence 0.5.
        assertEquals(0.5f, morning.timePercent, 1e-4f);
        assertEquals(1, sun(30, true).timeNow);
        // The same angle falling matches the down row (12 to -6), so the direction decides between
        // rows 0 and 2.
        assertEquals(2, sun(0, false).timeNow);
        assertEquals(3, sun(-30, false).timeNow);

        // 9 degrees rising lies between the end of morning (6) and the start of day (12)
        State gap = sun(9, true);
        assertTrue(gap.isTimeShift);
        assertEquals(0, gap.timeNow);
        assertEquals(1, gap.timeNext);
        // (9 - 6) / (12 - 6) = 0.5 of the way across the gap.
        assertEquals(0.5f, gap.timeShiftPercent, 1e-4f);
    }

    @Test
    public void tilesAreIndexedBySeasonCloudAndTimeAndBlended() {
        // one record: names in field 21, no style in 22, one colour per tile from 23 on;
        // tile i has red = i
        String[] record = new String[(WallpaperUtils.getTileCount() + 2) * 2 + 21];
        java.util.Arrays.fill(record, "");
        for (int i = 0; i < WallpaperUtils.getTileCount(); i++) record[23 + i] = i + ",0,0";
        Scene scene = new Scene(record, null);

        // The arguments (2, 3, 1) read tile 2 * 12 + 1 * 4 + 3 = 31, so the third argument steps
        // by 4 tiles and the second by 1.
        assertEquals(31, Math.round(scene.getColorValue(2, 3, 1).getRed() * 255));

        State state = new State(0L, 0, 0L);
        state.season = 1;
        // Cloudiness 0.75 puts the state half way between cloud rows 1 and 2.
        state.cloudiness = 0.75f;
        state.setClodly();
        state.timeNow = 0;
        state.timeNext = 1;
        state.timeShiftPercent = 0.5f;
        ColorValue blended = new ColorValue();
        scene.apply(blended, state);
        // tiles 16/20 (now) and 17/21 (next), half way between cloud rows and between times
        assertEquals(18.5f, blended.getRed() * 255, 1e-3f);
    }
}
