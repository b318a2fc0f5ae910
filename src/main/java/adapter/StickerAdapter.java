/*
 * BaseAdapter behind the thumbnail lists. getView reuses an ImageView when one is offered, sizes
 * it as a square, loads the drawable id at that position and picks the background by comparing the
 * position with selectedPosition.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalnenex.backgroundchanger.R;

import java.util.ArrayList;

/**
 * Shows each drawable id of the list as a square thumbnail. The item at selectedPosition gets an
 * accent-coloured frame; it stays -1 (none) unless a subclass sets it.
 */
public class StickerAdapter extends BaseAdapter {
    protected Context context;
    protected ArrayList<Integer> imageIds;
    protected int selectedPosition = -1;

    public StickerAdapter(Context context, ArrayList<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    public int getCount() {
        return imageIds.size();
    }

    /**
     * Returns the boxed drawable id, not a view.
     */
    public Object getItem(int position) {
        return imageIds.get(position);
    }

    /**
     * Positions double as ids, so an id follows the position and not the image.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView that is not an ImageView is dropped and a new one is made.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 64dp; at density 2.0 that is 128 pixels, and the padding below is 128 / 16 = 8 pixels on
        // each side.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setPadding(size / 16, size / 16, size / 16, size / 16);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(imageIds.get(position));
        imageView.setBackgroundColor(position == selectedPosition
                ? context.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
        return imageView;
    }
}
