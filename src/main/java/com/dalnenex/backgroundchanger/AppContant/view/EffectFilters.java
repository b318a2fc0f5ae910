/*
 * Builds 4x5 colour matrices in row-major order, one row each for R, G, B and A with four
 * multipliers and an offset, and installs them on the ImageView as a ColorMatrixColorFilter.
 * Results are clamped to 0-255. channels builds scale-plus-offset matrices, saturation wraps
 * ColorMatrix.setSaturation, and grey sends weighted luminance to all three channels. Every effect
 * replaces the filter set before it.
 */
package com.dalnenex.backgroundchanger.AppContant.view;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/** Colour effects for an ImageView; effect 0 restores the original colours. */
public class EffectFilters {

    private static void apply(ImageView view, float[] matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    // Scales each channel and adds an offset (0-255) to all three.
    private static float[] channels(float r, float g, float b, float offset) {
        return new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0};
    }

    /**
     * 0 gives grey, 1 leaves colours as they are, and values above 1 strengthen them.
     */
    private static float[] saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(s);
        return m.getArray();
    }

    // Every output channel is w * luminance + offset.
    private static float[] grey(float w, float offset) {
        // The weights sum to 1, so w = 1 is plain greyscale; with grey(2, -128) a luminance of 100
        // becomes 72 and 200 clamps to 255.
        float r = .3f * w, g = .59f * w, b = .11f * w;
        return new float[]{r, g, b, 0, offset, r, g, b, 0, offset, r, g, b, 0, offset, 0, 0, 0, 1, 0};
    }

    /**
     * Removes any colour filter on the view, not only one set by this class.
     */
    public static void applyEffect0(ImageView v) { v.clearColorFilter(); }
    // Greyscale
    public static void applyEffect1(ImageView v) { apply(v, saturation(0)); }
    // Sepia
    public static void applyEffect2(ImageView v) {
        apply(v, new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0});
    }
    // Negative
    public static void applyEffect3(ImageView v) { apply(v, channels(-1, -1, -1, 255)); }
    // Red, green, blue, yellow, cyan and magenta tints
    public static void applyEffect4(ImageView v) { apply(v, channels(1.6f, .5f, .5f, 0)); }
    public static void applyEffect5(ImageView v) { apply(v, channels(.5f, 1.6f, .5f, 0)); }
    public static void applyEffect6(ImageView v) { apply(v, channels(.5f, .5f, 1.6f, 0)); }
    public static void applyEffect7(ImageView v) { apply(v, channels(1.4f, 1.4f, .4f, 0)); }
    public static void applyEffect8(ImageView v) { apply(v, channels(.4f, 1.4f, 1.4f, 0)); }
    public static void applyEffect9(ImageView v) { apply(v, channels(1.4f, .4f, 1.4f, 0)); }
    // High contrast, brighten, darken, washed out
    public static void applyEffect10(ImageView v) { apply(v, channels(2, 2, 2, -128)); }
    public static void applyEffect11(ImageView v) { apply(v, channels(1, 1, 1, 60)); }
    public static void applyEffect12(ImageView v) { apply(v, channels(.5f, .5f, .5f, 0)); }
    /**
     * x / 2 + 100 squeezes 0-255 into 100-227.
     */
    public static void applyEffect13(ImageView v) { apply(v, channels(.5f, .5f, .5f, 100)); }
    // Desaturate, oversaturate
    public static void applyEffect14(ImageView v) { apply(v, saturation(.3f)); }
    public static void applyEffect15(ImageView v) { apply(v, saturation(2.5f)); }
    // Channel swaps: red/blue, then red->green->blue->red
    public static void applyEffect16(ImageView v) {
        // Output red reads input blue, green is unchanged, and blue reads red.
        apply(v, new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
    }
    public static void applyEffect17(ImageView v) {
        // Output red reads blue, green reads red and blue reads green.
        apply(v, new float[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0});
    }
    // High-contrast black and white, negative greyscale
    public static void applyEffect18(ImageView v) { apply(v, grey(2, -128)); }
    /**
     * Each channel becomes 255 minus the luminance.
     */
    public static void applyEffect19(ImageView v) { apply(v, grey(-1, 255)); }
}
