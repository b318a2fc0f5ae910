/*
 * Highlightable thumbnail list for FrameItem objects. The constructor reduces the frames to their
 * thumbnail drawable ids in list order, so adapter position n is frame n.
 */
package adapter;

import android.content.Context;

import java.util.ArrayList;

import model.FrameItem;

/** Shows the thumbnail of each frame, with the chosen one highlighted. */
public class FrameAdapter extends EffectAdapter {

    public FrameAdapter(Context context, ArrayList<FrameItem> frames) {
        super(context, thumbIds(frames));
    }

    /**
     * Static because it runs as the argument of super(...), before any instance state exists.
     */
    private static ArrayList<Integer> thumbIds(ArrayList<FrameItem> frames) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (FrameItem frame : frames) {
            ids.add(frame.getThumbResId());
        }
        return ids;
    }
}
