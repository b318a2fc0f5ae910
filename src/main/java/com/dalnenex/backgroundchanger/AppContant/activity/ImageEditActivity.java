/*
 * Runs a photo-editing screen that shows a background bitmap, lets the user place image stickers
 * and text stickers over it and apply one of a row of effects to it, then saves the composed
 * layout as a JPEG and opens ShareActivity. onCreate takes the starting bitmap from DefaultImages
 * and wires the views, and tab clicks go through onClick, which tints the chosen tab and shows its
 * panel. Added stickers are kept in stickerViews, and selectedSticker is the one shown in edit
 * mode; editCallback takes it out of edit mode on tab clicks, on saving and on taps on the empty
 * layout. Text is typed in a full-screen dialog, drawn to a bitmap, cropped to its opaque pixels
 * and added as a sticker. Saving draws mainLayout on the UI thread, then crops and writes it in
 * SaveAndShareTask, and passes the result on through the static savedPath and savedFile.
 */
package com.dalnenex.backgroundchanger.AppContant.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapter.ColorAdapter;
import adapter.EffectAdapter;
import adapter.FontAdapter;
import adapter.StickerAdapter;

import callback.EditCallback;

import util.AppConstants;
import util.DefaultImages;

import com.dalnenex.backgroundchanger.R;
import com.dalnenex.backgroundchanger.AppContant.view.EffectFilters;
import com.dalnenex.backgroundchanger.AppContant.view.HorizontalListView;
import com.dalnenex.backgroundchanger.AppContant.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.grantland.widget.AutofitTextView;

@SuppressWarnings({"StatementWithEmptyBody", "deprecation"})
public class ImageEditActivity extends AppCompatActivity
        implements View.OnClickListener {

    private LinearLayout effectButton;
    // Twenty hex colour strings that the colour picker in the text dialog offers. applyTextStyle
    // hands the picked one to Color.parseColor, so each entry must stay in a "#rrggbb" form that
    // parseColor accepts.
    private String[] colorValues = {"#ffffff", "#000000", "#e60012", "#499157", "#f44444", "#d38f23", "#0099cc", "#f9d1fa",
            "#c3e2cc", "#50e3c2", "#f24c4c", "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55", "#00cc9e", "#cc5200", "#8b00cc", "#cc008b", "#a3cc00"};
    // Set by saveBitmap on every save attempt, before the write is known to succeed. Being static,
    // it is visible to other screens without passing it in the Intent.
    public static File savedFile;
    // Absolute path of the last JPEG that saveBitmap targeted. SaveAndShareTask returns it only
    // when the write succeeded.
    public static String savedPath;
    // The last text, colour string and font asset path that applyTextStyle applied. Each keeps its
    // old value when applyTextStyle gets an empty string for it.
    private String currentText, currentColor, currentFont;
    private ImageView changeTextButton, changeFontButton, changeColorButton, shadowButton, alignButton;
    private TextView textLabel, stickerLabel, effectLabel;
    private String[] fontNames;
    private RecyclerView optionList;
    private EditText textInput;
    private EffectAdapter effectAdapter;
    private ImageView closeButton, doneButton;
    private AutofitTextView textPreview;
    private int selectedIndex = -1;
    // Bitmap shown in backgroundView. onCreate fills it from DefaultImages, and a result for
    // request code 2 in onActivityResult replaces it.
    Bitmap backgroundBitmap;



    // Twenty floats laid out as four rows of five, with 1 on the diagonal and 0 elsewhere. Read as
    // an Android ColorMatrix, this maps each of R, G, B and A to itself.
    public float[] identityMatrix = new float[]{
            1.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 1.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 1.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
    private ArrayList<Integer> effectThumbs;
    private ArrayList<Integer> stickerIds;
    // Every sticker on screen, image or text, in the order used by onBringToFront, where the last
    // entry counts as the front. Each onDelete listener removes its own sticker from this list as
    // well as from its parent layout.
    private ArrayList<View> stickerViews;
    private ArrayList<View> overlayViews;
    private ImageView backgroundView;
    private FrameLayout stickerContainer;
    private LinearLayout bottomPanel, stickerPanel, effectPanel;
    private StickerAdapter stickerAdapter;
    // The sticker now in edit mode. activateSticker and selectSticker switch the previous one off
    // before they set this, so at most one sticker is marked in edit at a time. onEditCleared only
    // switches it off and keeps the reference.
    private StickerView selectedSticker;
    private ImageView textIcon, stickerIcon, effectIcon;
    // Shared by captureView. Each call replaces all three references, and capturedBitmap holds the
    // layout drawn for the current save.
    public static Bitmap viewBitmap, capturedBitmap;
    public static Canvas viewCanvas;
    private HorizontalListView stickerList, effectList;
    private Dialog textDialog;
    private Bitmap textBitmap;
    private RelativeLayout mainLayout;


    // The lists are created in the constructor, so they exist before onCreate builds the adapters
    // that read them.
    public ImageEditActivity() {
        this.effectThumbs = new ArrayList<>();
        this.stickerIds = new ArrayList<>();
        this.stickerViews = new ArrayList<>();
        this.overlayViews = new ArrayList<>();
    }

    // Draws a view into a new ARGB_8888 bitmap and returns it. A view that has not been measured
    // is first measured and laid out at the origin with its measured size. A view that already has
    // a size is drawn at its current width and height. The result is also left in the static
    // viewBitmap, with viewCanvas drawing into it, so a later call replaces both.
    public static Bitmap captureView(View view) {
        // A freshly created ImageView, such as the one the text dialog's done button builds, has a
        // measured height of 0, so it takes this branch.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            viewBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        // Drawing happens after layout in both branches, so the view's bounds match the bitmap
        // that it paints into.
        view.draw(viewCanvas);
        return viewBitmap;
    }

    // Switches edit mode from the current sticker to the new one. Calling it with the sticker that
    // is already current turns it off and then back on.
    private void activateSticker(StickerView stickerView) {
        if (this.selectedSticker != null) {
            this.selectedSticker.setInEdit(false);
        }
        this.selectedSticker = stickerView;
        stickerView.setInEdit(true);
    }

    // An empty string for any of the three arguments means that property is left unchanged. For
    // example, applyTextStyle("", "fonts/A.ttf", "") changes only the typeface and currentFont.
    private void applyTextStyle(String color, String font, String text) {
        if (!text.equals("")) {
            this.textPreview.setText(text);
            // Setting textInput also fires its TextWatcher, which writes the same text to
            // textPreview again.
            textInput.setText(text);
            this.currentText = text;
        }
        if (!color.equals("")) {
            this.textPreview.setTextColor(Color.parseColor(color));
            this.currentColor = color;
        }
        if (!font.equals("")) {
            // font must be a path relative to the assets root, which is why loadFonts prefixes the
            // names with "fonts/".
            this.textPreview.setTypeface(Typeface.createFromAsset(getAssets(), font));
            this.currentFont = font;
        }
    }

    // Uses the view's current width and height, so the view must already be laid out with a
    // non-zero size, because Bitmap.createBitmap rejects a zero width or height.
    private Bitmap drawViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // resourceId is a drawable resource id taken from stickerIds, not a position. Image stickers
    // go into stickerContainer; text stickers go into mainLayout instead.
    private void addSticker(int resourceId) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(resourceId);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                // Removing from stickerViews as well as from the container keeps the list matching
                // what is on screen.
                stickerViews.remove(stickerView);
                stickerContainer.removeView(stickerView);
            }

            @Override
            public void onSelect(StickerView selectedSticker) {
                // selectedSticker is non-null here, because every sticker is made current through
                // activateSticker or selectSticker when it is added, and this listener only fires
                // for added stickers.
                ImageEditActivity.this.selectedSticker.setInEdit(false);
                ImageEditActivity.this.selectedSticker = selectedSticker;
                ImageEditActivity.this.selectedSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView selectedSticker) {
                // Reorders only the list. For example, with [A, B, C], bringing A forward gives
                // index 0, which is not the last index 2, so A is removed and appended, giving [B,
                // C, A].
                int sourceIndex = stickerViews.indexOf(selectedSticker);
                if (sourceIndex == stickerViews.size() - 1) {
                    return;
                }
                StickerView movedSticker = (StickerView) stickerViews.remove(sourceIndex);
                stickerViews.add(stickerViews.size(), movedSticker);
            }
        });

        // The container takes the background view's on-screen size. CENTER_IN_PARENT only takes
        // effect while fl_sticker's parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(backgroundView.getWidth(), backgroundView.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerContainer.setLayoutParams(params);
        stickerContainer.addView(stickerView);
        // The new sticker is appended, so it starts at the front of the list order.
        this.stickerViews.add(stickerView);
        // Makes the new sticker the only one in edit mode.
        activateSticker(stickerView);
    }

    // Writes the bitmap as a JPEG at quality 100 under AppConstants.folderName on external
    // storage, named by the current time to the second. Two saves within the same second get the
    // same name, and the later overwrites the earlier. Any exception is printed, and the result
    // tells the caller whether the file was written.
    private boolean saveBitmap(Bitmap bitmap) {
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        File dir = new File(sdCardDirectory.getAbsolutePath() + "/" + AppConstants.folderName);
        // The result of mkdirs is not checked. If the folder cannot be made, the FileOutputStream
        // below throws and the method returns false.
        dir.mkdirs();
        // The pattern yyyyMMdd_HHmmss gives a 15-character stamp, so every name is that stamp
        // followed by ".jpeg".
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        savedFile = new File(dir, fileName);
        savedFile.renameTo(savedFile);
        String cacheUri = "file://" + sdCardDirectory.getAbsolutePath()
                + "/" + AppConstants.folderName + "/" + fileName;
        savedPath = sdCardDirectory.getAbsolutePath() + "/" + AppConstants.folderName + "/" + fileName;
        Log.d("cache uri=", cacheUri);
        try (OutputStream fOut = new FileOutputStream(savedFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            // After the JPEG is flushed, a media-scanner broadcast for the file is sent so gallery
            // apps can index it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile));
            this.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // Does the same as activateSticker. The text-sticker path calls this one after it has already
    // set the sticker in edit mode itself.
    private void selectSticker(StickerView stickerView) {
        if (this.selectedSticker != null) {
            this.selectedSticker.setInEdit(false);
        }
        this.selectedSticker = stickerView;
        stickerView.setInEdit(true);
    }

    // The background views are set up before the bottom views. Within this method only iv_effect
    // gets this activity as its click listener.
    private void initMainViews() {
        initBackgroundViews();
        initBottomViews();
        // iv_effect is used as a LinearLayout here, so the layout must declare it as one or this
        // cast fails.
        this.effectButton = (LinearLayout) findViewById(R.id.iv_effect);
        this.effectButton.setOnClickListener(this);
    }


    private void initBackgroundViews() {
        mainLayout = (RelativeLayout)findViewById(R.id.main_frm);
        // Tapping the layout itself, outside any sticker, takes the current sticker out of edit
        // mode.
        mainLayout.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditActivity.this.editCallback.onEditCleared();
            }
        });

        this.backgroundView = (ImageView) findViewById(R.id.iv_img);
        this.stickerContainer = (FrameLayout) findViewById(R.id.fl_sticker);
        // backgroundBitmap must already be set, which onCreate does before initMainViews runs.
        backgroundView.setImageBitmap(backgroundBitmap);

    }

    // Looks up the bottom bar, the sticker and effect panels, and the tab icons and labels that
    // onClick and onBackPressed tint.
    private void initBottomViews() {
        this.bottomPanel = (LinearLayout) findViewById(R.id.ll_bottom);
        this.stickerPanel = (LinearLayout) findViewById(R.id.ll_sticker);
        this.stickerList = (HorizontalListView) findViewById(R.id.hlv_sticker);
        // The ids must be loaded before the adapter is built, because each list position maps
        // straight to an entry of stickerIds.
        loadStickerIds();
        this.stickerAdapter = new StickerAdapter(this, this.stickerIds);
        this.stickerList.setAdapter(this.stickerAdapter);
        this.stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> item, View view, int position, long id) {
                // Position 0 adds the first sticker id (sticker_00001), position 1 the second, and
                // so on.
                addSticker(ImageEditActivity.this.stickerIds.get(position));
            }
        });
        this.effectPanel = (LinearLayout) findViewById(R.id.ll_effect);
        this.effectList = (HorizontalListView) findViewById(R.id.hlv_effect);
        initEffectList();
        this.textIcon = (ImageView) findViewById(R.id.iv3);
        this.stickerIcon = (ImageView) findViewById(R.id.iv4);
        this.effectIcon = (ImageView) findViewById(R.id.iv7);
        this.textLabel = (TextView) findViewById(R.id.tv3);
        this.stickerLabel = (TextView) findViewById(R.id.tv4);
        this.effectLabel = (TextView) findViewById(R.id.tv7);
    }

    // Fills the effect row and maps each tapped position to an effect that EffectFilters applies
    // to backgroundView.
    private void initEffectList() {
        // All 18 entries use the same effect_thumb drawable, so only the position tells the
        // effects apart.
        for (int i = 0; i < 18; i++) {
            this.effectThumbs.add(R.drawable.effect_thumb);
        }
        this.effectAdapter = new EffectAdapter(this, this.effectThumbs);
        this.effectList.setAdapter(this.effectAdapter);
        this.effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> item, View view, final int position, long id) {
                ImageEditActivity.this.effectAdapter.setSelectedPosition(position);
                ImageEditActivity.this.effectAdapter.notifyDataSetChanged();
                // Position n calls applyEffect number n + 1. For example, position 0 runs
                // applyEffect1 and position 17 runs applyEffect18.
                if (position == 0){
                    EffectFilters.applyEffect1 (backgroundView);
                }else if (position == 1){
                    EffectFilters.applyEffect2 (backgroundView);
                }else if (position == 2){
                    EffectFilters.applyEffect3 (backgroundView);
                }else if (position == 3){
                    EffectFilters.applyEffect4 (backgroundView);
                }else if (position == 4){
                    EffectFilters.applyEffect5 (backgroundView);
                }else if (position == 5){
                    EffectFilters.applyEffect6 (backgroundView);
                }else if (position == 6){
                    EffectFilters.applyEffect7 (backgroundView);
                }else if (position == 7){
                    EffectFilters.applyEffect8 (backgroundView);
                }else if (position == 8){
                    EffectFilters.applyEffect9 (backgroundView);
                }else if (position == 9){
                    EffectFilters.applyEffect10 (backgroundView);
                }else if (position == 10){
                    EffectFilters.applyEffect11 (backgroundView);
                }else if (position == 11){
                    EffectFilters.applyEffect12 (backgroundView);
                }else if (position == 12){
                    EffectFilters.applyEffect13 (backgroundView);
                }else if (position == 13){
                    EffectFilters.applyEffect14 (backgroundView);
                }else if (position == 14){
                    EffectFilters.applyEffect15 (backgroundView);
                }else if (position == 15){
                    EffectFilters.applyEffect16 (backgroundView);
                }else if (position == 16){
                    EffectFilters.applyEffect17 (backgroundView);
                }else if (position == 17){
                    EffectFilters.applyEffect18 (backgroundView);
                }else if (position == 18){
                    EffectFilters.applyEffect19 (backgroundView);
                }
            }
        });
    }

    // Clearing first means a repeated call leaves exactly the 20 ids listed below instead of
    // appending duplicates.
    private void loadStickerIds() {
        this.stickerIds.clear();
        this.stickerIds.add(R.drawable.sticker_00001);
        this.stickerIds.add(R.drawable.sticker_00002);
        this.stickerIds.add(R.drawable.sticker_00003);
        this.stickerIds.add(R.drawable.sticker_00004);
        this.stickerIds.add(R.drawable.sticker_00005);
        this.stickerIds.add(R.drawable.sticker_00006);
        this.stickerIds.add(R.drawable.sticker_00007);
        this.stickerIds.add(R.drawable.sticker_00008);
        this.stickerIds.add(R.drawable.sticker_00009);
        this.stickerIds.add(R.drawable.sticker_00010);
        this.stickerIds.add(R.drawable.sticker_00011);
        this.stickerIds.add(R.drawable.sticker_00012);
        this.stickerIds.add(R.drawable.sticker_00013);
        this.stickerIds.add(R.drawable.sticker_00014);
        this.stickerIds.add(R.drawable.sticker_00015);
        this.stickerIds.add(R.drawable.sticker_00016);
        this.stickerIds.add(R.drawable.sticker_00017);
        this.stickerIds.add(R.drawable.sticker_00018);
        this.stickerIds.add(R.drawable.sticker_00019);
        this.stickerIds.add(R.drawable.sticker_00020);
    }

    // Shows the bottom bar and hides both sub-panels. onClick then makes only the chosen panel
    // visible.
    private void showBottomBar() {
        this.bottomPanel.setVisibility(View.VISIBLE);
        this.stickerPanel.setVisibility(View.GONE);
        this.effectPanel.setVisibility(View.GONE);
    }

    // Shows a progress dialog and captures mainLayout on the UI thread, then crops and saves it in
    // the background. After that it dismisses the dialog and opens ShareActivity. The result string
    // is the saved path, or null when nothing was written.
    private class SaveAndShareTask extends AsyncTask<String, String, String> {
        /**
         * Created and shown in onPreExecute and dismissed in openShare, both on the UI thread.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            return processImage(strings);
        }

        protected String processImage(String... strings) {
            // Nothing in this class overrides onProgressUpdate, so this message does not reach the
            // screen.
            publishProgress("Sleeping...");
            // A capture with no visible pixels crops to null. compress then throws inside
            // saveBitmap's try, nothing is written, and the result is null.
            capturedBitmap = ImageEditActivity.this.cropToContent (capturedBitmap);
            // capturedBitmap is the static field that onPreExecute filled. The cropped result
            // replaces it before the write.
            return ImageEditActivity.this.saveBitmap (capturedBitmap) ? savedPath : null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the dialog, Toast and activity start in openShare are all
            // done there.
            openShare(result);

        }

        protected void openShare(String result) {
            // Dismisses the progress dialog before the result is checked, so it closes on success
            // and on failure alike.
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(ImageEditActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(ImageEditActivity.this, ShareActivity.class);
            // Request code 112 matches the case in onActivityResult that finishes this screen with
            // RESULT_OK when ShareActivity returns OK.
            startActivityForResult(intent, 112);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ImageEditActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // mainLayout is drawn here on the UI thread; the background step crops and writes it.
            capturedBitmap = ImageEditActivity.this.drawViewToBitmap (mainLayout);
        }
    }

    // Each call creates a new task instance, because an AsyncTask can be executed only once.
    private void startSaveTask() {
        new SaveAndShareTask().execute();
    }

    // Does nothing if no view has focus, since there is no window token to hide the keyboard from.
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Lists the asset folder "fonts" and shows the names in optionList, with a listener that
    // applies the tapped font.
    private void loadFonts() {
        try {
            // If listing fails, fontNames keeps its previous value, which is null before the first
            // successful load, and no adapter is set.
            fontNames = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontNames != null) {
            for (int i = 0; i < fontNames.length; i++) {
                // The list call returns bare file names, for example "A.ttf". Each becomes
                // "fonts/A.ttf", a path that Typeface.createFromAsset can open. Because every call
                // reloads the names, the prefix is added only once per entry.
                fontNames[i] = "fonts/" + fontNames[i];
            }
            // A new adapter replaces whatever optionList held, including the colour adapter.
            FontAdapter adapter = new FontAdapter(fontNames, this);
            optionList.setAdapter(adapter);
            adapter.setFontListener(new FontAdapter.FontListener() {
                @Override
                public void onFontSelected(View view, String font) {
                    applyTextStyle("", font, "");
                }
            });
        }
    }

    // Builds a new full-screen text dialog on each call and reassigns textInput, textPreview,
    // optionList and the dialog buttons to the new dialog's views.
    private void showTextDialog(){

        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        textDialog.setContentView(R.layout.text_dialog);

        // A transparent window background, so only the dialog layout's own drawing shows.
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set values for custom dialog components - text, image and button
        textInput = (EditText) textDialog.findViewById(R.id.edtext);
        // textPreview is the view that later becomes the text sticker's bitmap, so every style
        // change is applied to it.
        textPreview = (AutofitTextView)textDialog.findViewById(R.id.afltext);
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        // Mirrors each edit of the input into the preview, so the preview always shows what is
        // typed.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textPreview.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // One RecyclerView is shared by the font and colour pickers. Each button sets its own
        // layout manager and adapter on it.
        optionList = (RecyclerView)textDialog.findViewById(R.id.rvtext);

        changeTextButton = (ImageView)textDialog.findViewById(R.id.ivchangetext);
        changeTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the keyboard for textInput without forcing it.
                imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        changeFontButton = (ImageView)textDialog.findViewById(R.id.ivchangefont);
        changeFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                optionList.setVisibility(View.VISIBLE);
                // A horizontal LinearLayoutManager is set on every tap before the font adapter is
                // attached.
                optionList.setLayoutManager(new LinearLayoutManager(ImageEditActivity.this, LinearLayout.HORIZONTAL, false));
                loadFonts();
            }
        });

        changeColorButton = (ImageView)textDialog.findViewById(R.id.ivchangecolor);
        changeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                optionList.setLayoutManager(new LinearLayoutManager(ImageEditActivity.this, LinearLayout.HORIZONTAL, false));
                // Picking a colour passes only the colour to applyTextStyle, so the text and font
                // stay as they are.
                final ColorAdapter colorAdapter = new ColorAdapter(colorValues,  ImageEditActivity.this);
                optionList.setAdapter(colorAdapter);
                colorAdapter.setColorListener(new ColorAdapter.ColorListener() {
                    @Override
                    public void onColorSelected(View view, String color) {
                        ImageEditActivity.this.applyTextStyle(color, "", "");
                    }
                });
            }
        });

        shadowButton = (ImageView)textDialog.findViewById(R.id.ivcircle);
        // The tag records the shadow state: 0 means off, 1 means on. Each tap flips it, and a
        // radius of 0 removes the shadow layer.
        shadowButton.setTag(0);
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImageEditActivity.this.shadowButton.getTag().equals(0)) {
                    ImageEditActivity.this.shadowButton.setImageResource(R.drawable.iccirclepressed);
                    ImageEditActivity.this.shadowButton.setTag(1);
                    ImageEditActivity.this.textPreview.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                } else if (ImageEditActivity.this.shadowButton.getTag().equals(1)) {
                    ImageEditActivity.this.shadowButton.setTag(0);
                    ImageEditActivity.this.shadowButton.setImageResource(R.drawable.iccircle);
                    ImageEditActivity.this.textPreview.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                }
            }
        });

        alignButton = (ImageView)textDialog.findViewById(R.id.ivalign);
        // Cycles on each tap: tag 1 sets left, 2 sets right, and 3 sets centre and goes back to 1.
        alignButton.setTag(1);
        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alignButton.getTag().equals(1)) {
                    textPreview.setGravity(Gravity.LEFT);
                    alignButton.setImageResource(R.drawable.icalignleft);
                    alignButton.setTag(2);
                } else if (alignButton.getTag().equals(2)) {
                    textPreview.setGravity(Gravity.RIGHT);
                    alignButton.setImageResource(R.drawable.icalignright);
                    alignButton.setTag(3);
                } else if (alignButton.getTag().equals(3)) {
                    textPreview.setGravity(Gravity.CENTER);
                    alignButton.setImageResource(R.drawable.iccentertextalignment);
                    alignButton.setTag(1);
                }
            }
        });

        closeButton =(ImageView)textDialog.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
            }
        });

        doneButton =(ImageView)textDialog.findViewById(R.id.done);
        // The drawing cache must be on before buildDrawingCache in the done handler. It is
        // switched off after one use, and the next dialog makes a new preview.
        textPreview.setDrawingCacheEnabled(true);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty preview does not create a sticker, and the dialog stays open with a
                // hint.
                if (!textPreview.getText ().toString ().isEmpty ()) {
                    // The preview's cached drawing is put into a detached ImageView. captureView
                    // then measures and draws it, and cropToContent trims its transparent margins.
                    ImageView textImage = new ImageView(ImageEditActivity.this);
                    textPreview.buildDrawingCache();
                    textImage.setImageBitmap(textPreview.getDrawingCache());
                    textBitmap = captureView(textImage);
                    textBitmap = cropToContent(textBitmap);
                    textPreview.setDrawingCacheEnabled(false);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                    // Sets this activity's result to RESULT_OK before the dialog closes.
                    setResult(RESULT_OK);
                    textDialog.dismiss();


                    final StickerView stickerView = new StickerView(ImageEditActivity.this);
                    stickerView.setBitmap(textBitmap);
                    // Text stickers fill mainLayout and are added there, unlike image stickers,
                    // which go into stickerContainer. Their onDelete therefore removes them from
                    // mainLayout.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    mainLayout.addView(stickerView, params);
                    stickerViews.add(stickerView);
                    stickerView.setInEdit(true);
                    // The sticker is set in edit mode just above. selectSticker then turns off the
                    // previous current sticker and records this one.
                    selectSticker(stickerView);
                    stickerView.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDelete() {
                            stickerViews.remove(stickerView);
                            mainLayout.removeView(stickerView);
                        }

                        @Override
                        public void onSelect(StickerView selectedSticker) {
                            // As with image stickers, selectedSticker is non-null, because this
                            // sticker was made current when it was added.
                            ImageEditActivity.this.selectedSticker.setInEdit(false);
                            ImageEditActivity.this.selectedSticker = selectedSticker;
                            ImageEditActivity.this.selectedSticker.setInEdit(true);
                        }

                        @Override
                        public void onBringToFront(StickerView selectedSticker) {
                            // Moves this sticker to the end of stickerViews. The order of views in
                            // mainLayout does not change here.
                            int sourceIndex = stickerViews.indexOf(selectedSticker);
                            if (sourceIndex == stickerViews.size() - 1) {
                                return;
                            }
                            StickerView movedSticker = (StickerView) stickerViews.remove(sourceIndex);
                            stickerViews.add(stickerViews.size(), movedSticker);
                        }
                    });
                }
                else{
                    Toast.makeText(ImageEditActivity.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
                }

            }
        });
        textDialog.show();
        // The window attributes are copied and changed after show(), then written back to the
        // dialog window.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = textDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width and height
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    // Returns the smallest sub-bitmap that holds every pixel with a non-zero alpha, or null when
    // every pixel is fully transparent.
    Bitmap cropToContent(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The bounds start inverted: top and left at the far edge, bottom and right at -1. The
        // first opaque pixel pulls all four bounds onto itself.
        int top = height, bottom = -1, left = width, right = -1;
        for (int y=0; y<bitmap.getHeight(); y++) {
            for (int x=0; x<bitmap.getWidth(); x++) {
                // Shifting right by 24 and masking with 0xFF extracts the alpha byte of the ARGB
                // int.
                if (((bitmap.getPixel(x,y) >> 24) & 0xFF) > 0) {
                    // This pixel is not transparent. We want to keep it.
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        // For example, in a 4x3 bitmap whose only opaque pixels are (1,0) and (2,2), left is 1,
        // right is 2, top is 0 and bottom is 2, so the crop is 2 wide and 3 high, starting at
        // (1,0).
        if (right >= left && bottom >= top)
            return Bitmap.createBitmap(bitmap, left, top, right-left+1, bottom-top+1);
        else
        {
        // The bounds stayed inverted, so no pixel was opaque.
        return null;
    }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 112 is the ShareActivity request started by SaveAndShareTask. On OK, this screen
                // also finishes with OK.
                case 112:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 2:
                    backgroundBitmap = null;
                    // Request code 2 returns an image URI that is decoded through MediaStore into
                    // the new background.
                    Uri uri = data.getData();
                    try {
                        backgroundBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If decoding threw, backgroundBitmap is still null here, and the view is set
                    // to show no image.
                    backgroundView.setImageBitmap(backgroundBitmap);
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        // With neither sub-panel visible, back follows the default behaviour. Otherwise it only
        // closes the panels and resets the tab tints, and the screen stays open.
        if (this.stickerPanel.getVisibility () != View.VISIBLE && this.effectPanel.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
            return;
        }
        this.stickerPanel.setVisibility(View.GONE);
        this.effectPanel.setVisibility(View.GONE);
        this.textIcon.setColorFilter(getResources().getColor(R.color.whitePure));
        this.textLabel.setTextColor(getResources().getColor(R.color.whitePure));
        this.stickerIcon.setColorFilter(getResources().getColor(R.color.whitePure));
        this.stickerLabel.setTextColor(getResources().getColor(R.color.whitePure));
        this.effectIcon.setColorFilter(getResources().getColor(R.color.whitePure));
        this.effectLabel.setTextColor(getResources().getColor(R.color.whitePure));
    }

    @Override
    public void onClick(View v) {
        LinearLayout targetPanel = null;
        // Ids not listed here leave targetPanel null, so nothing is shown.
        switch (v.getId()) {
            case R.id.iv_text:
                this.textIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                this.textLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                this.stickerIcon.setColorFilter(getResources().getColor(R.color.whitePure));
                this.stickerLabel.setTextColor(getResources().getColor(R.color.whitePure));
                this.effectIcon.setColorFilter(getResources().getColor(R.color.whitePure));
                this.effectLabel.setTextColor(getResources().getColor(R.color.whitePure));
                // The text tab hides the whole bottom bar and opens the dialog instead of showing
                // a panel, so it returns early.
                editCallback.onEditCleared();
                bottomPanel.setVisibility(View.GONE);
                showTextDialog();
                return;
            case R.id.iv_sticker:
                this.textIcon.setColorFilter(getResources().getColor(R.color.whitePure));
                this.textLabel.setTextColor(getResources().getColor(R.color.whitePure));
                this.stickerIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                this.stickerLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                this.effectIcon.setColorFilter(getResources().getColor(R.color.whitePure));
                this.effectLabel.setTextColor(getResources().getColor(R.color.whitePure));
                this.editCallback.onEditCleared();
                // showBottomBar hides both sub-panels first. The check after the switch then shows
                // only this tab's panel.
                showBottomBar();
                targetPanel = this.stickerPanel;
                break;
            case R.id.iv_effect:
                this.textIcon.setColorFilter(getResources().getColor(R.color.whitePure));
                this.textLabel.setTextColor(getResources().getColor(R.color.whitePure));
                this.stickerIcon.setColorFilter(getResources().getColor(R.color.whitePure));
                this.stickerLabel.setTextColor(getResources().getColor(R.color.whitePure));
                this.effectIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                this.effectLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                this.editCallback.onEditCleared();
                showBottomBar();
                targetPanel = this.effectPanel;
                break;
            // The current sticker leaves edit mode and the panels are hidden before the task
            // starts, because onPreExecute draws mainLayout as it stands at that moment.
            case R.id.iv_save:
                this.editCallback.onEditCleared();
                this.bottomPanel.clearAnimation();
                this.bottomPanel.setVisibility(View.GONE);
                this.stickerPanel.setVisibility(View.GONE);
                startSaveTask();
                return;
            case R.id.iv_back:
                onBackPressed();
                return;
        }
        // This runs only for the sticker and effect tabs, after showBottomBar has hidden both
        // panels.
        if (targetPanel != null) {
            targetPanel.setVisibility(View.VISIBLE);
        }
    }

    // Created as a field initializer, so it is ready before onCreate wires any click that calls
    // it. It deselects without clearing selectedSticker.
    EditCallback editCallback = new EditCallback() {
        @Override
        public void  onEditCleared() {
            // Does nothing until the first sticker has been added.
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);

        // The background must be set before initMainViews, because initBackgroundViews displays it.
        backgroundBitmap = DefaultImages.defaultBitmap;
        // Builds the background views and then the bottom views and panels, and registers the
        // effect tab listener.
        initMainViews();
    }

}
