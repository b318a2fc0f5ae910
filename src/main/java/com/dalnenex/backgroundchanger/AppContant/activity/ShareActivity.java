/*
 * Displays and shares whichever of two recorded save paths names the most recently modified file.
 * Share sends it through an ACTION_SEND chooser, and Home returns RESULT_OK to the caller. When
 * neither path names an existing file, nothing is shown and Share does nothing.
 */
package com.dalnenex.backgroundchanger.AppContant.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalnenex.backgroundchanger.R;

import java.io.File;

/**
 * Shows the image that the screen which opened it has just saved and shares that file. Feather-
 * and EditActivity record their saves in FeatherActivity.savedImagePath, ImageEditActivity in its
 * savedPath; the newer of the two files is the one just saved.
 */
public class ShareActivity extends Activity {
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Either static path may be null or stale; newest skips both cases.
        imageFile = newest(FeatherActivity.savedImagePath, ImageEditActivity.savedPath);
        if (imageFile != null) {
            ((ImageView) findViewById(R.id.iv_share_image)).setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
        }
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageFile == null) {
                    return;
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK tells Home apart from the back button, which leaves RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Only a strictly newer file replaces the current pick, so on equal lastModified the earlier
     * argument wins; with two files both modified at time 500, the Feather path is chosen.
     */
    private static File newest(String... paths) {
        File found = null;
        for (String path : paths) {
            File file = path == null ? null : new File(path);
            // isFile drops paths that are missing or name a directory.
            if (file != null && file.isFile() && (found == null || file.lastModified() > found.lastModified())) {
                found = file;
            }
        }
        return found;
    }
}
