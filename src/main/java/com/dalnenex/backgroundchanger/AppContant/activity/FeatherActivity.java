/*
 * Lets the user soften the edges of a cut-out image and save the result. The static currentBitmap
 * starts as DefaultImages.defaultBitmap. Each time the seek bar is released, processFeather runs
 * applyFeather on a worker thread; it blurs the image's alpha into an expanded mask and a shrunk
 * mask and clips the image to both, and the result is shown in the preview. The done button opens
 * a dialog whose save choices start an AsyncTask: it draws the whole layout into currentBitmap on
 * the UI thread, trims transparent margins in the background, writes a PNG or JPEG under external
 * storage and opens ShareActivity. Facebook and AdMob interstitials are loaded in onCreate, and
 * the AdMob one is shown when the user moves on to EditActivity.
 */
package com.dalnenex.backgroundchanger.AppContant.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dalnenex.backgroundchanger.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import util.AppConstants;
import util.DefaultImages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FeatherActivity extends Activity {
    /**
     * Shared by the feather code and both save tasks. While the seek bar is used it keeps the
     * unfeathered source, because applyFeather only replaces it with a copy scaled to the size of
     * the bitmap passed in, which processFeather takes from this field. A save task overwrites it
     * with the cropped capture of the layout.
     */
    public static Bitmap currentBitmap;
    /**
     * Both are set by saveAsPng and saveAsJpg; savedImagePath is the same location as an absolute
     * path string and stays null until the first save.
     */
    public static File savedFile;
    public static String savedImagePath = null;
    ImageView backButton;
    ImageView doneButton;
    RelativeLayout mainLayout;
    /**
     * Shows the feathered result; the feathered bitmap is never written back to currentBitmap.
     */
    ImageView previewView;
    /**
     * Progress is the feather amount in pixels, used both as the blur radius and as the shrink and
     * expand border.
     */
    SeekBar seekBar;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private ProgressDialog adProgressDialog;
    private InterstitialAd facebookInterstitial;
    private boolean savePng = true;

    /**
     * Renders the view as it currently looks into a new ARGB bitmap of its size. The view must
     * already be laid out, because a zero width or height makes createBitmap throw.
     */
    private Bitmap createBitmapFromView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void showSaveDialog() {
        final Dialog dialog = new Dialog(this);
        // requestFeature has to run before setContentView, so the title is removed first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_save);
        // The parameters are copied from the dialog window and widened to full screen width, but
        // they only take effect when set after show() at the end.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.findViewById(R.id.btn_add_bg).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Moves on to EditActivity without finishing this screen and shows the AdMob
                // interstitial if one has already loaded.
                FeatherActivity.this.startActivity(new Intent(FeatherActivity.this, EditActivity.class));
                FeatherActivity.this.showAdmobAd();
            }
        });
        dialog.findViewById(R.id.btn_save_png).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                FeatherActivity.this.savePng = true;
                // execute is given a String[]; the raw task receives that same array, which is why
                // its doInBackground can cast the parameters back to String[].
                new SavePngTask().execute(new String[0]);
            }
        });
        dialog.findViewById(R.id.btn_save_jpg).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                dialog.dismiss();
                new SaveJpgTask().execute(new String[0]);
            }
        });
        lp.dimAmount = 0.7f;
        dialog.show();
        // Size and dim amount are applied only after show(), once the dialog window is in place.
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * onAdClosed issues a fresh request, so each time it fires another ad is loaded for the next
     * showAdmobAd call.
     */
    private void loadAdmobAd(Context context) {
        // Creating the ad object does not load anything; the first load comes from requestAdmobAd,
        // which onCreate calls right after this method.
        this.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        this.admobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        this.admobInterstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                FeatherActivity.this.requestAdmobAd();
            }

            // A failed load is only logged and not retried, so showAdmobAd finds nothing to show
            // until the next request.
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + errorCode);
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Shows a loading dialog and requests a Facebook interstitial that is shown as soon as it
     * loads. The dialog closes on whichever comes first: the ad loading, five seconds passing, or
     * two seconds after a load error.
     */
    private void loadAds() {
        this.adProgressDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        this.adProgressDialog.setMessage("Loading Ads..");
        this.adProgressDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FeatherActivity.this.adProgressDialog.dismiss();
            }
        }, 5000);
        this.facebookInterstitial = new InterstitialAd(this, getString(R.string.fb_interstitial));
        this.facebookInterstitial.setAdListener(new InterstitialAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                // The ad is shown only when the loaded flag confirms it, and the waiting dialog is
                // closed first so the ad is not covered.
                if (FeatherActivity.this.facebookInterstitial != null && FeatherActivity.this.facebookInterstitial.isAdLoaded()) {
                    FeatherActivity.this.adProgressDialog.dismiss();
                    FeatherActivity.this.facebookInterstitial.show();
                }
            }

            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        FeatherActivity.this.adProgressDialog.dismiss();
                    }
                }, 2000);
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        this.facebookInterstitial.loadAd();
    }

    /**
     * The file name has one-second resolution, so two saves in the same second write to the same
     * file and the later one replaces the earlier. savedFile and savedImagePath are set before the
     * write, so they hold the path even if the write fails; the result tells whether it was written.
     */
    private boolean saveAsPng(Bitmap bitmap) {
        File sdRoot = Environment.getExternalStorageDirectory();
        File dir = new File(sdRoot.getAbsolutePath() + "/" + AppConstants.folderName);
        // The mkdirs result is ignored; if the folder is missing, opening the FileOutputStream
        // throws, and the catch below returns false.
        dir.mkdirs();
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
        savedFile = new File(dir, fileName);
        savedFile.renameTo(savedFile);
        // This URI is only logged; the broadcast below builds its own from savedFile.
        String cacheUri = "file://" + sdRoot.getAbsolutePath() + "/" + AppConstants.folderName + "/" + fileName;
        savedImagePath = sdRoot.getAbsolutePath() + "/" + AppConstants.folderName + "/" + fileName;
        Log.d("cache uri=", cacheUri);
        try (OutputStream fOut = new FileOutputStream(savedFile)) {
            // PNG is lossless, so the quality value has no effect, and the alpha channel is kept.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            // The media scanner broadcast is sent only after a successful write, so gallery apps
            // can list the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void requestAdmobAd() {
        if (this.admobInterstitial != null) {
            this.admobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Follows the same steps as saveAsPng, with a .jpeg name and JPEG compression at quality 100;
     * the one-second name collision applies here too.
     */
    private boolean saveAsJpg(Bitmap bitmap) {
        File sdRoot = Environment.getExternalStorageDirectory();
        File dir = new File(sdRoot.getAbsolutePath() + "/" + AppConstants.folderName);
        dir.mkdirs();
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        savedFile = new File(dir, fileName);
        savedFile.renameTo(savedFile);
        String cacheUri = "file://" + sdRoot.getAbsolutePath() + "/" + AppConstants.folderName + "/" + fileName;
        savedImagePath = sdRoot.getAbsolutePath() + "/" + AppConstants.folderName + "/" + fileName;
        Log.d("cache uri=", cacheUri);
        try (OutputStream fOut = new FileOutputStream(savedFile)) {
            // JPEG stores no alpha channel, so transparency in the bitmap is not kept in the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * If no ad has finished loading, nothing is shown and no new request is made here. A reload
     * only follows a closed ad in onAdClosed, or the call in onCreate.
     */
    private void showAdmobAd() {
        if (this.admobInterstitial != null && this.admobInterstitial.isLoaded()) {
            this.admobInterstitial.show();
        }
    }

    /**
     * Works in two passes. Pass one draws the blurred, expanded mask and paints currentBitmap over
     * it with SRC_IN, so the image survives only where the mask is and takes on its alpha. Pass
     * two does the same with the shrunk mask and the pass-one result, so the edge fades in from a
     * blurred border. The argument supplies only the size, the config and the alpha used for the
     * masks; the colours come from currentBitmap.
     */
    private Bitmap applyFeather(Bitmap original, int featherAmount) {
        Bitmap finalMask = original;
        try {
            Bitmap compositeMask = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
            // Scaled to the argument's size so the SRC_IN draws line up pixel for pixel. When the
            // sizes already match, the image content stays the same.
            currentBitmap = Bitmap.createScaledBitmap(currentBitmap, original.getWidth(), original.getHeight(), false);
            Bitmap[] bitmaps = createFeatherLayers(original, featherAmount);
            Canvas compositeCanvas = new Canvas();
            compositeCanvas.setBitmap(compositeMask);
            Paint compositePaint = new Paint();
            compositePaint.setAntiAlias(true);
            compositeCanvas.drawBitmap(bitmaps[1], 0.0f, 0.0f, compositePaint);
            compositePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            compositeCanvas.drawBitmap(currentBitmap, 0.0f, 0.0f, compositePaint);
            finalMask = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
            Canvas finalCanvas = new Canvas();
            finalCanvas.setBitmap(finalMask);
            Paint finalPaint = new Paint();
            finalPaint.setAntiAlias(true);
            finalCanvas.drawBitmap(bitmaps[0], 0.0f, 0.0f, finalPaint);
            finalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            finalCanvas.drawBitmap(compositeMask, 0.0f, 0.0f, finalPaint);
            // Both mask layers are freed as soon as they are drawn; only finalMask is handed back.
            bitmaps[0].recycle();
            bitmaps[1].recycle();
        } catch (Throwable th) {
            // on failure the last assigned bitmap is returned as it is
        }
        return finalMask;
    }

    /**
     * Finds the bounding box of all pixels with any alpha above zero and returns that region as a
     * new bitmap. It returns null when every pixel is fully transparent. Each pixel is read with
     * getPixel, so the cost grows with width times height.
     */
    Bitmap cropToContent(Bitmap bitmap) {
        // The minimums start past the last index and the maximums start at -1, so the first
        // visible pixel sets all four. If no pixel is visible, each maximum stays below its
        // minimum.
        int minX = bitmap.getWidth();
        int minY = bitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Shifting the ARGB int right by 24 and masking with 0xff leaves the alpha byte.
                if (((bitmap.getPixel(x, y) >> 24) & 0xff) > 0) {
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }
        if (maxX < minX || maxY < minY) {
            return null;
        }
        // Example: if only pixels (2,3) and (5,7) are visible, the box is x 2..5 and y 3..7,
        // giving a 4x5 bitmap cut from (2,3).
        return Bitmap.createBitmap(bitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Shows a progress dialog that cannot be cancelled and computes applyFeather on a new thread.
     * The one-element array lets that thread hand its bitmap to the dismiss listener. dismiss is
     * called from the worker thread, Dialog carries the dismissal over to the UI thread, and the
     * listener puts the result into the preview there.
     */
    void processFeather(final Bitmap bitmap, final int featherAmount) {
        String string = getResources().getString(R.string.processing_image);
        new SpannableString(string);
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
        final Bitmap[] result = new Bitmap[1];
        new Thread(new Runnable() {
            public void run() {
                result[0] = FeatherActivity.this.applyFeather(bitmap, featherAmount);
                dialog.dismiss();
            }
        }).start();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                FeatherActivity.this.previewView.setImageBitmap(result[0]);
            }
        });
    }

    /**
     * Draws the alpha of original through a blur of featherAmount pixels into an outline. It
     * returns the shrunk outline at index 0 and the expanded one at index 1; applyFeather draws
     * index 1 in its first pass and index 0 in its second.
     */
    public Bitmap[] createFeatherLayers(Bitmap original, int featherAmount) {
        Bitmap outline = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
        Bitmap alphas = original.extractAlpha();
        Canvas canvas = new Canvas();
        canvas.setBitmap(outline);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The blur radius equals the seek value, so a larger value gives a wider soft band at the
        // edge.
        paint.setMaskFilter(new BlurMaskFilter(featherAmount, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(alphas, 0.0f, 0.0f, paint);
        return new Bitmap[]{shrinkBitmap(outline, featherAmount), expandBitmap(outline, featherAmount)};
    }


    /**
     * Scales the outline down by featherAmount pixels on each side and centres it. Example: a
     * 100x80 outline with featherAmount = 5 is scaled to 90x70 and drawn at (5,5), which leaves a
     * 5 px transparent border. If 2*featherAmount is at least the width or height,
     * createScaledBitmap throws.
     */
    public Bitmap shrinkBitmap(Bitmap outline, int featherAmount) {
        Bitmap shrunk = Bitmap.createBitmap(outline.getWidth(), outline.getHeight(), outline.getConfig());
        Bitmap resized = Bitmap.createScaledBitmap(outline, outline.getWidth() - (featherAmount * 2), outline.getHeight() - (featherAmount * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(shrunk);
        canvas.drawBitmap(resized, featherAmount, featherAmount, null);
        return shrunk;
    }

    /**
     * Scales the outline up by featherAmount pixels on each side and draws it offset by
     * -featherAmount, so the overflow is clipped. Example: 100x80 with featherAmount = 5 becomes
     * 110x90 drawn at (-5,-5).
     */
    public Bitmap expandBitmap(Bitmap outline, int featherAmount) {
        Bitmap expand = Bitmap.createBitmap(outline.getWidth(), outline.getHeight(), outline.getConfig());
        // Bilinear filtering is used here and in shrinkBitmap, so the scaled blur stays smooth
        // rather than blocky.
        Bitmap resized = Bitmap.createScaledBitmap(outline, outline.getWidth() + (featherAmount * 2), outline.getHeight() + (featherAmount * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(expand);
        canvas.drawBitmap(resized, -featherAmount, -featherAmount, null);
        return expand;
    }

    /**
     * Only RESULT_OK for request 112 closes this screen, and it passes RESULT_OK back to the caller.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 112) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void onBackPressed() {
        onDestroy();
        finish();
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feather);
        // loadAdmobAd has to run before requestAdmobAd, because the request does nothing while
        // admobInterstitial is still null.
        loadAds();
        loadAdmobAd(this);
        requestAdmobAd();
        this.mainLayout = (RelativeLayout) findViewById(R.id.ll_main);
        this.previewView = (ImageView) findViewById(R.id.img_father);
        this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        this.doneButton = (ImageView) findViewById(R.id.done);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        // The toolbar back icon only finishes the screen, without the extra steps in
        // onBackPressed.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FeatherActivity.this.finish();
            }
        });
        // Each time the screen is created, the source is taken again from
        // DefaultImages.defaultBitmap, replacing whatever an earlier save left in currentBitmap.
        currentBitmap = DefaultImages.defaultBitmap;
        this.previewView.setImageBitmap(currentBitmap);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FeatherActivity.this.showSaveDialog();
            }
        });
        // The bar starts at 1, but no feather is applied until the user releases it, so the
        // preview first shows the unfeathered image.
        this.seekBar.setProgress(1);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Work starts only when the finger lifts, so one drag triggers one background run and
            // not one per change.
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBar.getProgress();
                // At zero the preview is reset to the default image at once. processFeather still
                // runs afterwards, and its result replaces the preview when the dialog closes.
                if (seekBar.getProgress() == 0) {
                    FeatherActivity.this.previewView.setImageBitmap(DefaultImages.defaultBitmap);
                }
                FeatherActivity.this.processFeather(FeatherActivity.currentBitmap, seekBar.getProgress());
            }
        });
    }

    /**
     * A raw AsyncTask: doInBackground and onPostExecute take Object and forward to the typed
     * helpers below.
     */
    private class SaveJpgTask extends AsyncTask {
        ProgressDialog progressDialog;


        protected String saveInBackground(String... params) {
            publishProgress("Sleeping...");
            // If the capture is fully transparent, the crop yields null, saveAsJpg then returns
            // false, and the user sees the "not saved" toast.
            FeatherActivity.currentBitmap = FeatherActivity.this.cropToContent(FeatherActivity.currentBitmap);
            return FeatherActivity.this.saveAsJpg(FeatherActivity.currentBitmap) ? FeatherActivity.savedImagePath : null;
        }

        protected void onSaveFinished(String result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(FeatherActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // ShareActivity opens only after a successful write, and this screen stays underneath
            // it.
            FeatherActivity.this.startActivity(new Intent(FeatherActivity.this, ShareActivity.class));
        }

        protected Object doInBackground(Object[] params) {
            // The cast succeeds because showSaveDialog calls execute with a String[].
            return saveInBackground((String[]) params);
        }

        /**
         * The background step returns the saved path, or null when nothing was written.
         */
        protected void onPostExecute(Object result) {
            onSaveFinished((String) result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(FeatherActivity.this);
            this.progressDialog.setMessage("Please Wait...");
            this.progressDialog.show();
            // The layout is drawn here on the UI thread; the background step crops and writes it.
            FeatherActivity.currentBitmap = FeatherActivity.this.createBitmapFromView(FeatherActivity.this.mainLayout);
        }
    }

    /**
     * The PNG counterpart of SaveJpgTask, started from the dialog's PNG button.
     */
    private class SavePngTask extends AsyncTask {
        ProgressDialog progressDialog;


        /**
         * Trims transparent margins from the layout captured in onPreExecute, then writes a PNG.
         * This is the same sequence as SaveJpgTask apart from the format.
         */
        protected String saveInBackground(String... params) {
            publishProgress("Sleeping...");
            FeatherActivity.currentBitmap = FeatherActivity.this.cropToContent(FeatherActivity.currentBitmap);
            return FeatherActivity.this.saveAsPng(FeatherActivity.currentBitmap) ? FeatherActivity.savedImagePath : null;
        }

        protected void onSaveFinished(String result) {
            // The progress dialog opened in onPreExecute is closed whether or not the write
            // succeeded.
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(FeatherActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Opened only when a path came back; on failure the toast above is shown instead.
            FeatherActivity.this.startActivity(new Intent(FeatherActivity.this, ShareActivity.class));
        }

        protected Object doInBackground(Object[] params) {
            // As in SaveJpgTask, the cast relies on execute having been given a String[].
            return saveInBackground((String[]) params);
        }

        protected void onPostExecute(Object result) {
            onSaveFinished((String) result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(FeatherActivity.this);
            this.progressDialog.setMessage("Please Wait...");
            this.progressDialog.show();
            // The layout is drawn here on the UI thread; the background step crops and writes it.
            FeatherActivity.currentBitmap = FeatherActivity.this.createBitmapFromView(FeatherActivity.this.mainLayout);
        }
    }
}
