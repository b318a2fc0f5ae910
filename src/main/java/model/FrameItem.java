/*
 * Holds the pair of resource ids for one frame choice, a thumbnail and a background, fixed at
 * construction and only read afterwards.
 */
package model;

public class FrameItem {
    private int thumbResId;
    private int backgroundResId;

    public FrameItem(int thumbResId, int backgroundResId) {
        this.thumbResId = thumbResId;
        this.backgroundResId = backgroundResId;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }
}
