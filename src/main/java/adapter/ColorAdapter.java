/*
 * Adapts an array of colour strings to a RecyclerView of square swatches. onCreateViewHolder
 * builds a bare View, and onBindViewHolder paints it with the parsed colour and attaches a click
 * handler that passes the same string to the listener. The listener is read at click time, so it
 * may be set before or after binding.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/** One swatch per colour; a tap hands its "#rrggbb" value to the listener. */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    private String[] colors;
    private Context context;
    private ColorListener colorListener;

    public ColorAdapter(String[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 40 density-independent pixels converted to pixels; at density 2.0 each swatch is 80 by
        // 80.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        View swatch = new View(context);
        swatch.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(swatch);
    }

    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // entry must be a valid colour.
        holder.itemView.setBackgroundColor(Color.parseColor(colors[position]));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Taps made before a listener is set are ignored.
                if (colorListener != null) {
                    colorListener.onColorSelected(view, colors[position]);
                }
            }
        });
    }

    public int getItemCount() {
        return colors.length;
    }

    public interface ColorListener {
        void onColorSelected(View view, String color);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
