/*
 * Checks FeatherActivity in several areas: feathering the preview from its seek bar, and saving as
 * PNG or JPEG through the done dialog and then sharing. It also covers the add-background path
 * into EditActivity, the ad dialog closing on its own, the crop and feather-layer helpers, and
 * which result closes the screen. setUp seeds DefaultImages.defaultBitmap as a 60x40 red photo
 * before the build, and the size checks rely on that 3:2 shape. AsyncTask work runs inline, but
 * the seek-bar test still polls because its result may arrive from elsewhere.
 */
package com.dalnenex.backgroundchanger.AppContant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dalnenex.backgroundchanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import util.DefaultImages;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeatherActivityTest {
    private FeatherActivity feather;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DefaultImages.defaultBitmap = Screens.filled(60, 40, Color.RED);
        feather = Robolectric.buildActivity(FeatherActivity.class).setup().get();
    }

    /**
     * Opens the save dialog from done, clicks the given option in it and drains the main looper so
     * the save completes.
     */
    private void tapSave(int button) {
        feather.findViewById(R.id.done).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Screens.idle();
    }

    /**
     * Saves with the given option, then builds the ShareActivity that the save started.
     */
    private ShareActivity save(int button) {
        tapSave(button);
        return Screens.opened(feather, ShareActivity.class);
    }

    /** A cut-out with no visible pixel crops to nothing: the share screen stays shut and the user is told. */
    private void assertEmptyCutOutIsNotSaved(int button) {
        ImageView preview = (ImageView) feather.findViewById(R.id.img_father);
        Drawable photo = preview.getDrawable();
        preview.setImageBitmap(Screens.filled(60, 40, Color.TRANSPARENT));
        tapSave(button);
        assertNull(shadowOf(feather).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // Puts the photo back so that the real save later in the same test has content.
        preview.setImageDrawable(photo);
    }

    /** The saved file is the capture of ll_main cropped to the photo, in the given format. */
    private static void assertSaved(ShareActivity share, String mimeType, int width) {
        File file = new File(FeatherActivity.savedImagePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals(mimeType, options.outMimeType);
        assertEquals(width, saved.getWidth());
        // The saved height keeps the photo's 60:40 shape: a width of 360 gives 240, within 1 for
        // rounding. The centre stays red within 2 to allow for JPEG loss.
        assertEquals(width * 40 / 60, saved.getHeight(), 1);
        assertEquals(255, Color.red(saved.getPixel(width / 2, saved.getHeight() / 2)), 2);
        // The newest broadcast must carry the saved file's URI.
        List<Intent> broadcasts = shadowOf(share.getApplication()).getBroadcastIntents();
        assertEquals(Uri.fromFile(file), broadcasts.get(broadcasts.size() - 1).getData());

        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_share_image)).getDrawable()).getBitmap();
        assertEquals(width, shown.getWidth());
        share.findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.btn_home).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
    }

    @Test
    public void releasingTheSeekBarFeathersThePreview() throws Exception {
        ImageView preview = (ImageView) feather.findViewById(R.id.img_father);
        SeekBar seekBar = (SeekBar) feather.findViewById(R.id.seekbar);
        seekBar.setProgress(5);
        // setProgress does not end a touch, so the listener's stop callback is called directly to
        // start feathering.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Polls up to 500 times at 10 ms each, about five seconds, until the preview bitmap is no
        // longer the seeded one. It drains the looper each round so that a result posted back can
        // land.
        for (int i = 0; i < 500 && ((BitmapDrawable) preview.getDrawable()).getBitmap() == DefaultImages.defaultBitmap; i++) {
            Thread.sleep(10);
            Screens.idle();
        }
        Bitmap feathered = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // With progress 5, the corner becomes fully transparent while the centre keeps its red.
        assertEquals(0, Color.alpha(feathered.getPixel(0, 0)));
        assertEquals(Color.RED, feathered.getPixel(30, 20));
    }

    @Test
    public void savePngWritesAPngThatShareShowsAndShares() {
        assertEmptyCutOutIsNotSaved(R.id.btn_save_png);
        assertSaved(save(R.id.btn_save_png), "image/png", feather.findViewById(R.id.ll_main).getWidth());
        assertTrue(FeatherActivity.savedImagePath.endsWith(".png"));
    }

    @Test
    public void saveJpgWritesAJpeg() {
        assertEmptyCutOutIsNotSaved(R.id.btn_save_jpg);
        assertSaved(save(R.id.btn_save_jpg), "image/jpeg", feather.findViewById(R.id.ll_main).getWidth());
        assertTrue(FeatherActivity.savedImagePath.endsWith(".jpeg"));
    }

    @Test
    public void addBackgroundOpensEditActivity() {
        feather.findViewById(R.id.done).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_add_bg).performClick();
        assertFalse(dialog.isShowing());
        Screens.opened(feather, EditActivity.class);
    }

    @Test
    public void adsDialogClosesWhenNoAdIsFilled() {
        // The dialog shown at start is the ad dialog. After 2000 ms of looper time with no filled
        // ad, it must be gone.
        Dialog ads = ShadowDialog.getLatestDialog();
        assertTrue(ads.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(ads.isShowing());
    }

    @Test
    public void cropToContentKeepsTheVisibleBoundsOrGivesNull() {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap has no content, so the result is null.
        assertNull(feather.cropToContent(bitmap));
        // Any alpha above 0 counts as content. Alpha 1 at (10,5) and red at (19,7) give bounds x
        // 10..19 and y 5..7, a 10 by 3 crop with the red at (9,2).
        bitmap.setPixel(10, 5, 0x01000000);
        bitmap.setPixel(19, 7, Color.RED);
        Bitmap cropped = feather.cropToContent(bitmap);
        assertEquals(10, cropped.getWidth());
        assertEquals(3, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(9, 2));
    }

    @Test
    public void featherLayersShrinkAndExpandTheBlurredOutline() {
        // With radius 5, layer 0 is the shrunk outline: clear at x 3, inside the 5-pixel margin,
        // and opaque at the centre. Layer 1 is the expanded outline, stronger at the very edge x 0
        // than layer 0 is at x 5.
        Bitmap[] layers = feather.createFeatherLayers(Screens.filled(60, 40, Color.RED), 5);
        assertEquals(0, Color.alpha(layers[0].getPixel(3, 20)));
        assertTrue(Color.alpha(layers[0].getPixel(30, 20)) > 250);
        assertTrue(Color.alpha(layers[1].getPixel(0, 20)) > Color.alpha(layers[0].getPixel(5, 20)));
    }

    @Test
    public void onlyAnOkResultOfRequest112ClosesTheScreen() {
        // A cancelled 112 and an OK under another code both leave the screen open. Only an OK on
        // 112 finishes it, passing OK up to the caller.
        feather.onActivityResult(112, Activity.RESULT_CANCELED, null);
        feather.onActivityResult(111, Activity.RESULT_OK, null);
        assertFalse(feather.isFinishing());
        feather.onActivityResult(112, Activity.RESULT_OK, null);
        assertTrue(feather.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(feather).getResultCode());
    }
}
