/*
 * Loads airport entries from a fixed-width text asset and finds the one closest to a coordinate.
 * loadAirports reads every line, parseAirports builds an Airport from each 18-character line, and
 * findNearest scans the array by haversine distance. A null array from a failed load makes
 * findNearest return null.
 */
package ru.dorveto.livewallpapers.statecore.airports;

import android.content.Context;

import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import ru.dorveto.livewallpapers.util.WallpaperUtils;

public class Airport {
    private String code;
    private float latitude;
    private float longitude;

    /**
     * Characters 0–5 hold the code, 5–12 the latitude and 12 to the end the longitude; each
     * coordinate is an integer in hundredths with an optional plus sign, so a latitude field "
     * +4857" becomes 4857 / 100 = 48.57. A non-numeric field throws NumberFormatException, which
     * is not caught here.
     */
    private Airport(String rawString) {
        code = rawString.substring(0,5).trim();
        latitude = Integer.parseInt(rawString.substring(5,12).trim().replace("+","")) / 100f;
        longitude = Integer.parseInt(rawString.substring(12).trim().replace("+","")) / 100f;
    }

    /**
     * Returns null if the asset cannot be opened or read, and an empty array if no line has the
     * expected length.
     */
    public static Airport[] loadAirports(String filename, Context context) {
        try {
            InputStream is = context.getAssets().open(filename);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            Array<String> rawAirports = new Array<String>();
            String line;
            while ((line = reader.readLine()) != null) {
                rawAirports.add(line);
            }
            reader.close();
            Airport[] airports = parseAirports(rawAirports);
            return airports;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    private static Airport[] parseAirports(Array<String> rawAirports) {
        Array<Airport> airports = new Array<Airport>();
        for (String string:rawAirports) {
            // Lines of any other length, such as blank lines, are skipped, which also keeps the
            // substring calls within range.
            if (string.length() == 18) airports.add(new Airport(string));
        }
        return airports.toArray(Airport.class);
    }

    public static Airport findNearest(float latitude, float longitude, Airport[] airports, float maxDistance) {
        if (airports == null) return null;
        Airport nearest = null;
        // Because the search starts at maxDistance + 1, an airport qualifies only if its distance
        // is below that value; if none does, or the array is empty, null is returned.
        float distance, nearestDistance = maxDistance + 1;
        for (Airport airport:airports) {
            distance = WallpaperUtils.haversineDistance(latitude, longitude, airport.latitude, airport.longitude);
            // The strict comparison keeps the earlier airport when two are equally distant.
            if (distance<nearestDistance) {
                nearestDistance = distance;
                nearest = airport;
            }
        }
        return nearest;
    }

    public final String getCode() {
        return code;
    }
}
