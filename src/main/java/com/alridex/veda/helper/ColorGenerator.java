/*
 * Darkens a colour through its HSV value alone: pure red, (0, 1, 1), becomes (0, 1, 0.8). Hue and
 * saturation stay the same, and alpha is dropped.
 */
package com.alridex.veda.helper;

import android.graphics.Color;

public class ColorGenerator {

    private final int color;

    public ColorGenerator(int color) {
        this.color = color;
    }

    /**
     * Returns the HSV of a darker shade of the colour, a fifth less bright, for the status bar.
     */
    public float[] generateDarkColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return hsv;
    }
}
