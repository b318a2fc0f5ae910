/*
 * Drives EditActivity under Robolectric with native graphics, one test per tool: background frames
 * and photos, gallery cut-outs, opacity and side blur, stickers, text, effects, saving and back.
 * Each test clicks real views, feeds synthetic touch streams and activity results through the
 * Screens helpers, and then checks pixels of drawn views or saved files. The shared state is
 * static. setUp seeds FeatherActivity.currentBitmap before the activity is built. The gallery and
 * text tests also read and write DefaultImages, so a value a test leaves there can reach the next
 * screen it builds.
 */
package com.dalnenex.backgroundchanger.AppContant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dalnenex.backgroundchanger.AppContant.view.StickerView;
import com.dalnenex.backgroundchanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import util.DefaultImages;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    private EditActivity edit;
    private ViewGroup stickers;

    @Before
    public void setUp() {
        // Runs AsyncTask work on the calling thread, so idling the main looper is enough for
        // background results to land.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Seeded before the build because the tests below expect the editor's newest image to
        // start as this 80x80 red bitmap, red at its centre pixel (40, 40).
        FeatherActivity.currentBitmap = Screens.filled(80, 80, Color.RED);
        edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        // Container whose child count the sticker and text tests check; each added sticker becomes
        // one child here.
        stickers = (ViewGroup) edit.findViewById(R.id.fl_sticker);
    }

    /**
     * Looks inside rel_img for the view whose id is EditActivity.nextViewId; the tests treat that
     * view as the most recently added image, so it follows a new cut-out.
     */
    private ImageView newestImage() {
        return (ImageView) edit.findViewById(R.id.rel_img).findViewById(EditActivity.nextViewId);
    }

    /**
     * Throws ClassCastException unless the view is an ImageView holding a BitmapDrawable.
     */
    private static Bitmap bitmapOf(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /**
     * Clicks the tab, then drains the main looper so any posted panel change applies. Fails unless
     * the panel is then visible, and returns the panel for item taps.
     */
    private View openTab(int tab, int panel) {
        edit.findViewById(tab).performClick();
        Screens.idle();
        View shown = edit.findViewById(panel);
        assertEquals(View.VISIBLE, shown.getVisibility());
        return shown;
    }

    @Test
    public void backgroundTabSetsAFrameOrAPickedPhoto() throws Exception {
        // Opens the effect panel first so the next step can check that switching tabs hides it.
        openTab(R.id.iv_effect, R.id.hlv_effect);
        View frames = openTab(R.id.ll_background, R.id.hlv_frame);
        assertEquals(View.GONE, edit.findViewById(R.id.hlv_effect).getVisibility());
        View background = edit.findViewById(R.id.iv_backgroundimg);
        // Frame item 2 must put the bg2 drawable behind the image, compared by its top-left pixel.
        Screens.tapItem(frames, 2);
        int bg2 = BitmapFactory.decodeResource(edit.getResources(), R.drawable.bg2).getPixel(0, 0);
        Bitmap frame = bitmapOf(background);
        assertEquals(bg2, frame.getPixel(0, 0));

        // Item 0 asks for a photo instead, under request code 11. A blue 20x20 answer must replace
        // the frame with a different bitmap object.
        Screens.tapItem(frames, 0);
        Uri photo = Screens.imageFile("background", 20, 20, Color.BLUE);
        assertEquals(11, Screens.answer(edit, Activity.RESULT_OK, new Intent().setData(photo)).requestCode);
        assertNotSame(frame, bitmapOf(background));
    }

    @Test
    public void galleryTabCutsAPickedPhotoIntoANewImageWithNoTextSticker() throws Exception {
        // A leftover sticker bitmap is planted so that the final check proves the gallery path
        // does not turn it into a text sticker.
        DefaultImages.stickerBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        edit.findViewById(R.id.ll_gallery).performClick();
        Uri photo = Screens.imageFile("cutout", 100, 100, Color.GREEN);
        // The gallery pick uses request 111 and leads on to FreeCropActivity.
        assertEquals(111, Screens.answer(edit, Activity.RESULT_OK, new Intent().setData(photo)).requestCode);

        // FreeCropActivity reads its source from this static, so it is set to a 100x100 green
        // square just before that screen is built.
        FeatherActivity.currentBitmap = Screens.filled(100, 100, Color.GREEN);
        FreeCropActivity crop = Screens.opened(edit, FreeCropActivity.class);
        ImageView cropView = (ImageView) crop.findViewById(R.id.iv_crop);
        // A closed path through bitmap points (10,10), (90,10) and (10,90) and back to the start,
        // mapped through the view's image matrix into touch coordinates.
        float[] triangle = {10, 10, 90, 10, 10, 90, 10, 10};
        Matrix toView = cropView.getImageMatrix();
        toView.mapPoints(triangle);
        Screens.trace(cropView, triangle);
        crop.findViewById(R.id.btn_crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cut = FeatherActivity.currentBitmap;
        // The cut is the triangle's bounds, 81 pixels wide from x 10 to 90, within 2 for edge
        // rounding. Cut pixel (5,70) is bitmap pixel (15,80); since 15+80=95 lies inside the
        // hypotenuse x+y=100, it is green. Cut pixel (70,70) is bitmap pixel (80,80), which lies
        // outside, so it is transparent.
        assertEquals(81, cut.getWidth(), 2);
        assertEquals(Color.GREEN, cut.getPixel(5, 70));
        assertEquals(0, Color.alpha(cut.getPixel(70, 70)));

        // Back in the editor, the crop result answers request 12. The cut-out joins rel_img as a
        // second image and becomes the newest.
        assertEquals(12, Screens.answer(edit, Activity.RESULT_OK, null).requestCode);
        assertEquals(2, ((ViewGroup) edit.findViewById(R.id.rel_img)).getChildCount());
        assertSame(cut, bitmapOf(newestImage()));
        // A drag by (30,20) must leave the new image at x 30, y 20, matching the finger's offset.
        Screens.drag(newestImage(), 10, 10, 30, 20);
        assertEquals(30, newestImage().getX(), 0.5f);
        assertEquals(20, newestImage().getY(), 0.5f);
        assertEquals(0, stickers.getChildCount());
    }

    @Test
    public void adjustTabSetsOpacityWithAFloorAndBlursTheSides() {
        // Progress 0 must give an alpha of 0.3, not 0, because opacity has a floor.
        openTab(R.id.ll_adjust, R.id.ll_seekbar);
        ((SeekBar) edit.findViewById(R.id.seek_opacity)).setProgress(0);
        assertEquals(0.3f, newestImage().getAlpha(), 0.001f);

        ((SeekBar) edit.findViewById(R.id.seek_sideblur)).setProgress(10);
        // Side blur 10 must fade the left edge (alpha under 64 at x 0) and leave the centre red.
        // The level is stored as the image's content description.
        Bitmap blurred = bitmapOf(newestImage());
        assertTrue(Color.alpha(blurred.getPixel(0, 40)) < 64);
        assertEquals(Color.RED, blurred.getPixel(40, 40));
        assertEquals("10", newestImage().getContentDescription());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void stickerTabAddsStickersThatMoveSelectAndDelete() {
        View list = openTab(R.id.iv_sticker, R.id.hlv_sticker);
        Screens.tapItem(list, 0);
        // A quick second tap on the next item is a click of its own, not a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(70));
        Screens.tapItem(list, 1);
        Screens.idle();
        assertEquals(2, stickers.getChildCount());
        // Children stay in the order they were added, so index 1 is the sticker from item 1, the
        // newest.
        StickerView first = (StickerView) stickers.getChildAt(0), newest = (StickerView) stickers.getChildAt(1);
        // Half the decoded sticker_00002 width places the bitmap's top-left corner (left, top),
        // taking the bitmap as drawn centred in a view the size of first.
        int half = BitmapFactory.decodeResource(edit.getResources(), R.drawable.sticker_00002).getWidth() / 2;
        float cx = first.getWidth() / 2f, cy = first.getHeight() / 2f, left = cx - half, top = cy - half;
        // The newest sticker is selected; a touch at its centre drags it, away from its handles.
        Screens.drag(newest, cx, cy, 100, 0);
        assertEquals(2, stickers.getChildCount());
        Bitmap drawn = Screens.draw(newest);
        // After the 100-pixel drag the old centre is empty and the bitmap is drawn 100 pixels to
        // its right.
        assertEquals(0, Color.alpha(drawn.getPixel((int) cx, (int) cy)));
        assertTrue(Color.alpha(drawn.getPixel((int) cx + 100, (int) cy)) > 0);
        // A touch beside the bitmap is left to the views beneath.
        assertFalse(newest.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0)));

        // Selecting the other sticker ends this one's edit: its corner then selects it again,
        // and only once it is selected is the corner its delete handle.
        Screens.tap(first, cx, cy);
        Screens.tap(newest, left + 100, top);
        assertEquals(2, stickers.getChildCount());
        Screens.tap(newest, left + 100, top);
        assertEquals(1, stickers.getChildCount());
        assertSame(first, stickers.getChildAt(0));
    }

    @Test
    public void textTabAddsTheReturnedTextAsAStickerOfItsOpacity() {
        // A cancelled text screen, answered under request 111, must add no sticker.
        edit.findViewById(R.id.iv_text).performClick();
        assertEquals(111, Screens.answer(edit, Activity.RESULT_CANCELED, null).requestCode);
        assertEquals(0, stickers.getChildCount());

        edit.findViewById(R.id.iv_text).performClick();
        // The second attempt goes through AddTextActivity itself. There, done with empty text
        // shows a toast and keeps that screen open.
        AddTextActivity text = Screens.opened(edit, AddTextActivity.class);
        text.findViewById(R.id.btn_done).performClick();
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        ((EditText) text.findViewById(R.id.et_text)).setText("Hi");
        ((SeekBar) text.findViewById(R.id.seek_text_opacity)).setProgress(128);
        // With text and opacity 128, done returns OK and leaves the opacity in DefaultImages for
        // the editor to read.
        text.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertEquals(128, DefaultImages.stickerOpacity);
        // The width is recorded before the editor handles the result, because the editor then
        // replaces stickerBitmap with one twice as wide.
        int width = DefaultImages.stickerBitmap.getWidth();

        Screens.answer(edit, Activity.RESULT_OK, null);
        assertEquals(1, stickers.getChildCount());
        Bitmap sticker = DefaultImages.stickerBitmap;
        assertEquals(2 * width, sticker.getWidth());
        // Scans the middle row for its strongest alpha. It must match the chosen opacity 128
        // within 2, which shows the opacity is baked into the pixels.
        int maxAlpha = 0;
        for (int x = 0; x < sticker.getWidth(); x++) {
            maxAlpha = Math.max(maxAlpha, Color.alpha(sticker.getPixel(x, sticker.getHeight() / 2)));
        }
        assertEquals(128, maxAlpha, 2);
    }

    @Test
    public void effectTabChangesTheNewestImageAndEffectZeroRestoresIt() {
        View list = openTab(R.id.iv_effect, R.id.hlv_effect);
        // Effect 3 turns the red image cyan, and effect 0 restores the untouched red, both checked
        // at the centre pixel (40,40).
        Screens.tapItem(list, 3);
        assertEquals(Color.CYAN, Screens.draw(newestImage()).getPixel(40, 40));
        Screens.tapItem(list, 0);
        assertEquals(Color.RED, Screens.draw(newestImage()).getPixel(40, 40));
        // Scrolled to its end, the list shows the last effect at its right edge.
        Screens.drag(list, list.getWidth() - 10, 30, -2000, 0);
        Screens.idle();
        Screens.tap(list, list.getWidth() - 5, 30);
        assertEquals(Color.GREEN, Screens.draw(newestImage()).getPixel(40, 40));
    }

    @Test
    public void saveWritesTheCroppedFrameAndOpensShare() {
        // A fully transparent image has no visible content, so saving must start nothing, keep the
        // screen open and show a toast.
        newestImage().setImageBitmap(Screens.filled(80, 80, Color.TRANSPARENT));
        edit.findViewById(R.id.iv_save).performClick();
        Screens.idle();
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
        assertFalse(edit.isFinishing());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());

        newestImage().setImageBitmap(Screens.filled(80, 80, Color.RED));
        edit.findViewById(R.id.iv_save).performClick();
        Screens.idle();
        // A red image saves: share opens under request 444 and the editor finishes. The file is an
        // 80x80 JPEG, the image's own size, so the save is cropped to the image.
        assertEquals(444, shadowOf(edit).getNextStartedActivityForResult().requestCode);
        assertTrue(edit.isFinishing());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(FeatherActivity.savedImagePath, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(80, saved.getWidth());
        assertEquals(80, saved.getHeight());
        ShareActivity share = Screens.opened(edit, ShareActivity.class);
        assertEquals(80, bitmapOf(share.findViewById(R.id.iv_share_image)).getWidth());
    }

    @Test
    public void backClosesTheOpenPanelBeforeTheScreen() {
        // The screen starts with the frame panel open, so the first back only hides hlv_frame and
        // the second back finishes the screen.
        edit.onBackPressed();
        assertEquals(View.GONE, edit.findViewById(R.id.hlv_frame).getVisibility());
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }
}
