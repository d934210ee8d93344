/*
 * Darkens or lightens a packed color by scaling the value (brightness) channel of its HSV form by
 * 0.9 or 1.1. Color.HSVToColor(float[]) returns an opaque color, so any alpha in the input is
 * dropped.
 */
package com.zenrevex.android.util;

import android.graphics.Color;

/**
 * Color utility
 * 
 */
public class ColorUtil {

    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        hsv[2] *= 0.9f;

        return Color.HSVToColor(hsv);
    }

    public static int lightenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        hsv[2] *= 1.1f;

        return Color.HSVToColor(hsv);
    }
}
