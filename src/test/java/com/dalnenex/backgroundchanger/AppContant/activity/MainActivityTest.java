/*
 * Checks MainActivity's two entry buttons. Each opens an image picker, decodes the answered file,
 * and opens its own screen showing that image. A cancelled pick opens nothing and decodes nothing.
 */
package com.dalnenex.backgroundchanger.AppContant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dalnenex.backgroundchanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import util.DefaultImages;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Returns the bitmap inside an ImageView's BitmapDrawable and throws on any other drawable.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void changeBackgroundPicksAPhotoAndOpensFeather() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_change_background).performClick();
        Intent picker = Screens.answer(main, Activity.RESULT_OK,
                new Intent().setData(Screens.imageFile("pick", 30, 20, Color.RED))).intent;
        Intent pick = picker.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        FeatherActivity feather = Screens.opened(main, FeatherActivity.class);
        Bitmap shown = shown((ImageView) feather.findViewById(R.id.img_father));
        assertEquals(30, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(5, 5));
    }

    @Test
    public void editPhotoPicksAPhotoAndOpensImageEdit() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_edit_photo).performClick();
        // A 16x24 blue pick must open ImageEditActivity showing that image, checked by its height
        // of 24 and its colour.
        Screens.answer(main, Activity.RESULT_OK, new Intent().setData(Screens.imageFile("edit", 16, 24, Color.BLUE)));

        ImageEditActivity edit = Screens.opened(main, ImageEditActivity.class);
        Bitmap shown = shown((ImageView) edit.findViewById(R.id.iv_img));
        assertEquals(24, shown.getHeight());
        assertEquals(Color.BLUE, shown.getPixel(3, 3));
    }

    @Test
    public void cancelledPickDoesNothing() {
        // Cleared first so that the final check shows a cancelled pick decodes nothing.
        DefaultImages.defaultBitmap = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_edit_photo).performClick();
        Screens.answer(main, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(DefaultImages.defaultBitmap);
    }
}
