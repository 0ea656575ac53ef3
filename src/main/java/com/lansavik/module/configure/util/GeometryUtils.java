package com.lansavik.module.configure.util;

/** Plane geometry of the pattern grid. */
public class GeometryUtils {

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /** Whether the point (x, y) is within radius r of the centre (cx, cy). */
    public static boolean isInCircle(float cx, float cy, float r, int x, int y) {
        return distance(cx, cy, x, y) <= r;
    }
}
