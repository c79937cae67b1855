package com.prirevan.gooddriver.util;

/**
 * Heading arithmetic. A heading (direct) is in compass degrees: 0 north, clockwise, 0 to 360.
 * Points are (x, y) = (longitude E6, latitude E6).
 */
public class MathTool {

    /**
     * Compass heading to the mathematical angle (0 east, counter-clockwise), in degrees.
     */
    public static double direct2Degrees(float direct) {
        return 90.0 - direct;
    }

    /**
     * The angle between two headings, 0 to 180.
     */
    public static float getAngle(float direct1, float direct2) {
        float diff = Math.abs(direct1 - direct2) % 360f;
        return diff > 180f ? 360f - diff : diff;
    }

    public static float getAngle(float direct1, int direct2) {
        return getAngle(direct1, (float) direct2);
    }

    /**
     * The heading from (x1, y1) to (x2, y2), 0 to 360; the same point gives 0.
     */
    public static float getDirect(int x1, int y1, int x2, int y2) {
        double dx = (double) x2 - x1;
        double dy = (double) y2 - y1;
        if (dx == 0 && dy == 0) return 0f;
        double degrees = Math.toDegrees(Math.atan2(dx, dy));
        if (degrees < 0) degrees += 360.0;
        return (float) degrees;
    }

    /**
     * The scalar product of (x - x1, y - y1) and (x2 - x1, y2 - y1): between 0 and the squared
     * length of the second vector when (x, y) projects onto the segment from (x1, y1) to (x2, y2).
     */
    public static float vectorProduct(int x, int y, int x1, int y1, int x2, int y2) {
        double ax = (double) x - x1;
        double ay = (double) y - y1;
        double bx = (double) x2 - x1;
        double by = (double) y2 - y1;
        return (float) (ax * bx + ay * by);
    }
}
