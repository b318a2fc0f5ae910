/*
 * Adapts an array of font asset paths to a RecyclerView of "Abc" samples, each shown in its own
 * typeface. onCreateViewHolder builds a plain white TextView, and onBindViewHolder sets its
 * typeface and attaches a click handler that passes the path to the listener, which is read at
 * click time.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** One sample per font asset path; a tap hands that path to the listener. */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    private String[] fonts;
    private Context context;
    private FontListener fontListener;

    public FontAdapter(String[] fonts, Context context) {
        this.fonts = fonts;
        this.context = context;
    }

    public void setFontListener(FontListener fontListener) {
        this.fontListener = fontListener;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView sample = new TextView(context);
        sample.setText("Abc");
        // The one-argument setTextSize uses scaled pixels, so the size follows the user's
        // font-size setting.
        sample.setTextSize(24);
        sample.setTextColor(Color.WHITE);
        // Padding is in raw pixels, not density-independent pixels.
        sample.setPadding(16, 8, 16, 8);
        return new ViewHolder(sample);
    }

    /**
     * Every bind loads the typeface from assets again, and Typeface.createFromAsset fails with a
     * runtime exception when the path names no font asset.
     */
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ((TextView) holder.itemView).setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Taps made before a listener is set do nothing.
                if (fontListener != null) {
                    fontListener.onFontSelected(view, fonts[position]);
                }
            }
        });
    }

    public int getItemCount() {
        return fonts.length;
    }

    public interface FontListener {
        void onFontSelected(View view, String font);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
