package com.syvotia.chart;

import java.awt.geom.Point2D;

/**
 * Utility class used to project a point along a two dimensional axis, given a
 * domain and a range.
 */
class PointProjection {
    /**
     * Creates a new instance of Projection.
     */
    private PointProjection() {
        super();
    }

    /**
     * Converts point from domain to range along the x axis.
     *
     * @param domain the domain coordinate
     * @param x the point to convert
     * @param range the length of the axis
     * @return the point in the range
     */
    public static int projectX(Point2D domain, double x, int range) {

        double min = domain.getX();
        double max = domain.getY();

        // A zero-width domain uses |max| as its size, so domain (5, 5) with x 5 gives 0. Domain
        // (0, 0) has size 0 and the result stays 0.
        double size = (max == min ? Math.abs(max) : max - min);
        double res = 0.0d;
        if (size != 0) {
            res = ((x - min) / size) * range;
        }
        // The cast truncates toward zero: domain (0, 10), x 3 and range 25 give 7.5, returned as
        // 7.
        return (int) res;
    }

    /**
     * Converts point form domain to range along the y axis.
     *
     * @param domain the domain
     * @param y the point to convert
     * @param range the total length of the range
     * @return the point in the range
     */
    public static int projectY(Point2D domain, double y, int range) {
        // A zero value or a zero range projects to 0 whatever the domain is.
        if (y == 0 || range == 0) {
            // Y is zero, so the projected value is zero
            return 0;
        }

        double min = domain.getX();
        double max = domain.getY();
        if (min >= 0 && max >= 0) {
            // The domain is positive and the value is projected simply
            return (int) ((y / max) * range);
        } else if (min <= 0 && max <= 0) {
            // The domain is negative, so we project the negative value
            return (int) ((y / min) * range);
        } else if (min < 0 && y < 0) {
            // The min and the value are negative, so we have to project in
            // only the negative part of the range
            double size = Math.abs(min) + Math.abs(max);
            // For a domain spanning zero, each sign gets its share of the range. Domain (-50, 150)
            // with range 400 gives the negative side 100 pixels, so y -25 yields 50.
            return (int) ((y / min) * ((Math.abs(min) / size) * range));
        } else if (max > 0 && y > 0) {
            // The max and the value are positive, so we have to project in
            // only the positive part of the range
            double size = Math.abs(min) + Math.abs(max);
            // With the same domain, y 75 takes 75/150 of the positive share of 300, giving 150.
            return (int) ((y / max) * ((Math.abs(max) / size) * range));
        }

        // Reached only for a domain with min above 0 and max below 0, or for NaN inputs.
        return 0;
    }

    /**
     * Projects the value along the axis specified by min and max.
     * @param domain the domain
     * @param value the value to project
     * @param range the length of the range
     * @param verticalAxis <code>true</code> if value is on the vertical axis
     * @return the projected value
     */
    public static int project(Point2D domain, double value, int range, boolean verticalAxis) {
        if (verticalAxis) {
            return projectY(domain, value, range);
        } else {
            return projectX(domain, value, range);
        }
    }

    /**
     * Returns the length of one interval of the domain.
     *
     * @param domain the domain
     * @param amount number of intervals
     * @return the length of the interval
     */
    public static int spanOf(final Point2D domain, final int amount) {
        int interval = 0;
        double min = domain.getX();
        double range = domain.getY() - min;
        if (amount != 0) {
            // The cast applies to range before the division, so the division is on ints: domain
            // (0, 100) with 3 intervals gives 33. Zero intervals give 0 instead of a division
            // error.
            interval = (int) range / amount;
        }
        return interval;
    }
}
