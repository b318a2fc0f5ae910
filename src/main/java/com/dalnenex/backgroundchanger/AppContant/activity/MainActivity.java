/*
 * Start screen that sends a picked image to one of two editors. The clicked button's id sets the
 * request code, the picker's result is decoded into DefaultImages.defaultBitmap, and the returned
 * request code then chooses FeatherActivity or ImageEditActivity. The bitmap is handed over in a
 * static field, so it is set here before the next screen starts.
 */
package com.dalnenex.backgroundchanger.AppContant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.dalnenex.backgroundchanger.R;

import java.io.FileNotFoundException;

import util.DefaultImages;

/**
 * Start screen: each button opens the image picker, and the picked photo goes to the screen of
 * that button through DefaultImages.defaultBitmap. A cancelled pick does nothing.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes returned in onActivityResult to tell the two buttons apart.
     */
    private static final int PICK_FOR_BACKGROUND = 1;
    private static final int PICK_FOR_EDIT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_change_background).setOnClickListener(this);
        findViewById(R.id.btn_edit_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Any view other than the background button maps to PICK_FOR_EDIT.
        startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"),
                view.getId() == R.id.btn_change_background ? PICK_FOR_BACKGROUND : PICK_FOR_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also covers a picker that reports success without a content URI.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // Decoded without options, so the image is loaded at its full resolution.
            DefaultImages.defaultBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        startActivity(new Intent(this, requestCode == PICK_FOR_BACKGROUND ? FeatherActivity.class : ImageEditActivity.class));
    }
}
