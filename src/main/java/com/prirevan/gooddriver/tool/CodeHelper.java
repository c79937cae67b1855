package com.prirevan.gooddriver.tool;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's route line format: the encoded polyline form. Each point is stored as its latitude
 * and longitude in units of 1e-5 degree, each written as the difference from the previous point
 * (the first from 0). A difference is shifted left by one, inverted when negative, and written in
 * 5-bit groups from the low end, each group plus 0x20 when more follow, plus 63 as a character.
 */
public class CodeHelper {

    private static final double PRECISION = 1E5;

    /**
     * The points, each {lat, lng}; an empty line gives an empty list, a broken line null.
     */
    public static List<double[]> decodeLine(String line) {
        if (line == null) return null;
        List<double[]> points = new ArrayList<>();
        int index = 0;
        int length = line.length();
        long lat = 0, lng = 0;
        try {
            while (index < length) {
                long[] dLat = readValue(line, index);
                index = (int) dLat[1];
                long[] dLng = readValue(line, index);
                index = (int) dLng[1];
                lat += dLat[0];
                lng += dLng[0];
                points.add(new double[]{lat / PRECISION, lng / PRECISION});
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return points;
    }

    /**
     * {value, next index}.
     */
    private static long[] readValue(String line, int index) {
        long result = 0;
        int shift = 0;
        int b;
        do {
            if (index >= line.length()) throw new IllegalArgumentException("line ends inside a value");
            b = line.charAt(index++) - 63;
            if (b < 0 || b > 63) throw new IllegalArgumentException("character out of range");
            result |= (long) (b & 0x1F) << shift;
            shift += 5;
            if (shift > 60) throw new IllegalArgumentException("value too long");
        } while (b >= 0x20);
        long value = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
        return new long[]{value, index};
    }
}
