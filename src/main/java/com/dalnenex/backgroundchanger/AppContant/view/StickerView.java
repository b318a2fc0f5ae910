/*
 * One matrix maps bitmap pixels to view coordinates and is the only transform state: drawing, hit
 * tests and handle positions all come from it. Touch-down picks delete, ZOOM from the bottom-right
 * handle or DRAG on the bitmap, and each later move edits the matrix with post-operations relative
 * to the previous touch point. Centring waits until the view has a width and happens once per
 * bitmap.
 */
package com.dalnenex.backgroundchanger.AppContant.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Full-size overlay that draws one bitmap through a matrix. The bitmap can be dragged; while in
 * edit mode the top-left handle deletes it and the bottom-right handle scales and rotates it
 * around its centre. Touches outside the bitmap and its handles fall through to views beneath.
 */
public class StickerView extends View {
    /**
     * Gesture state from touch-down to release; NONE makes moves do nothing.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path border = new Path();
    /**
     * 12dp; the border is drawn a quarter of this wide.
     */
    private final float radius; // handle radius in pixels
    private Bitmap bitmap;
    /**
     * centred records whether the current bitmap has been placed; setBitmap clears it so the next
     * bitmap is centred anew.
     */
    private boolean inEdit, centred;
    private int mode = NONE;
    private float lastX, lastY;
    private OperationListener listener;

    public interface OperationListener {
        void onDelete();
        void onSelect(StickerView stickerView);
        void onBringToFront(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        radius = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(radius / 4);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // centre uses setTranslate, which replaces the whole matrix, so a new bitmap starts
        // unscaled and unrotated.
        centred = false;
        centre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    // Centres a newly set bitmap as soon as the view has a size.
    private void centre() {
        if (centred || bitmap == null || getWidth() == 0) return;
        // With a 1000x800 view and a 200x100 bitmap, the translation is (400, 350).
        matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        centred = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre();
    }

    // Bitmap corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Covers a bitmap set before the view had a size; once centred this returns at once.
        centre();
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) return;
        float[] p = corners();
        border.reset();
        border.moveTo(p[0], p[1]);
        border.lineTo(p[2], p[3]);
        border.lineTo(p[4], p[5]);
        border.lineTo(p[6], p[7]);
        border.close();
        canvas.drawPath(border, borderPaint);
        // Both handles sit on mapped corners, so they follow rotation and scaling.
        handlePaint.setColor(Color.RED);
        canvas.drawCircle(p[0], p[1], radius, handlePaint);
        handlePaint.setColor(Color.BLUE);
        canvas.drawCircle(p[4], p[5], radius, handlePaint);
    }

    // Handles accept touches within twice their drawn radius.
    private boolean near(float x, float y, float px, float py) {
        // With a 24 pixel radius, touches up to 48 pixels from the handle's centre count.
        return Math.hypot(x - px, y - py) <= radius * 2;
    }

    // Maps the point back into bitmap space and tests it against the bitmap's bounds.
    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted makes no point count as on the bitmap.
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        centre();
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // The delete handle is tested first, so it wins where it overlaps the zoom handle
                // or the bitmap.
                if (inEdit && near(x, y, p[0], p[1])) {
                    mode = NONE;
                    if (listener != null) listener.onDelete();
                    return true;
                }
                if (inEdit && near(x, y, p[4], p[5])) {
                    mode = ZOOM;
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                } else {
                    // Returning false on DOWN means this view gets no more events of the gesture,
                    // so they go to views beneath.
                    return false;
                }
                if (listener != null) {
                    // The listener hears select, then bring-to-front, in that order.
                    listener.onSelect(this);
                    listener.onBringToFront(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM) {
                    // The bitmap's centre in view coordinates; scaling and rotating about it keep
                    // it fixed.
                    float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(c);
                    double before = Math.hypot(lastX - c[0], lastY - c[1]);
                    double now = Math.hypot(x - c[0], y - c[1]);
                    // Moves within one pixel of the centre are skipped, where the distance ratio
                    // and the angle would be unstable.
                    if (before > 1 && now > 1) {
                        // A finger moving from 100 to 150 pixels away gives scale 1.5; moving from
                        // directly right of the centre to directly below adds a 90 degree turn.
                        float scale = (float) (now / before);
                        double turn = Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0]);
                        matrix.postScale(scale, scale, c[0], c[1]);
                        matrix.postRotate((float) Math.toDegrees(turn), c[0], c[1]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Stored after every event, including DOWN, so the first MOVE measures from the touch-down
        // point.
        lastX = x;
        lastY = y;
        return true;
    }
}
