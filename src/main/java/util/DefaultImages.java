/*
 * Keeps bitmaps and the sticker opacity in static fields, so every screen that reads or writes
 * them shares one value per process.
 */
package util;

import android.graphics.Bitmap;

/**
 * Bitmaps handed from one screen to the next: the picked photo, and the text sticker that
 * AddTextActivity returns with its opacity (0-255).
 */
public class DefaultImages {
    public static Bitmap defaultBitmap;
    public static Bitmap stickerBitmap;
    public static int stickerOpacity = 255;
}
