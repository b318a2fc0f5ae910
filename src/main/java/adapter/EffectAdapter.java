/*
 * StickerAdapter whose highlighted thumbnail is chosen from outside by setting the inherited
 * selectedPosition.
 */
package adapter;

import android.content.Context;

import java.util.ArrayList;

public class EffectAdapter extends StickerAdapter {

    public EffectAdapter(Context context, ArrayList<Integer> imageIds) {
        super(context, imageIds);
    }

    /** Marks the item to highlight; the caller then calls notifyDataSetChanged. */
    public void setSelectedPosition(int position) {
        // A value outside 0 to count-1, such as -1, highlights nothing.
        this.selectedPosition = position;
    }
}
