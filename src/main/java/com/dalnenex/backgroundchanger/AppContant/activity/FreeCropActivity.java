/*
 * Free-form crop of FeatherActivity.currentBitmap, which must be set before this screen starts.
 * Each touch is mapped into bitmap pixels, added to a Path and drawn as a red line on a display
 * copy. On Done the closed path is filled as a mask in a fresh bitmap, the untouched original is
 * composited through it with SRC_IN, and the result is cut to the path's bounds.
 */
package com.dalnenex.backgroundchanger.AppContant.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalnenex.backgroundchanger.R;

/**
 * Shows FeatherActivity.currentBitmap; the finger traces an outline over it. Done replaces
 * currentBitmap with the traced part, transparent outside it and cropped to its bounds.
 */
public class FreeCropActivity extends Activity {
    private ImageView cropView;
    private Bitmap tracedBitmap;
    private Canvas traceCanvas;
    /**
     * Outline in bitmap pixel coordinates; each ACTION_DOWN starts a new one.
     */
    private Path outline = new Path();
    /**
     * Previous touch point in bitmap coordinates, where the next drawn segment starts.
     */
    private float lastX, lastY;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);
        cropView = (ImageView) findViewById(R.id.iv_crop);
        // The trace is drawn on a copy, so the photo that is cut stays clean.
        tracedBitmap = FeatherActivity.currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        traceCanvas = new Canvas(tracedBitmap);
        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.STROKE);
        // The width is in bitmap pixels, so the line on screen scales with the displayed image.
        linePaint.setStrokeWidth(3);
        cropView.setImageBitmap(tracedBitmap);
        cropView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touch points are mapped from the view into the bitmap's pixels.
                float[] point = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                // The image matrix maps bitmap to view, so its inverse maps view to bitmap; with
                // scale 0.5 and no offset, a touch at (100, 40) becomes (200, 80).
                cropView.getImageMatrix().invert(inverse);
                inverse.mapPoints(point);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    outline.reset();
                    outline.moveTo(point[0], point[1]);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    outline.lineTo(point[0], point[1]);
                    // The line goes only onto the display copy; the outline path alone decides the
                    // cut.
                    traceCanvas.drawLine(lastX, lastY, point[0], point[1], linePaint);
                    cropView.invalidate();
                }
                // Updated for every action, including DOWN, so the first MOVE draws from the
                // touch-down point.
                lastX = point[0];
                lastY = point[1];
                return true;
            }
        });
        findViewById(R.id.btn_crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap source = FeatherActivity.currentBitmap;
                Bitmap cut = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(cut);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Closing joins the last point back to the first, so an open trace is still filled
                // as a shape.
                outline.close();
                // Paint's default style is FILL, so the closed outline becomes an opaque mask.
                canvas.drawPath(outline, paint);
                // SRC_IN keeps source pixels only where the mask is opaque, taking the mask's
                // alpha, so everything outside the outline stays transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(source, 0, 0, paint);
                RectF bounds = new RectF();
                outline.computeBounds(bounds, true);
                Rect crop = new Rect();
                // roundOut grows the float bounds to whole pixels so no edge of the shape is cut
                // off.
                bounds.roundOut(crop);
                // intersect clips the box to the bitmap and returns false when they do not
                // overlap; currentBitmap then stays unchanged and the result stays cancelled.
                if (crop.intersect(0, 0, source.getWidth(), source.getHeight())) {
                    FeatherActivity.currentBitmap = Bitmap.createBitmap(cut, crop.left, crop.top, crop.width(), crop.height());
                    setResult(RESULT_OK);
                }
                // The screen closes whether or not a crop was made.
                finish();
            }
        });
    }
}
