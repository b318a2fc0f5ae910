/*
 * Collects text and an opacity for a text sticker and renders the text in white at 40dp. The
 * result goes back only through static fields of DefaultImages, so the calling screen must read
 * them after it receives RESULT_OK.
 */
package com.dalnenex.backgroundchanger.AppContant.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dalnenex.backgroundchanger.R;

import util.DefaultImages;

/**
 * Text screen of EditActivity: Done draws the typed text on a transparent bitmap into
 * DefaultImages.stickerBitmap, with the chosen opacity (0-255) in DefaultImages.stickerOpacity,
 * and returns RESULT_OK. Empty text only shows a toast.
 */
public class AddTextActivity extends Activity {
    private EditText textInput;
    private SeekBar opacitySeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        textInput = (EditText) findViewById(R.id.et_text);
        opacitySeekBar = (SeekBar) findViewById(R.id.seek_text_opacity);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = textInput.getText().toString();
                // Only a zero-length string is refused; text made only of spaces still produces a
                // bitmap.
                if (text.isEmpty()) {
                    Toast.makeText(AddTextActivity.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
                    return;
                }
                DefaultImages.stickerBitmap = drawText(text);
                // The progress is stored unchanged, so the SeekBar's maximum sets the opacity
                // scale.
                DefaultImages.stickerOpacity = opacitySeekBar.getProgress();
                // The result is set before finish so the caller sees RESULT_OK; leaving with Back
                // keeps the default RESULT_CANCELED and leaves the fields untouched.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    // The bitmap is just large enough for the text's bounds, so nothing around it is opaque.
    private Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(40 * getResources().getDisplayMetrics().density);
        Rect bounds = new Rect();
        // getTextBounds gives the ink rectangle relative to the baseline origin, so top is
        // negative for glyphs above the baseline.
        paint.getTextBounds(text, 0, text.length(), bounds);
        // One pixel of margin on every side of the ink.
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 2, bounds.height() + 2, Bitmap.Config.ARGB_8888);
        // Shifting by -left and -top puts the ink's top-left corner at (1, 1); with bounds left 2
        // and top -30 the text is drawn at x -1 on baseline y 31.
        new Canvas(bitmap).drawText(text, 1 - bounds.left, 1 - bounds.top, paint);
        return bitmap;
    }
}
