/*
 * Checks ImageEditActivity with a 300x200 red photo seeded in DefaultImages before the build. The
 * tests cover placing and scaling a sticker, the effect list, the text dialog's styling and done
 * button, saving a JPEG that opens share, and back handling. Helpers open a tab and return the
 * list inside its panel, open the text dialog, and pick options from the dialog's recycler. Saves
 * are checked through the static ImageEditActivity.savedPath, the broadcast carrying its URI, and
 * the decoded file's format and size.
 */
package com.dalnenex.backgroundchanger.AppContant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenex.backgroundchanger.AppContant.view.StickerView;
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
import java.util.List;

import util.DefaultImages;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {
    private ImageEditActivity edit;

    @Before
    public void setUp() {
        // AsyncTask work runs inline, so a save finishes when the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DefaultImages.defaultBitmap = Screens.filled(300, 200, Color.RED);
        edit = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
    }

    /**
     * Clicks the tab, checks that its panel is shown, and returns the list inside it: hlv_sticker
     * for the sticker panel and hlv_effect for any other panel.
     */
    private View openTab(int tab, int panel) {
        edit.findViewById(tab).performClick();
        Screens.idle();
        assertEquals(View.VISIBLE, edit.findViewById(panel).getVisibility());
        return edit.findViewById(panel == R.id.ll_sticker ? R.id.hlv_sticker : R.id.hlv_effect);
    }

    /**
     * Opening the text dialog must hide the bottom bar; the newest dialog is returned.
     */
    private Dialog openTextDialog() {
        edit.findViewById(R.id.iv_text).performClick();
        Screens.idle();
        assertEquals(View.GONE, edit.findViewById(R.id.ll_bottom).getVisibility());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks an option button, then idles so the recycler rvtext lays out its items, and clicks
     * the item at the given index. Without the idle, getChildAt could return null.
     */
    private static void tapOption(Dialog dialog, int button, int item) {
        dialog.findViewById(button).performClick();
        Screens.idle();
        ((RecyclerView) dialog.findViewById(R.id.rvtext)).getChildAt(item).performClick();
    }

    @Test
    public void stickerTabAddsAStickerWhoseHandleScalesIt() {
        Screens.tapItem(openTab(R.id.iv_sticker, R.id.ll_sticker), 0);
        Screens.idle();
        ViewGroup container = (ViewGroup) edit.findViewById(R.id.fl_sticker);
        assertEquals(1, container.getChildCount());
        StickerView sticker = (StickerView) container.getChildAt(0);
        // A pixel 40 to the right of the view's centre starts transparent. Dragging the point
        // (32,32) off-centre outward by (32,32) must grow the sticker until that pixel is opaque.
        float cx = sticker.getWidth() / 2f, cy = sticker.getHeight() / 2f;
        assertEquals(0, Color.alpha(Screens.draw(sticker).getPixel((int) cx + 40, (int) cy)));
        Screens.drag(sticker, cx + 32, cy + 32, 32, 32);
        assertEquals(255, Color.alpha(Screens.draw(sticker).getPixel((int) cx + 40, (int) cy)));
    }

    @Test
    public void effectTabRecoloursThePhoto() {
        Screens.tapItem(openTab(R.id.iv_effect, R.id.ll_effect), 0);
        // Effect 0 must make the red photo grey, with equal, non-zero channels at the centre
        // (150,100).
        int pixel = Screens.draw(edit.findViewById(R.id.iv_img)).getPixel(150, 100);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));
        assertTrue(Color.red(pixel) > 0);
    }

    @Test
    public void textDialogStylesThePreview() {
        Dialog dialog = openTextDialog();
        // The preview mirrors the typed text as it changes.
        TextView preview = (TextView) dialog.findViewById(R.id.afltext);
        ((EditText) dialog.findViewById(R.id.edtext)).setText("Hello");
        assertEquals("Hello", preview.getText().toString());

        // Colour item 2 is #e60012, and font item 0 swaps the typeface.
        tapOption(dialog, R.id.ivchangecolor, 2);
        assertEquals(Color.parseColor("#e60012"), preview.getCurrentTextColor());
        Typeface before = preview.getTypeface();
        tapOption(dialog, R.id.ivchangefont, 0);
        assertNotSame(before, preview.getTypeface());

        View shadow = dialog.findViewById(R.id.ivcircle);
        // The shadow button toggles the radius between 1.6 and 0.
        shadow.performClick();
        assertEquals(1.6f, preview.getShadowRadius(), 0.01f);
        shadow.performClick();
        assertEquals(0f, preview.getShadowRadius(), 0.01f);

        View align = dialog.findViewById(R.id.ivalign);
        // Each click moves the horizontal gravity to the next of left, right and centre, in that
        // order.
        int[] cycle = {Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL};
        for (int gravity : cycle) {
            align.performClick();
            assertEquals(gravity, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void textDialogDoneAddsTheTextAsASticker() {
        Dialog dialog = openTextDialog();
        ViewGroup main = (ViewGroup) edit.findViewById(R.id.main_frm);
        int children = main.getChildCount();
        // Done with no text shows a toast and keeps the dialog open.
        dialog.findViewById(R.id.done).performClick();
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edtext)).setText("Hello");
        Screens.idle();
        // With text, done closes the dialog and appends one StickerView as the last child of
        // main_frm.
        dialog.findViewById(R.id.done).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(children + 1, main.getChildCount());
        assertTrue(main.getChildAt(children) instanceof StickerView);
    }

    @Test
    public void saveWritesAJpegThatShareShowsAndAnOkShareClosesTheScreen() {
        ImageView photo = (ImageView) edit.findViewById(R.id.iv_img);
        // A transparent photo leaves nothing to save, so no screen opens and a toast says so.
        photo.setImageBitmap(Screens.filled(300, 200, Color.TRANSPARENT));
        edit.findViewById(R.id.iv_save).performClick();
        Screens.idle();
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());

        photo.setImageBitmap(DefaultImages.defaultBitmap);
        edit.findViewById(R.id.iv_save).performClick();
        Screens.idle();
        List<Intent> broadcasts = shadowOf(edit.getApplication()).getBroadcastIntents();
        assertEquals(Uri.fromFile(new File(ImageEditActivity.savedPath)), broadcasts.get(broadcasts.size() - 1).getData());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(ImageEditActivity.savedPath, options);
        assertEquals("image/jpeg", options.outMimeType);
        // The saved JPEG is main_frm's width, with a height of two thirds of that to match the
        // photo's 300:200 shape, within 1.
        int width = edit.findViewById(R.id.main_frm).getWidth();
        assertEquals(width, saved.getWidth());
        assertEquals(width * 2 / 3, saved.getHeight(), 1);

        ShareActivity share = Screens.opened(edit, ShareActivity.class);
        ImageView shown = (ImageView) share.findViewById(R.id.iv_share_image);
        assertEquals(width, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        // Share answers request 112, and an OK there finishes the editor too.
        assertEquals(112, Screens.answer(edit, Activity.RESULT_OK, null).requestCode);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void backClosesTheOpenPanelBeforeTheScreen() {
        // The first back hides the open sticker panel; the second back finishes the screen.
        openTab(R.id.iv_sticker, R.id.ll_sticker);
        edit.findViewById(R.id.iv_back).performClick();
        assertEquals(View.GONE, edit.findViewById(R.id.ll_sticker).getVisibility());
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.iv_back).performClick();
        assertTrue(edit.isFinishing());
    }
}
