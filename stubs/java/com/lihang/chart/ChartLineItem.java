/*
 * Stand-in for com.lihang.chart.ChartLineItem, written for the ChartLineView stand-in: one line of
 * the chart (its values, colour resource, description shown on touch, shadow fill, grow animation).
 */
package com.lihang.chart;

import java.util.List;

public class ChartLineItem {
    final List<Integer> points;
    final int colorRes;
    final String description;
    final boolean shadow;
    final boolean anim;

    public ChartLineItem(List<Integer> points, int colorRes, String description, boolean shadow, boolean anim) {
        this.points = points;
        this.colorRes = colorRes;
        this.description = description;
        this.shadow = shadow;
        this.anim = anim;
    }
}
