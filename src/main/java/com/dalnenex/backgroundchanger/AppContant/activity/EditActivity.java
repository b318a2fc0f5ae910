/*
 * Edits a photo composition made of a background, one or more movable cut-out images stacked in
 * imageContainer, and sticker or text bitmaps held as StickerView children of stickerLayer. The
 * background comes from bundled frames or the gallery. onClick switches tool panels by toggling
 * visibility and tint. Picked images come back through onActivityResult, keyed by request codes 11
 * (background), 111 (gallery image or text), 12 (crop screen) and 444 (share screen). The opacity
 * and edge-blur seek bars act on the image whose view id equals nextViewId, which onActivityResult
 * advances for each added image. Saving runs SaveImageTask: it captures mainFrame on the UI
 * thread, crops and writes a JPEG off it, then opens the share screen; several values pass between
 * screens through static fields of FeatherActivity and DefaultImages.
 */
package com.dalnenex.backgroundchanger.AppContant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import adapter.EffectAdapter;
import adapter.FrameAdapter;
import adapter.StickerAdapter;

import listener.DragTouchListener;
import callback.EditCallback;
import model.FrameItem;
import util.AppConstants;
import util.DefaultImages;

import com.dalnenex.backgroundchanger.R;
import com.dalnenex.backgroundchanger.AppContant.view.HorizontalListView;
import com.dalnenex.backgroundchanger.AppContant.view.EffectFilters;
import com.dalnenex.backgroundchanger.AppContant.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EditActivity extends Activity implements View.OnClickListener{
    /**
     * Static, so the last saved file stays reachable from other screens after this activity
     * finishes; saveBitmap assigns it before writing.
     */
    public static File savedFile;
    /**
     * Static flag set to true when the crop screen is launched for a gallery image.
     */
    public static boolean isCropping = false;
    /**
     * Id of the newest image in imageContainer. It is static, so it keeps its value across
     * instances of this activity. onActivityResult increments it before giving each cropped image
     * its id, and both seek bars match views against it.
     */
    public static int nextViewId;
    private ImageView backButton;
    private ImageView saveButton;
    private LinearLayout backgroundTab;
    private FrameLayout mainFrame;
    private LinearLayout adjustTab;
    private LinearLayout stickerTab;
    private LinearLayout textTab;
    private LinearLayout effectTab;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private ImageView icon7;
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private TextView label5;
    private TextView label7;
    private HorizontalListView frameList;
    private LinearLayout seekBarLayout;
    private HorizontalListView stickerList;
    private HorizontalListView effectList;
    private ImageView backgroundImage;
    private FrameAdapter frameAdapter;
    private StickerAdapter stickerAdapter;
    private EffectAdapter effectAdapter;
    private ArrayList<FrameItem> frames;
    private Bitmap pickedBitmap;
    private FrameLayout stickerLayer;
    private ImageView currentImage;
    private RelativeLayout imageContainer;
    /**
     * Parallel to bitmaps: index j of viewIds and index j of bitmaps describe the same image,
     * because initViews and the request-code-12 branch add to both together. The blur seek bar
     * relies on this to find the unblurred source for a view.
     */
    private ArrayList<Integer> viewIds = new ArrayList<>();
    /**
     * Unmodified source bitmaps; edge blur is recomputed from these on every slider move, so
     * repeated moves don't stack blur on blur.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private SeekBar opacitySeekBar;
    private SeekBar sideBlurSeekBar;
    /**
     * Last radius chosen on the edge-blur slider; the slider writes 1 in place of 0.
     */
    private int blurAmount = 150;
    private String[] colors = {"#ffffff", "#000000", "#e60012", "#499157", "#f44444", "#d38f23", "#0099cc", "#f9d1fa", "#c3e2cc", "#50e3c2",
            "#f24c4c", "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55", "#00cc9e", "#cc5200", "#8b00cc", "#cc008b", "#a3cc00"};
    private int selectedIndex = -1;
    public float[] colorMatrix = {
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    };
    private ArrayList<Integer> effectIds = new ArrayList<>();
    private ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * Stickers in the order the listeners track: onBringToFront moves an entry to the end, and
     * onDelete removes it.
     */
    private ArrayList<View> stickers = new ArrayList<View>();
    private ArrayList<View> spareViews = new ArrayList<>();
    /**
     * The sticker currently in edit mode, or null before the first sticker is added.
     */
    private StickerView activeSticker;
    /**
     * Called when the user taps the empty frame, switches tools or saves. It turns edit mode off
     * on the active sticker, if any, without clearing activeSticker.
     */
    EditCallback editCallback = new EditCallback() {
        @Override
        public void onEditCleared() {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
        }
    };
    /**
     * Renders the view's current drawing into a new ARGB bitmap of the view's laid-out size. It
     * must run after layout, because Bitmap.createBitmap throws for a zero width or height.
     */
    private Bitmap captureView(View view) {
        Bitmap viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas viewCanvas = new Canvas(viewBitmap);
        view.draw(viewCanvas);
        return viewBitmap;
    }
    /**
     * Binds the top bar, background tab and main canvas, fills the frame list, places the incoming
     * FeatherActivity.currentBitmap as the first movable image, and wires both seek bars. The
     * background tab starts highlighted and its frame list visible.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);
        stickerLayer = (FrameLayout) findViewById(R.id.fl_sticker);
        mainFrame = (FrameLayout) findViewById(R.id.frm_main);
        mainFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editCallback.onEditCleared();
            }
        });
        backgroundImage = (ImageView) findViewById(R.id.iv_backgroundimg);
        backgroundTab = (LinearLayout) findViewById(R.id.ll_background);
        backgroundTab.setOnClickListener(this);
        adjustTab = (LinearLayout) findViewById(R.id.ll_adjust);
        adjustTab.setOnClickListener(this);
        effectTab = (LinearLayout) findViewById(R.id.iv_effect);
        effectTab.setOnClickListener(this);
        stickerTab = (LinearLayout) findViewById(R.id.iv_sticker);
        stickerTab.setOnClickListener(this);
        textTab = (LinearLayout) findViewById(R.id.iv_text);
        textTab.setOnClickListener(this);
        icon1 = (ImageView) findViewById(R.id.iv1);
        icon2 = (ImageView) findViewById(R.id.iv2);
        icon3 = (ImageView) findViewById(R.id.iv3);
        label1 = (TextView) findViewById(R.id.txt1);
        label2 = (TextView) findViewById(R.id.txt2);
        label5 = (TextView) findViewById(R.id.txt3);
        // Marks the background tab as selected at start, matching the visible frame list.
        icon1.setColorFilter(getResources().getColor(R.color.colorAccent));
        label1.setTextColor(getResources().getColor(R.color.colorAccent));
        frameList = (HorizontalListView) findViewById(R.id.hlv_frame);
        frameList.setVisibility(View.VISIBLE);
        initFrames();
        frameAdapter = new FrameAdapter(EditActivity.this, frames);
        frameList.setAdapter(frameAdapter);
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter highlights the tapped cell, and notifyDataSetChanged redraws the
                // list so the old highlight goes away.
                frameAdapter.setSelectedPosition(position);
                frameAdapter.notifyDataSetChanged();
                // Position 0 is the gallery entry: it opens the system picker (request 11) instead
                // of loading a bundled drawable. Positions 1 and up index frames directly.
                if(position==0){
                    openBackgroundPicker();
                }else{
                    backgroundImage.setImageDrawable(getResources().getDrawable(frames.get(position).getBackgroundResId()));
                }
            }
        });

        imageContainer = (RelativeLayout) findViewById(R.id.rel_img);
        // The first image takes the current nextViewId without incrementing it; later images from
        // the crop screen increment first, so ids stay distinct within this screen.
        currentImage = new ImageView(this);
        currentImage.setId(nextViewId);
        viewIds.add(nextViewId);
        // Added at the same index as its id above, keeping viewIds and bitmaps parallel.
        bitmaps.add(FeatherActivity.currentBitmap);
        imageContainer.addView(currentImage);
        currentImage.setImageBitmap(FeatherActivity.currentBitmap);
        // DragTouchListener lets the user move the image by touch.
        currentImage.setOnTouchListener(new DragTouchListener());
        seekBarLayout = (LinearLayout) findViewById(R.id.ll_seekbar);
        opacitySeekBar = (SeekBar) findViewById(R.id.seek_opacity);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Maps slider progress to alpha with a floor of 0.3. Progress 0 gives 0.3,
                // progress 50 gives 0.8, and progress 70 gives 1.0.
                float progress = (float) (i+30)/100;
                // Scans every tracked id but changes only the view whose id is nextViewId, that is
                // the newest image; earlier images keep their alpha.
                for (int j = 0; j < viewIds.size(); j++) {
                    View view = imageContainer.findViewById(viewIds.get(j));
                    if (viewIds.get(j) == nextViewId && view instanceof ImageView) {
                        view.setAlpha(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sideBlurSeekBar = (SeekBar) findViewById(R.id.seek_sideblur);
        sideBlurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Uses the same newest-image match as the opacity slider, but the bitmap is
                // rebuilt from bitmaps.get(j), the untouched source at the matching index.
                for (int j = 0; j < viewIds.size(); j++) {
                    ImageView view = (ImageView) imageContainer.findViewById(viewIds.get(j));
                    if (viewIds.get(j) == nextViewId && view instanceof ImageView) {
                        // A radius of 0 is replaced by 1, and the method returns at once since
                        // only one view can match. For example, progress 0 applies
                        // applyEdgeBlur(source, 1) and stores "1" in the content description.
                        if(i==0) {
                            view.setImageBitmap(applyEdgeBlur(bitmaps.get(j), 1));
                            view.setContentDescription(String.valueOf(1));
                            blurAmount = 1;
                            return;
                        }else {
                            view.setImageBitmap(applyEdgeBlur(bitmaps.get(j), i));
                            // The content description carries the current radius as text, so it
                            // can be read back from the view later.
                            view.setContentDescription(String.valueOf(i));
                            blurAmount = i;
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    /**
     * Adds a drawable sticker on top of stickerLayer and makes it the active one. Its listener
     * keeps the stickers list in step with the layer: delete removes the sticker from both, and
     * select moves edit mode to the tapped sticker.
     */
    private void addSticker(int resourceId){
        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(resourceId);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                stickers.remove(sticker);
                stickerLayer.removeView(sticker);
            }
            @Override
            public void onSelect(StickerView stickerView) {
                // Turns edit mode off on the previous sticker before handing it to the selected
                // one, so one sticker at a time shows as editable.
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }
            @Override
            public void onBringToFront(StickerView stickerView) {
                // Moves the sticker to the end of stickers; if it is already last, nothing
                // changes. For example, with stickers [A, B, C], bringing A forward gives [B, C,
                // A].
                int currentIndex = stickers.indexOf(stickerView);
                if(currentIndex == stickers.size()-1)
                    return;
                StickerView sticker = (StickerView)stickers.remove(currentIndex);
                stickers.add(stickers.size(), sticker);
            }
        });
        // Each new sticker is added after the earlier ones in the layer, so it draws above them.
        stickerLayer.addView(sticker);
        stickers.add(sticker);
        setActiveSticker(sticker);
    }
    /**
     * The null check covers the first sticker, when there is no previous one to take out of edit
     * mode.
     */
    private void setActiveSticker(StickerView sticker){
        if(activeSticker != null)
            activeSticker.setInEdit(false);
        activeSticker = sticker;
        activeSticker.setInEdit(true);
    }
    /**
     * Must run after initViews in onCreate. It assigns stickerList and effectList, which onClick
     * shows and hides, and it assigns the second row of tab icons and labels used by the effect,
     * sticker and text cases.
     */
    private void initToolViews() {
        stickerList = (HorizontalListView) findViewById(R.id.hlv_sticker);
        initStickers();
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap adds a new sticker, so tapping the same thumbnail twice gives two
                // independent stickers.
                addSticker(stickerIds.get(position));
            }
        });

        effectList = (HorizontalListView) findViewById(R.id.hlv_effect);
        initEffects();
        icon3 = (ImageView) findViewById(R.id.iv3);
        icon4 = (ImageView) findViewById(R.id.iv4);
        icon7 = (ImageView) findViewById(R.id.iv7);
        label3 = (TextView) findViewById(R.id.tv3);
        label4 = (TextView) findViewById(R.id.tv4);
        label7 = (TextView) findViewById(R.id.tv7);
    }

    /**
     * Writes bmp as a quality-100 JPEG into the app folder under external storage, named by the
     * current time to the second, and asks the media scanner to index it so gallery apps see it.
     * Returns false when any exception occurs during the write, including one caused by a null
     * bmp. JPEG has no alpha channel, so transparent pixels are not kept as transparent.
     */
    private boolean saveBitmap(Bitmap bmp) {
        File sdCard = Environment.getExternalStorageDirectory();

        File dir = new File(sdCard.getAbsolutePath() + "/" + AppConstants.folderName);

        // Creates the folder and any missing parents. Its result is ignored, so a failure shows up
        // later as an exception from FileOutputStream.
        dir.mkdirs();
        // Two saves within the same second get the same name, and the second write replaces the
        // first file.
        String str_date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        savedFile = new File(dir, str_date);

        savedFile.renameTo(savedFile);
        String spath = "file://" + sdCard.getAbsolutePath() + "/" + AppConstants.folderName + "/" + str_date;
        // savedImagePath and savedFile are set before the write, so they hold the path even if writing
        // fails; the result tells whether it was written.
        FeatherActivity.savedImagePath = sdCard.getAbsolutePath() + "/" + AppConstants.folderName + "/" + str_date;
        Log.d("cache uri=", spath);

        // try-with-resources closes the stream even when compress or the broadcast throws.
        try (FileOutputStream out = new FileOutputStream(savedFile)) {

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // The broadcast is sent only after the data is flushed, so the scanner sees the
            // complete file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile)));
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Fills the effect row with 18 copies of one thumbnail. A tap applies the EffectFilters method
     * whose number equals the tapped position to currentImage, the newest added image.
     */
    private void initEffects() {
        for(int i=0; i<18; i++) {
            effectIds.add(R.drawable.effect_thumb);
        }
        effectAdapter = new EffectAdapter(EditActivity.this, effectIds);
        effectList.setAdapter(effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the chosen thumbnail. The filter is applied to currentImage alone, so
                // the other images in the stack are left as they were.
                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();
                if(position==0){
                    EffectFilters.applyEffect0(currentImage);
                }else if(position==1){
                    EffectFilters.applyEffect1(currentImage);
                }else if(position==2){
                    EffectFilters.applyEffect2(currentImage);
                }else if(position==3){
                    EffectFilters.applyEffect3(currentImage);
                }else if(position==4){
                    EffectFilters.applyEffect4(currentImage);
                }else if(position==5){
                    EffectFilters.applyEffect5(currentImage);
                }else if(position==6){
                    EffectFilters.applyEffect6(currentImage);
                }else if(position==7){
                    EffectFilters.applyEffect7(currentImage);
                }else if(position==8){
                    EffectFilters.applyEffect8(currentImage);
                }else if(position==9){
                    EffectFilters.applyEffect9(currentImage);
                }else if(position==10){
                    EffectFilters.applyEffect10(currentImage);
                }else if(position==11){
                    EffectFilters.applyEffect11(currentImage);
                }else if(position==12){
                    EffectFilters.applyEffect12(currentImage);
                }else if(position==13){
                    EffectFilters.applyEffect13(currentImage);
                }else if(position==14){
                    EffectFilters.applyEffect14(currentImage);
                }else if(position==15){
                    EffectFilters.applyEffect15(currentImage);
                }else if(position==16){
                    EffectFilters.applyEffect16(currentImage);
                }else if(position==17){
                    EffectFilters.applyEffect17(currentImage);
                }else if(position==18){
                    EffectFilters.applyEffect18(currentImage);
                }
            }
        });
    }

    /**
     * Clears the list first so a repeated call doesn't duplicate entries. The adapter position
     * indexes this list, so the order here is the order in the sticker row: 21 to 35 first, then 1
     * to 20.
     */
    private void initStickers() {
        stickerIds.clear();
        stickerIds.add(R.drawable.sticker_00021);
        stickerIds.add(R.drawable.sticker_00022);
        stickerIds.add(R.drawable.sticker_00023);
        stickerIds.add(R.drawable.sticker_00024);
        stickerIds.add(R.drawable.sticker_00025);
        stickerIds.add(R.drawable.sticker_00026);
        stickerIds.add(R.drawable.sticker_00027);
        stickerIds.add(R.drawable.sticker_00028);
        stickerIds.add(R.drawable.sticker_00029);
        stickerIds.add(R.drawable.sticker_00030);
        stickerIds.add(R.drawable.sticker_00031);
        stickerIds.add(R.drawable.sticker_00032);
        stickerIds.add(R.drawable.sticker_00033);
        stickerIds.add(R.drawable.sticker_00034);
        stickerIds.add(R.drawable.sticker_00035);
        stickerIds.add(R.drawable.sticker_00001);
        stickerIds.add(R.drawable.sticker_00002);
        stickerIds.add(R.drawable.sticker_00003);
        stickerIds.add(R.drawable.sticker_00004);
        stickerIds.add(R.drawable.sticker_00005);
        stickerIds.add(R.drawable.sticker_00006);
        stickerIds.add(R.drawable.sticker_00007);
        stickerIds.add(R.drawable.sticker_00008);
        stickerIds.add(R.drawable.sticker_00009);
        stickerIds.add(R.drawable.sticker_00010);
        stickerIds.add(R.drawable.sticker_00011);
        stickerIds.add(R.drawable.sticker_00012);
        stickerIds.add(R.drawable.sticker_00013);
        stickerIds.add(R.drawable.sticker_00014);
        stickerIds.add(R.drawable.sticker_00015);
        stickerIds.add(R.drawable.sticker_00016);
        stickerIds.add(R.drawable.sticker_00017);
        stickerIds.add(R.drawable.sticker_00018);
        stickerIds.add(R.drawable.sticker_00019);
        stickerIds.add(R.drawable.sticker_00020);
    }

    /**
     * Both pickers send the same image chooser intent and differ only in request code, which is
     * how onActivityResult tells a new background (11) from a new image to crop (111).
     */
    private void openBackgroundPicker() {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), 11);
    }
    private void openGalleryPicker() {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), 111);
    }

    /**
     * Entry 0 is the gallery tile handled specially by the frame list's click listener. Every
     * other index is read back with getBackgroundResId when tapped, so reordering here changes
     * which background each tile loads.
     */
    private void initFrames() {
        frames = new ArrayList<>();
        frames.add(new FrameItem(R.drawable.ic_galleryim_black,R.drawable.ic_galleryim_black));
        frames.add(new FrameItem(R.drawable.bs1,R.drawable.bg1));
        frames.add(new FrameItem(R.drawable.bs2,R.drawable.bg2));
        frames.add(new FrameItem(R.drawable.bs3,R.drawable.bg3));
        frames.add(new FrameItem(R.drawable.bs4,R.drawable.bg4));
        frames.add(new FrameItem(R.drawable.bg20,R.drawable.bg20));
        frames.add(new FrameItem(R.drawable.bs5,R.drawable.bg5));
        frames.add(new FrameItem(R.drawable.bs6,R.drawable.bg6));
        frames.add(new FrameItem(R.drawable.bs7,R.drawable.bg7));
        frames.add(new FrameItem(R.drawable.bs8,R.drawable.bg8));
        frames.add(new FrameItem(R.drawable.bg18,R.drawable.bg18));
        frames.add(new FrameItem(R.drawable.bs9,R.drawable.bg9));
        frames.add(new FrameItem(R.drawable.bs10,R.drawable.bg10));
        frames.add(new FrameItem(R.drawable.bs11,R.drawable.bg11));
        frames.add(new FrameItem(R.drawable.bs12,R.drawable.bg12));
        frames.add(new FrameItem(R.drawable.bs13,R.drawable.bg13));
        frames.add(new FrameItem(R.drawable.bs14,R.drawable.bg14));
        frames.add(new FrameItem(R.drawable.bs15,R.drawable.bg15));
        frames.add(new FrameItem(R.drawable.bg16,R.drawable.bg16));
    }

    private void prepareStickers() {

    }

    /**
     * Runs SaveImageTask. The empty String array becomes the task's params array, which
     * doInBackground casts back to String[].
     */
    private void startSave() {
        new SaveImageTask().execute(new String[0]);
    }
    // Crops away fully transparent borders; returns null when no pixel is visible.
    Bitmap cropToContent (Bitmap originalBitmap) {

        // The bounds start inverted (left at the width, right at -1, and the same for rows) so the
        // first visible pixel sets all four, and an image with no visible pixel leaves right <
        // left.
        int left = originalBitmap.getWidth();
        int right = -1;
        int top = originalBitmap.getHeight();
        int bottom = -1;

        for (int y=0; y<originalBitmap.getHeight(); ++y) {
            for (int x=0; x<originalBitmap.getWidth(); ++x) {
                // Alpha is the top byte of the ARGB int; the mask keeps it in 0..255 after the
                // sign-extending shift.
                int alpha = (originalBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)
                {
                    if (x < left)
                        left = x;

                    if (x > right)
                        right = x;

                    if (y < top)
                        top = y;

                    if (y > bottom)
                        bottom= y;
                }
            }
        }
        if ((right < left) || (bottom < top))
        {
            return null;
        }

        // Bounds are inclusive, hence the +1. For example, visible pixels in columns 10 through 19
        // and rows 5 through 8 give a 10 by 4 bitmap starting at (10, 5).
        Bitmap croppedBitmap = Bitmap.createBitmap(originalBitmap, left, top, right-left+1, bottom-top+1);
        return croppedBitmap;
    }

    /**
     * Scales every pixel's alpha by opacity/255 and returns the result. An immutable input is
     * first copied to a mutable ARGB_8888 bitmap, so the caller must use the returned bitmap; a
     * mutable input is changed in place.
     */
    public Bitmap applyOpacity(Bitmap bmp, int opacity) {
        if(!bmp.isMutable()){
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bmp);
        // DST_IN keeps the existing pixels and multiplies their alpha by the alpha of the drawn
        // color. Only the low 8 bits of opacity count: 128 roughly halves each alpha, 255 leaves
        // it unchanged, and 256 acts as 0.
        canvas.drawColor((opacity & 0xFF) << 24, PorterDuff.Mode.DST_IN);
        return bmp;
    }
    // Softens the edges by drawing the bitmap through a blurred, inset rectangle mask.
    Bitmap applyEdgeBlur (Bitmap src, int radius) {

        // The output has the source's size and config and starts fully transparent.
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(dest);
        Paint p = new Paint();
        p.setAntiAlias(true);

        // The mask filter blurs whatever this paint draws, so the rectangle below gets soft edges
        // whose width follows radius.
        p.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));

        // The rectangle is inset by radius on every side. For a 400 by 300 bitmap and radius 20,
        // its corners are (20, 20) and (380, 280), and the blur fades it out toward the borders.
        Path path = new Path();
        path.moveTo(radius, radius);
        path.lineTo(canvas.getWidth() - radius, radius);
        path.lineTo(canvas.getWidth() - radius, canvas.getHeight() - radius);
        path.lineTo(radius, canvas.getHeight() - radius);
        path.lineTo(radius, radius);

        path.close();
        canvas.drawPath(path, p);
        // SRC_IN keeps source pixels only where the blurred rectangle already painted, scaled by
        // its alpha, so the picture fades to transparent near its edges.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, p);

        return dest;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Background pick: the chosen image replaces the frame drawable in backgroundImage. A read
        // failure is logged and the old background stays.
        if(requestCode==11 && resultCode == RESULT_OK) {
            if (null != data && null != data.getData()) {
                Uri selectedImage =  data.getData();
                try {
                    pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    backgroundImage.setImageDrawable(null);
                    backgroundImage.setImageBitmap(pickedBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else if(requestCode==111 && resultCode == RESULT_OK){
            if (null != data && null != data.getData()) {
                Uri selectedImage =  data.getData();
                try {
                    // The picked image goes to the crop screen, started with request 12, through
                    // the shared static FeatherActivity.currentBitmap.
                    FeatherActivity.currentBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    Intent intent = new Intent(EditActivity.this, FreeCropActivity.class);
                    startActivityForResult(intent, 12);
                    isCropping = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else if(requestCode==12){
            // Each returned crop becomes a new draggable ImageView on top of the earlier ones. The
            // id is incremented first, so the seek bars now address this image. The id and bitmap
            // are appended together to keep the two lists parallel.
            currentImage = new ImageView(this);
            nextViewId++;
            currentImage.setId(nextViewId);
            viewIds.add(nextViewId);
            imageContainer.addView(currentImage);
            currentImage.setOnTouchListener(new DragTouchListener());
            // Reads FeatherActivity.currentBitmap as it stands when the crop screen returns.
            currentImage.setImageBitmap(FeatherActivity.currentBitmap);
            bitmaps.add(FeatherActivity.currentBitmap);
        }else if(requestCode==444){
            // When the share screen returns, this activity reports success to its caller and
            // closes.
            setResult(RESULT_OK);
            finish();
        }
        // Runs only for a text that AddTextActivity has just returned: RESULT_OK with no picked
        // image (the gallery picker shares code 111). The sticker bitmap comes from DefaultImages.
        if(requestCode == 111 && resultCode == RESULT_OK && (null == data || null == data.getData())){
            final StickerView sticker = new StickerView(this);
            // Opacity is applied first, and the result is then doubled with createScaledBitmap
            // with filtering off, so pixels are repeated rather than smoothed. For example, a 150
            // by 60 text bitmap becomes 300 by 120. The result is written back to
            // DefaultImages.stickerBitmap.
            DefaultImages.stickerBitmap = applyOpacity(DefaultImages.stickerBitmap, DefaultImages.stickerOpacity);
            DefaultImages.stickerBitmap = Bitmap.createScaledBitmap(DefaultImages.stickerBitmap, DefaultImages.stickerBitmap.getWidth()*2, DefaultImages.stickerBitmap.getHeight()*2, false);
            sticker.setBitmap(DefaultImages.stickerBitmap);
            // Uses the same listener as addSticker: delete removes the sticker from the list and
            // the layer, select moves edit mode, and bring-to-front moves it to the end of
            // stickers.
            sticker.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onDelete() {
                    stickers.remove(sticker);
                    stickerLayer.removeView(sticker);
                }
                @Override
                public void onSelect(StickerView stickerView) {
                    activeSticker.setInEdit(false);
                    activeSticker = stickerView;
                    activeSticker.setInEdit(true);
                }
                @Override
                public void onBringToFront(StickerView stickerView) {
                    int currentIndex = stickers.indexOf(stickerView);
                    if(currentIndex == stickers.size()-1)
                        return;
                    StickerView sticker = (StickerView)stickers.remove(currentIndex);
                    stickers.add(stickers.size(), sticker);
                }
            });
            // The sticker is added with these params, which fill stickerLayer and center the
            // sticker in it.
            FrameLayout.LayoutParams stickerParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200, Gravity.CENTER);
            sticker.setLayoutParams(params);
            stickerLayer.addView(sticker, stickerParams);
            stickers.add(sticker);
            // As with drawable stickers, the new text becomes the sticker in edit mode.
            setActiveSticker(sticker);
        }
    }
    @Override
    public void onBackPressed() {
        if(frameList.getVisibility()==View.VISIBLE || seekBarLayout.getVisibility() == View.VISIBLE){
            frameList.setVisibility(View.GONE);
            seekBarLayout.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_gallery:
                icon1.setColorFilter(getResources().getColor(R.color.whitePure));
                icon2.setColorFilter(getResources().getColor(R.color.colorAccent));
                icon3.setColorFilter(getResources().getColor(R.color.whitePure));
                label1.setTextColor(getResources().getColor(R.color.whitePure));
                label2.setTextColor(getResources().getColor(R.color.colorAccent));
                label5.setTextColor(getResources().getColor(R.color.whitePure));
                frameList.setVisibility(View.GONE);
                seekBarLayout.setVisibility(View.GONE);
                // The panels are hidden before the picker opens; the picked image arrives in
                // onActivityResult under request 111.
                openGalleryPicker();
                break;
            case R.id.ll_background:
                icon1.setColorFilter(getResources().getColor(R.color.colorAccent));
                icon2.setColorFilter(getResources().getColor(R.color.whitePure));
                icon3.setColorFilter(getResources().getColor(R.color.whitePure));
                label1.setTextColor(getResources().getColor(R.color.colorAccent));
                label2.setTextColor(getResources().getColor(R.color.whitePure));
                label5.setTextColor(getResources().getColor(R.color.whitePure));
                stickerList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                seekBarLayout.setVisibility(View.GONE);
                frameList.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_adjust:
                icon1.setColorFilter(getResources().getColor(R.color.whitePure));
                icon2.setColorFilter(getResources().getColor(R.color.whitePure));
                icon3.setColorFilter(getResources().getColor(R.color.colorAccent));
                label1.setTextColor(getResources().getColor(R.color.whitePure));
                label2.setTextColor(getResources().getColor(R.color.whitePure));
                label5.setTextColor(getResources().getColor(R.color.colorAccent));
                seekBarLayout.setVisibility(View.VISIBLE);
                frameList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                break;
            case R.id.iv_effect:
                icon3.setColorFilter(getResources().getColor(R.color.whitePure));
                label3.setTextColor(getResources().getColor(R.color.whitePure));
                icon4.setColorFilter(getResources().getColor(R.color.whitePure));
                label4.setTextColor(getResources().getColor(R.color.whitePure));
                icon7.setColorFilter(getResources().getColor(R.color.colorAccent));
                label7.setTextColor(getResources().getColor(R.color.colorAccent));
                seekBarLayout.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                effectList.setVisibility(View.VISIBLE);
                // Switching to effects takes the active sticker out of edit mode.
                editCallback.onEditCleared();
                break;
            case R.id.iv_sticker:
                icon3.setColorFilter(getResources().getColor(R.color.whitePure));
                label3.setTextColor(getResources().getColor(R.color.whitePure));
                icon4.setColorFilter(getResources().getColor(R.color.colorAccent));
                label4.setTextColor(getResources().getColor(R.color.colorAccent));
                icon7.setColorFilter(getResources().getColor(R.color.whitePure));
                label7.setTextColor(getResources().getColor(R.color.whitePure));
                editCallback.onEditCleared();
                prepareStickers();
                seekBarLayout.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                stickerList.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_text:
                icon3.setColorFilter(getResources().getColor(R.color.colorAccent));
                label3.setTextColor(getResources().getColor(R.color.colorAccent));
                icon4.setColorFilter(getResources().getColor(R.color.whitePure));
                label4.setTextColor(getResources().getColor(R.color.whitePure));
                icon7.setColorFilter(getResources().getColor(R.color.whitePure));
                label7.setTextColor(getResources().getColor(R.color.whitePure));
                editCallback.onEditCleared();
                Intent intent = new Intent(EditActivity.this, AddTextActivity.class);
                // AddTextActivity shares request 111 with the gallery picker, and onActivityResult
                // tells the two apart by whether a URI came back.
                startActivityForResult(intent, 111);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                // Edit mode and all panels are cleared first; the capture of mainFrame follows in
                // onPreExecute.
                editCallback.onEditCleared();
                seekBarLayout.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                startSave();
                break;
        }

    }

    /**
     * Captures the frame, crops and saves it in the background, then opens the share screen.
     */
    private class SaveImageTask extends AsyncTask {

        /**
         * Shown in onPreExecute and dismissed in onSaved, both on the UI thread.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Object[] params) {

            return renderAndSave((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {

            // The result is the saved path, or null when nothing was written.
            onSaved((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the capture so the user sees progress while the work
            // runs.
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // The whole frame is captured here on the UI thread; the background step crops it.
            FeatherActivity.currentBitmap = captureView(mainFrame);
        }

        protected String renderAndSave(String... params) {
            publishProgress("Sleeping...");
            // Order: trim transparent borders, then write. If the frame is fully transparent,
            // cropping yields null and saveBitmap logs the failure and reports it.
            FeatherActivity.currentBitmap = cropToContent(FeatherActivity.currentBitmap);
            // On success, returns the path set inside saveBitmap; onSaved treats null as failure.
            return saveBitmap(FeatherActivity.currentBitmap) ? FeatherActivity.savedImagePath : null;
        }

        protected void onSaved(String result) {

            super.onPostExecute(result);
            progressDialog.dismiss();
            // A null result only shows a toast; the activity stays open so the user can keep
            // editing.
            if (result == null) {
                Toast.makeText(EditActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // On success, the share screen is started with request 444 and this activity then
            // finishes.
            Intent intent = new Intent(EditActivity.this, ShareActivity.class);
            startActivityForResult(intent, 444);
            EditActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        initViews();
        initToolViews();
    }

}
