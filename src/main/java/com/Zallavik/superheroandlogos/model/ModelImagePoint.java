/*
 * Pairs a Point with two packed color ints.
 */
package com.Zallavik.superheroandlogos.model;

import android.graphics.Point;

public class ModelImagePoint {
    public int color;
    public int old_color;
    public Point point;

    /**
     * The argument order is color, point, old_color, so old_color comes last rather than next to
     * color.
     */
    public ModelImagePoint(int color, Point point, int old_color) {
        this.color = color;
        this.old_color = old_color;
        this.point = point;
    }
}
