/*
 * Gives the activity tests their shared steps. These include one-colour bitmaps and PNG files used
 * as picked photos, answering a screen's pending request as the host would, and building the
 * screen it opened. They also render a view to a bitmap and produce synthetic touch streams. Every
 * touch helper comes down to trace, which turns a flat list of x, y pairs into one gesture.
 */
package com.dalnenex.backgroundchanger.AppContant.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Test helpers: picked images, results as the host delivers them, screens opened by a screen. */
final class Screens {
    private Screens() {
    }

    static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ARGB_8888 keeps an alpha channel, so a Color.TRANSPARENT fill gives a bitmap with no
        // visible pixel.
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A PNG file of one colour, as a picker would hand it back. */
    static Uri imageFile(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = filled(width, height, color);
        // The file goes in the app's cache dir under the caller's name, so two calls with the same
        // name overwrite each other.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the screen's last startActivityForResult, as the host does when the other screen ends. */
    static ShadowActivity.IntentForResult answer(Activity activity, int resultCode, Intent data) {
        // Takes the pending for-result request and also drops its copy from the plain started
        // list, so a later opened() sees the screen started in reply. Throws if no request is
        // pending.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        // Delivers the result to onActivityResult, then idles so that any posted follow-up, such
        // as starting the next screen, runs.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        idle();
        return request;
    }

    /** Starts the screen that activity has just opened, checking that it is of class type. */
    static <T extends Activity> T opened(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the lifecycle through to resumed and visible, so the screen's views are laid
        // out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Bitmap draw(View view) {
        // Uses the view's laid-out size; an unmeasured view has width 0, and createBitmap then
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A finger going down at the first point, moving through the others and lifting at the last. */
    static void trace(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // Steps through the values in pairs. The first pair is DOWN, the last is UP and the rest
        // are MOVE, with event times rising 20 ms per point. A tap's four values give just DOWN
        // then UP; a complete gesture needs an even length of at least 4.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xy[i], xy[i + 1], 0));
        }
    }

    /** A finger going down at (x, y), moving by (dx, dy) in steps, and lifting. */
    static void drag(View view, float x, float y, float dx, float dy) {
        // The end point repeats so that the last MOVE reaches it and the UP lifts there: DOWN,
        // halfway, end, UP.
        trace(view, x, y, x + dx / 2, y + dy / 2, x + dx, y + dy, x + dx, y + dy);
    }

    static void tap(View view, float x, float y) {
        trace(view, x, y, x, y);
    }

    /** Taps the item at position of a list that has not been scrolled. */
    static void tapItem(View list, int position) {
        View item = ((ViewGroup) list).getChildAt(position);
        // x is the item's centre measured from its left edge, but y ignores the item's top, so the
        // items must sit at the list's top.
        tap(list, item.getLeft() + item.getWidth() / 2f, item.getHeight() / 2f);
    }
}
