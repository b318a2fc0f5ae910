/*
 * Keeps scroll state as one pixel offset from the start of the row. Dragging changes it within 0
 * to maxOffset and requests layout, and each layout pass moves every child into scrap and asks the
 * adapter for views from the first visible position until the row is full. Item widths are learned
 * as items are measured and cached per position, so scrolled-off items can be skipped without
 * building views. Data changes drop the cache and lay out again.
 */
package com.dalnenex.backgroundchanger.AppContant.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Minimal horizontal list: adapter views laid out left to right, scrolled by dragging. Only the
 * visible items are attached; a tap on one calls performItemClick.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * offset is pixels scrolled from the start; maxOffset is the largest allowed and stays
     * Integer.MAX_VALUE until the end has been measured; firstPosition is the adapter position of
     * child 0.
     */
    private int offset, maxOffset, firstPosition;
    private int[] widths; // measured item widths, 0 while unknown
    /**
     * Views detached in the last pass, offered back to the adapter as convertView in order.
     */
    private final ArrayList<View> scrap = new ArrayList<>();
    private final GestureDetector detector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            widths = null;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // GestureDetector's dx is the previous x minus the current one, so dragging left
                // makes it positive, grows the offset and moves the content left.
                offset = Math.max(0, Math.min(maxOffset, offset + (int) dx));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Only x is tested, since every child spans the full height.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Children are attached in position order with no gaps, so child i is
                        // position firstPosition + i.
                        int position = firstPosition + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
        // With long-press off, a held touch that does not move still ends in onSingleTapUp.
        detector.setIsLongpressEnabled(false);
        detector.setOnDoubleTapListener(null); // every tap is an item click, however soon it follows
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        offset = 0;
        widths = null;
        // Views built by the old adapter must not be handed to the new one.
        scrap.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A second pass runs when fill pulled the offset back, so the children are placed at the
        // corrected offset.
        if (fill(r - l, b - t)) fill(r - l, b - t);
    }

    // Attaches and lays out the items visible at the current offset. Returns true when the offset
    // had to be pulled back because the end of the list was reached.
    private boolean fill(int width, int height) {
        for (int i = 0; i < getChildCount(); i++) scrap.add(getChildAt(i));
        removeAllViewsInLayout();
        if (adapter == null) return false;
        int count = adapter.getCount(), x = -offset, i = 0;
        // The cache survives scrolling and is rebuilt only when the item count changes or it was
        // cleared.
        if (widths == null || widths.length != count) widths = new int[count];
        firstPosition = -1;
        // x is the left edge of item i; the loop stops at the right edge of the row or at the end
        // of the list.
        for (; i < count && x < width; x += widths[i++]) {
            // An item whose width is still 0 cannot be skipped, so it is always built and
            // measured.
            if (widths[i] > 0 && x + widths[i] <= 0) continue; // scrolled off to the left
            View child = adapter.getView(i, scrap.isEmpty() ? null : scrap.remove(0), this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Width is unconstrained so each item reports its natural width; height is forced to
            // the row's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            widths[i] = child.getMeasuredWidth();
            // An item measured for the first time and found off-screen goes back to scrap without
            // being attached.
            if (x + widths[i] <= 0) {
                scrap.add(child);
                continue;
            }
            if (firstPosition < 0) firstPosition = i;
            addViewInLayout(child, -1, lp, true);
            child.layout(x, 0, x + widths[i], height);
        }
        // The end is known only once the last item has been reached.
        maxOffset = i == count ? Math.max(0, x + offset - width) : Integer.MAX_VALUE;
        if (offset <= maxOffset) return false;
        // An offset past the end, for example after items shrank, is pulled back to the end.
        offset = maxOffset;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch lets the detector see whole gestures, so children never receive
        // touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }
}
