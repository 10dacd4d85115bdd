/*
 * Runs a photo editor screen where stickers are placed over a decoded source picture and edited
 * with one tool panel at a time. initImage and setSourceBitmaps fill baseBitmap and blurBitmap,
 * and onItemClick turns a tapped ResourceItem into a StickerView inside stickerContainer. Each
 * show or start method hides editorToolbar, reveals its own panel and sets a mode flag, and the
 * matching hide or finish method clears the flag and brings the toolbar back. The eraser and
 * sticker-edit tools add a temporary view to overlayContainer that works on selectedSticker. On
 * apply, that view's bitmap is written back into the sticker before the view is removed and its
 * field set to null. Most state lives in public fields that the seek bar listeners read through
 * accessor methods taking the activity.
 */
package filter.pictures.activity.editor;
import app.blur.effect.BlurEffectFragment;
import app.blur.effect.ResultCallback;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ThumbnailAdapter;
import app.blur.effect.BlurEraserFragment;
import app.blur.effect.EraserFragment;
import app.blur.effect.GlitchFragment;
import app.crop.FrameImageFragment;
import app.filters.ui.ColorHorizontalAdapter;
import app.filters.ui.StickerAdapter;
import app.imageutil.FileUtils;
import app.ui.helpers.PrefsHelper;
import app.imageutil.UriPathUtils;
import app.sticker.ItemClickListener;
import app.sticker.ResourceItem;
import app.sticker.StickerFragmentController;
import app.image.BitmapLoader;
import com.photo.editor.sticker.StickerView;
import com.photo.editor.view.CircleSizePaint;
import eraser.EraserView;
import filter.pictures.app.name.WaterMarkView;
import app.picker.ImagePickerUtils;
import stickeredit.StickerEditView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing ItemClickListener means every tapped sticker or resource item arrives in
 * onItemClick, which builds the StickerView and adds it to the sticker container.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ItemClickListener {
    public static final int[] ALPHA_FRAMES;
    public static final int[] BLUR_LEVELS;
    /**
     * Holds the StickerView most recently built by onItemClick. A failed load leaves the earlier
     * sticker here.
     */
    public StickerView currentSticker;
    public StickerAdapter frameAdapter;
    /**
     * Non-null only between startStickerEdit and finishSticker; finishSticker treats null as "no
     * edit open" and returns at once.
     */
    public StickerEditView skewController;
    public WaterMarkView waterMarkView;
    public TextView titleText;
    public TextView secondTitleView;
    /**
     * hideWaterMark acts on waterMarkView only while this flag is true.
     */
    public boolean waterMarkEnabled;
    public TextView eraserLabel;
    public String currentToolName;
    public boolean fromCamera;
    /**
     * In onItemClick, the values -1 and -2 stop a newly loaded sort-order-2 sticker from being
     * selected.
     */
    public int currentMode;
    public int selectedIndex;
    public FrameImageFragment adjustFragment;
    /**
     * Owned by setProcessedBitmaps, which recycles the previous bitmap here before storing a new
     * one.
     */
    public Bitmap originalBitmap;
    public GlitchFragment glitchFragment;
    /**
     * Also owned by setProcessedBitmaps and recycled on replacement, so other code must not keep a
     * reference across that call.
     */
    public Bitmap previewBitmap;
    public BlurEffectFragment effectFragment;
    /**
     * Starts from the same source as blurBitmap through setSourceBitmaps. applyBlur falls back to
     * it when blurBitmap is unusable or currentIndex is neither 0 nor 2.
     */
    public Bitmap baseBitmap;
    /**
     * Decoded once on the first onItemClick and passed to every StickerView as one of its control
     * icons.
     */
    public Bitmap blurredBitmap;
    public Bitmap blurBitmap;
    /**
     * Decoded lazily like blurredBitmap and shared by all stickers as another control icon.
     */
    public Bitmap frameBitmap;
    public LinearLayout eraserPanel;
    /**
     * In initImage, -3 and -6 select the cut-asset and saved-file path. In onItemClick, -3 also
     * keeps a thumbnail sticker from being auto-selected.
     */
    public int fromFrame;
    public BlurEraserFragment blendAdapter;
    public TextView blurValueLabel;
    /**
     * Given to the eraser as its pip matrix, and copied by getTransformMatrix.
     */
    public Matrix imageMatrix;
    public ThumbnailAdapter thumbnailAdapter;
    public SeekBar sizeSeekBar;
    public RecyclerView filterRecycler;
    public SeekBar hardnessSeekBar;
    public RecyclerView stickerRecycler;
    public TextView sizeText;
    public TextView eraserSizeText;
    public FrameLayout overlayContainer;
    public CircleSizePaint brushSizePaint;
    public LinearLayout editorToolbar;
    public ImageButton cancelButton;
    public LinearLayout bottomToolbar;
    public LinearLayout skewToolbar;
    public RelativeLayout blurPanel;
    public LinearLayout bottomLayoutTwo;
    public LinearLayout alphaPanel;
    public LinearLayout cropPanel;
    public LinearLayout blendBottomLayout;
    public ImageButton undoButton;
    public ColorHorizontalAdapter colorAdapter;
    public ImageButton redoButton;
    public SeekBar alphaSeekBar;
    /**
     * Non-null only while the eraser is open; both seek bar listeners check this before touching
     * the brush.
     */
    public EraserView eraserView;
    /**
     * Passed as the sample size to decodeSourceBitmap when initImage loads the picture.
     */
    public int eraserSize;
    public EditorCanvasView blurEraserView;
    public StickerView selectedSticker;
    public Bundle intentExtras;
    public LinearLayoutManager layoutManager;
    public LinearLayout blurPanel2;
    public SeekBar effectSeekBar;
    public Button[] tabButtons;
    public SeekBar blurLevelSeekBar;
    public boolean cutAssetsAvailable;
    public FrameLayout stickerContainer;
    public SeekBar intensitySeekBar;
    public boolean hideFrame;
    public View overlayView;
    public Bitmap overlayBitmap;
    public ImageView previewImage2;
    public final int modeFrame;
    public final int modeCrop;
    public Context appContext;
    /**
     * applyBlur uses blurBitmap only when this is 0 or 2.
     */
    public int currentIndex;
    /**
     * Scratch matrices reused by getTransformMatrix. The same invertMatrix object is returned
     * every time.
     */
    public Matrix invertMatrix;
    public Matrix normInvert;
    /**
     * Set to -1 when setProcessedBitmaps has no processed pair; otherwise it holds the clamped
     * filter index.
     */
    public int effectIndex;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Kept in step with the list loadStickerList returns: entry i is the folder or file name
     * behind item i.
     */
    public List<String> data1;
    public boolean eraserMode;
    public boolean isEditorOpen;
    public boolean isBlurMode;
    public boolean eraserActive;
    public boolean isBrushOpen;
    public boolean alphaMode;
    public boolean blurMode;
    /**
     * While true, startEraser and finishEraser leave the watermark untouched.
     */
    public boolean isCropOpen;
    public int activeToolIndex;
    public boolean isDragging;
    public EraserView.UndoRedoStageChangeListener eraserListener;
    public StickerView.EditModeListener stickerListener;
    public ResultCallback effectListener;
    public ResultCallback blendListener;

    /**
     * Does nothing unless the watermark is enabled and its view exists, so it is safe to call in
     * any mode.
     */
    public final void hideWaterMark() {
        if (waterMarkEnabled) {
            WaterMarkView view = waterMarkView;
            if (view != null) {
                view.setWaterMarkVisible(false);
            }
        }
    }

    /**
     * Undoes showBlurPanel by clearing the blur flag and swapping the blur panel back for the main
     * toolbar.
     */
    public final void hideBlurPanel() {
        blurMode = false;
        editorToolbar.setVisibility(View.VISIBLE);
        blurPanel2.setVisibility(View.GONE);
    }

    /**
     * Only StickerView children are deselected and other children are skipped. A null or empty
     * container makes this a no-op.
     */
    public final void deselectAllStickers() {
        FrameLayout container = stickerContainer;
        if (container != null && container.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View child = stickerContainer.getChildAt(i);
                if (child != null && child instanceof StickerView) {
                    ((StickerView) child).setViewSelected(false);
                }
            }
        }
    }

    /**
     * Undoes showEraserPanel, restoring the main toolbar and hiding the brush settings layout.
     */
    public final void hideEraserPanel() {
        isBrushOpen = false;
        editorToolbar.setVisibility(View.VISIBLE);
        blendBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Passing a null typeface keeps the default family and resets all three labels to normal
     * weight.
     */
    public final void resetTextStyles() {
        titleText.setTypeface(null, Typeface.NORMAL);
        secondTitleView.setTypeface(null, Typeface.NORMAL);
        eraserLabel.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * When apply is true, the eraser's source bitmap becomes the sticker's bitmap and the sticker
     * is recomputed with zero offsets. Either way the eraser is released and removed, and the
     * field is cleared so a second call returns at the first check.
     */
    public final void finishEraser(boolean apply) {
        if (eraserView == null) return;
        if (apply) {
            selectedSticker.setBitmapSticker(eraserView.getSourceBitmap());
            selectedSticker.updateSticker(0.0f, 0.0f, 0, 0, 0);
        }
        eraserView.release();
        invalidateStickers();
        // startEraser copied the sticker's alpha into the eraser, so the value read back here
        // restores it. This read must happen before eraserView is set to null below.
        selectedSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
        overlayContainer.removeView(eraserView);
        eraserView = null;
        blurPanel.setVisibility(View.GONE);
        editorToolbar.setVisibility(View.VISIBLE);
        // Mirrors startEraser, which toggles the watermark only when crop is not open.
        if (!isCropOpen) {
            hideWaterMark();
        }
    }

    /**
     * Both fields are built from the same source picture, giving the blur work and the base image
     * their own references.
     */
    public final void setSourceBitmaps(Bitmap source) {
        baseBitmap = Bitmap.createBitmap(source);
        blurBitmap = Bitmap.createBitmap(source);
    }

    /**
     * When apply is true, the edited bitmap from the controller becomes the sticker source and the
     * sticker is recomputed. The overlay is then removed and the main toolbar restored.
     */
    public final void finishSticker(boolean apply) {
        StickerEditView controller = skewController;
        if (controller == null) {
            return;
        }
        if (apply) {
            selectedSticker.setStickerSource(controller.getSourceBitmap());
            selectedSticker.updateSticker(0.0f, 0.0f, 0, 0, 0);
        }
        // startStickerEdit set the sticker's alpha to 0 so only the overlay showed; full opacity
        // is restored here whether or not the edit was applied.
        selectedSticker.setBitmapAlpha(255);
        overlayContainer.removeView(skewController);
        skewController = null;
        bottomToolbar.setVisibility(View.GONE);
        editorToolbar.setVisibility(View.VISIBLE);
        isBlurMode = false;
    }

    /**
     * A negative index is clamped to 0, so an input of -4 with both bitmaps present stores
     * effectIndex 0. Note that the blurred argument goes into previewBitmap and the preview
     * argument goes into originalBitmap.
     */
    public final void setProcessedBitmaps(int filterIndex, Bitmap blurred, Bitmap preview) {
        if (filterIndex < 0) {
            filterIndex = 0;
        }
        if (blurred != null && preview != null) {
            effectIndex = filterIndex;
            Bitmap bitmap;
            if (previewBitmap != null) {
                bitmap = previewBitmap;
                // The old bitmap is recycled before it is dropped, which makes any outside
                // reference to it unusable.
                bitmap.recycle();
            }
            previewBitmap = blurred;
            if (originalBitmap != null) {
                bitmap = originalBitmap;
                bitmap.recycle();
            }
            originalBitmap = preview;
            if (blurEraserView != null) {
                blurEraserView.resetImageLayout();
                blurEraserView.invalidate();
            }
            // Runs only on the success path, after both bitmaps are swapped in and the canvas is
            // redrawn.
            FileUtils.prepare(appContext);
            return;
        }
        // If either bitmap is null, both fields are cleared without recycling and effectIndex
        // becomes -1 to mark that no processed pair exists.
        previewBitmap = null;
        originalBitmap = null;
        effectIndex = -1;
        if (blurEraserView != null) {
            blurEraserView.resetImageLayout();
            blurEraserView.invalidate();
        }
    }

    /**
     * The item's sort order picks the source: 0 loads by item.name, 2 loads a scaled bitmap from
     * the path in item.title, and any other value uses the item's thumbnail. Each branch wires the
     * layer callback and edit-mode listener, adds the view to the container and applies opacity. A
     * failed load shows an error toast instead.
     */
    @Override
    public void onItemClick(ResourceItem item, int position) {
        // The two icon bitmaps are decoded only once and shared by every later sticker.
        if (blurredBitmap == null) {
            blurredBitmap = BitmapFactory.decodeResource(getResources(), com.photo.beauty.plus.filters.pictures.R.drawable.ic_delete);
        }
        if (frameBitmap == null) {
            frameBitmap = BitmapFactory.decodeResource(getResources(), com.photo.beauty.plus.filters.pictures.R.drawable.ic_zoom);
        }
        if (item.getSortOrder() == 0) {
            Bitmap bitmap = BitmapLoader.loadBitmap(this, item.name, -1);
            if (bitmap != null) {
                bitmap.getWidth();
                currentSticker = new StickerView(this, bitmap, null, blurredBitmap, frameBitmap, item.id, null, com.photo.beauty.plus.filters.pictures.R.drawable.ic_flip, com.photo.beauty.plus.filters.pictures.R.drawable.ic_addition);
                currentSticker.setTextAndStickerSelectedListner(StickerFragmentController.createLayerCallback(stickerContainer));
                currentSticker.setStickerViewEditModeListener(stickerListener);
                selectSticker(currentSticker);
                stickerContainer.addView(currentSticker);
                applyStickerWithOpacity(currentSticker);
            } else {
                Toast.makeText(this, getString(com.photo.beauty.plus.filters.pictures.R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else if (item.getSortOrder() == 2) {
            Bitmap bitmap = BitmapLoader.loadScaledBitmap(item.title, -1);
            if (bitmap != null) {
                currentSticker = new StickerView(this, bitmap, null, blurredBitmap, frameBitmap, item.id, item.title, com.photo.beauty.plus.filters.pictures.R.drawable.ic_flip, com.photo.beauty.plus.filters.pictures.R.drawable.ic_addition);
                currentSticker.setTextAndStickerSelectedListner(StickerFragmentController.createLayerCallback(stickerContainer));
                currentSticker.setStickerViewEditModeListener(stickerListener);
                // Sort-order-2 stickers skip selection when currentMode is -1 or -2, but are still
                // added and shown.
                if (currentMode != -1 && currentMode != -2) {
                    selectSticker(currentSticker);
                }
                stickerContainer.addView(currentSticker);
                applyStickerWithOpacity(currentSticker);
            } else {
                Toast.makeText(this, getString(com.photo.beauty.plus.filters.pictures.R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else {
            Bitmap bitmap = item.getThumbnail();
            if (bitmap != null) {
                currentSticker = new StickerView(this, bitmap, null, blurredBitmap, frameBitmap, item.id, null, com.photo.beauty.plus.filters.pictures.R.drawable.ic_flip, com.photo.beauty.plus.filters.pictures.R.drawable.ic_addition);
                currentSticker.setTextAndStickerSelectedListner(StickerFragmentController.createLayerCallback(stickerContainer));
                currentSticker.setStickerViewEditModeListener(stickerListener);
                // Thumbnail stickers skip selection when fromFrame is -3.
                if (fromFrame != -3) {
                    selectSticker(currentSticker);
                }
                applyStickerWithOpacity(currentSticker);
                stickerContainer.addView(currentSticker);
            } else {
                Toast.makeText(this, getString(com.photo.beauty.plus.filters.pictures.R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        }
        // The border goes on whatever currentSticker holds after the branch above, which may be an
        // earlier sticker if this load failed.
        if (currentSticker != null) {
            currentSticker.setBorderStyle(ContextCompat.getColor(this, com.ironsource.sdk.mediation.R.color.colorAccent), 10.0F);
        }
        // Set even when loading failed, right before the ad panel is shown.
        isEditorOpen = true;
        showAdPanel();
    }

    /**
     * Undoes showAlphaPanel.
     */
    public final void hideAlphaPanel() {
        alphaMode = false;
        editorToolbar.setVisibility(View.VISIBLE);
        alphaPanel.setVisibility(View.GONE);
    }

    /**
     * The seek bar opens at the sticker's current blur, converted to a progress value by
     * FileUtils.toProgressValue.
     */
    public final void showBlurPanel() {
        blurMode = true;
        editorToolbar.setVisibility(View.GONE);
        blurPanel2.setVisibility(View.VISIBLE);
        blurLevelSeekBar.setProgress(FileUtils.toProgressValue(selectedSticker.getBlurSticker()));
    }

    /**
     * Opens the brush size and hardness layout in place of the main toolbar.
     */
    public final void showEraserPanel() {
        isBrushOpen = true;
        editorToolbar.setVisibility(View.GONE);
        blendBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds an EraserView over selectedSticker and copies the sticker's alpha so finishEraser can
     * restore it. showEraserMode is posted 50 ms later, so it runs after the view has been added
     * below.
     */
    public final void startEraser() {
        eraserActive = true;
        eraserMode = true;
        EraserView view = null;
        eraserView = view;
        eraserView = new EraserView(this, selectedSticker);
        eraserView.setBitmapAlpha(selectedSticker.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(eraserListener);
        eraserView.setPipMatrix(imageMatrix);
        eraserView.setCallbackListener(() -> invalidateDrawingView());
        eraserView.postDelayed(() -> showEraserMode(), 50L);
        overlayContainer.addView(eraserView);
        refreshStickers();
        blurPanel.setVisibility(View.VISIBLE);
        blurPanel.bringToFront();
        // INVISIBLE, not GONE, keeps the toolbar's space in the layout while the eraser panel is
        // in front.
        editorToolbar.setVisibility(View.INVISIBLE);
        if (!isCropOpen) {
            toggleWaterMark();
        }
    }

    /**
     * Sets the sticker's alpha to 0 so only the StickerEditView's copy of the saved bitmap is seen
     * while editing; finishSticker restores 255.
     */
    public final void startStickerEdit() {
        isBlurMode = true;
        StickerEditView controller = new StickerEditView(this, selectedSticker, selectedSticker.getSavedStickerBitmap());
        skewController = controller;
        selectedSticker.setBitmapAlpha(0);
        overlayContainer.addView(skewController);
        bottomToolbar.setVisibility(View.VISIBLE);
        editorToolbar.setVisibility(View.INVISIBLE);
    }

    public final void showAlphaPanel() {
        alphaMode = true;
        editorToolbar.setVisibility(View.GONE);
        alphaPanel.setVisibility(View.VISIBLE);
        // Uses the sticker's alpha directly as the progress value, so the bar works on the same
        // scale as the bitmap alpha.
        alphaSeekBar.setProgress(selectedSticker.getBitmapAlpha());
    }

    /**
     * First looks for an image file directly under "cut" whose name contains folderName, returning
     * it bare. Otherwise it returns the first entry of cut/folderName, prefixed with the folder.
     * For "a", a file "a1.png" gives "a1.png"; failing that, a folder holding "x.png" gives
     * "a/x.png". Returns null if nothing matches or listing throws.
     */
    public final String findCutAsset(String folderName) {
        try {
            String[] files = getAssets().list("cut");
            for (int i = 0; i < files.length; i++) {
                if (FileUtils.isImageFileName(files[i]) && files[i].contains(folderName)) {
                    return files[i];
                }
            }
            String[] files2 = getAssets().list("cut/" + folderName);
            if (files2.length > 0) {
                return folderName + "/" + files2[0];
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds data1 together with the returned list. Non-image entries under "cut" become
     * sort-order-3 items, and subfolders of the bg directory become sort-order-0 items.
     */
    public final List<ResourceItem> loadStickerList() {
        previewImage2.setVisibility(View.GONE);
        data1.clear();
        List<ResourceItem> result = new ArrayList<>();
        // bundled cut-out folders from the assets
        try {
            String[] cutFolders = getAssets().list("cut");
            if (cutFolders != null && cutFolders.length > 0) {
                for (int i = 0; i < cutFolders.length; i++) {
                    if (!FileUtils.isImageFileName(cutFolders[i])) {
                        try {
                            // An IOException here skips only this folder; the outer catch keeps a
                            // cut listing failure from stopping the bg scan.
                            if (getAssets().list("cut/" + cutFolders[i]) != null) {
                                String firstImage = findCutAsset(cutFolders[i]);
                                ResourceItem item = new ResourceItem(-1, "cut/" + firstImage);
                                item.setSortOrder(3);
                                result.add(item);
                                data1.add(cutFolders[i]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // backgrounds stored in the app's files directory
        File bgDir = new File("/data/data/com.photo.beauty.plus.filters.pictures/files/bg/");
        String[] bgFiles = bgDir.list();
        if (bgFiles != null && bgFiles.length > 0) {
            for (int i = 0; i < bgFiles.length; i++) {
                // Only entries that can be listed as directories count; plain files in bg are
                // skipped.
                if (new File(bgDir, bgFiles[i]).list() != null) {
                    // The item path is the folder name with ".dat" appended, sitting beside the
                    // folder in the bg directory.
                    ResourceItem item = new ResourceItem(-1, bgDir.getAbsolutePath() + "/" + bgFiles[i] + ".dat");
                    item.setSortOrder(0);
                    result.add(item);
                    data1.add(bgFiles[i]);
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the asset cannot be opened or decoded.
     */
    public final Bitmap loadAssetBitmap(String assetName) {
        AssetManager assets = appContext.getAssets();
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(assets.open(assetName));
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * The adapter highlights the position right away on the calling thread. Decoding runs on a new
     * thread, so the highlight changes before the frame bitmap is ready.
     */
    public final void loadStickerAsync(ResourceItem resUri, int pos) {
        thumbnailAdapter.updateSelection(pos);
        new Thread(() -> loadFrameBitmap(resUri, pos)).start();
    }

    /**
     * Resolves the result Uri to a file path and reads its EXIF orientation, which stays 0 if
     * reading fails. It then loads a bitmap scaled with limit 1000 and corrects its rotation.
     */
    public final Bitmap loadBitmapFromIntent(Intent data) {
        int orientation = 0;
        String path = UriPathUtils.getPath(this, data.getData());
        try {
            orientation = FileUtils.readExifOrientation(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return FileUtils.fixOrientation(BitmapLoader.loadScaledBitmap(path, 1000), path, orientation);
    }

    /**
     * Wires the back button and the three eraser mode switches to their click handlers.
     */
    public final void setupButtonListeners() {
        cancelButton.setOnClickListener(this::onBackClick);
        skewToolbar.setOnClickListener(this::onEraserModeClick);
        bottomLayoutTwo.setOnClickListener(this::onSizeModeClick);
        cropPanel.setOnClickListener(this::onHardnessModeClick);
    }

    /**
     * isFile chooses path decoding or Uri decoding; both get the same sample size and the same
     * 1500 limit.
     */
    public final Bitmap decodeSourceBitmap(String source, int sampleSize, boolean isFile) {
        if (isFile) {
            return ImagePickerUtils.decodeFile(source, sampleSize, 1500);
        }
        return ImagePickerUtils.decodeUri(this, Uri.parse(source), sampleSize, 1500);
    }

    /**
     * Size progress becomes an eraser size between 0 and one fifth of the sticker bitmap width,
     * using integer division, so a width of 1004 gives an upper bound of 200. The raw progress is
     * shown, drawn in the preview circle and saved under "sizeEraserSticker".
     */
    public final void setupSeekBarListeners() {
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // All updates are skipped while no eraser is open.
                if (getEraserView(FrameEditorActivity.this) != null) {
                    getEraserView(FrameEditorActivity.this).setSizeEraser((int) interpolate(progress, 0.0f, getSelectedSticker(FrameEditorActivity.this).stickerBitmap.getWidth() / 5));
                    getValueLabel(FrameEditorActivity.this).setText(progress + "");
                    getBrushSizePaint(FrameEditorActivity.this).setSize(progress);
                    PrefsHelper.putInt(FrameEditorActivity.this, "sizeEraserSticker", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (getEraserView(FrameEditorActivity.this) != null) {
                    // While dragging, the preview circle shows the eraser's current hardness and
                    // size; it is hidden again on release.
                    getBrushSizePaint(FrameEditorActivity.this).setShow(true);
                    getBrushSizePaint(FrameEditorActivity.this).setHardness(getEraserView(FrameEditorActivity.this).getHardness());
                    getBrushSizePaint(FrameEditorActivity.this).setSize(getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Hidden unconditionally, even when no eraser is open.
                getBrushSizePaint(FrameEditorActivity.this).setShow(false);
            }

        });
        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getEraserView(FrameEditorActivity.this) != null) {
                    // Hardness is passed through unscaled, shown in the label and saved under
                    // "hardnessEraser".
                    getEraserView(FrameEditorActivity.this).setHardnessEraser(progress);
                    getBlurValueLabel(FrameEditorActivity.this).setText(progress + "");
                    getBrushSizePaint(FrameEditorActivity.this).setHardness(progress);
                    PrefsHelper.putInt(FrameEditorActivity.this, "hardnessEraser", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (getEraserView(FrameEditorActivity.this) != null) {
                    getBrushSizePaint(FrameEditorActivity.this).setShow(true);
                    getBrushSizePaint(FrameEditorActivity.this).setHardness(getEraserView(FrameEditorActivity.this).getHardness());
                    getBrushSizePaint(FrameEditorActivity.this).setSize(getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getBrushSizePaint(FrameEditorActivity.this).setShow(false);
            }
        });
        // One listener serves both the alpha bar and the blur bar, so it is called for either of
        // them.
        alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);
        blurLevelSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * For fromFrame -3 or -6, the source comes from cut assets, or from a blank 500x500 ARGB
     * bitmap for a shop background. The pip button shows only if cut assets exist, and a
     * previously saved file is then decoded. Otherwise the picture is decoded from
     * currentToolName, with fromCamera choosing file or Uri decoding.
     */
    public final void initImage() {
        cutAssetsAvailable = hasCutAssets();
        boolean isBackground = intentExtras.getBoolean("shop", false) && intentExtras.getString("typeItem").equals("background");
        if (fromFrame == -3 || fromFrame == -6) {
            if (cutAssetsAvailable) {
                setSourceBitmaps(isBackground ? Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) : loadCutBitmap());
                isCropOpen = false;
                findViewById(com.photo.beauty.plus.filters.pictures.R.id.button_pip).setVisibility(View.VISIBLE);
            } else {
                findViewById(com.photo.beauty.plus.filters.pictures.R.id.button_pip).setVisibility(View.GONE);
            }
            hideFrame = true;
            try {
                final Bitmap bitmap = BitmapFactory.decodeStream(openFileInput("tmp191119"));
                // For -6 the saved bitmap replaces baseBitmap directly and dragging is enabled.
                // For -3 it is posted to applyLoadedBitmap, which runs after the current
                // main-thread work.
                if (fromFrame == -6) {
                    baseBitmap = bitmap;
                    isDragging = true;
                } else {
                    new Handler().post(() -> applyLoadedBitmap(bitmap));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                baseBitmap = decodeSourceBitmap(currentToolName, eraserSize, fromCamera);
                // A null decode result throws here and is caught below, leaving baseBitmap null.
                // Bitmaps narrower than 500 pixels are rescaled by FileUtils.scaleToWidth500.
                if (baseBitmap.getWidth() < 500) {
                    baseBitmap = FileUtils.scaleToWidth500(baseBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on every path, including after a failed decode.
        showLoadError();
    }

    /**
     * Highlights the chosen frame in the adapter if one exists, then decodes the resource and
     * hands it to applyFrameBitmap with the same position.
     */
    public final void applyFrameResource(int pos, int frameRes) {
        if (frameAdapter != null) {
            frameAdapter.setSelectedPosition(pos);
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), frameRes);
        applyFrameBitmap(bitmap, pos);
    }

    /**
     * normInvert is reset to identity just before postConcat, so the result always equals
     * imageMatrix. The same object is returned each call, so the next call overwrites it.
     */
    public Matrix getTransformMatrix() {
        invertMatrix.reset();
        normInvert.reset();
        invertMatrix.set(imageMatrix);
        invertMatrix.postConcat(normInvert);
        return invertMatrix;
    }

    /**
     * Shows tab 10 first. The blur fragment gets blurBitmap only when it exists, is not recycled
     * and currentIndex is 0 or 2; otherwise it gets baseBitmap.
     */
    public final void applyBlur() {
        showTab(10);
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            if (currentIndex == 0 || currentIndex == 2) {
                showBlurFragment("blur", blurBitmap, null);
            } else {
                showBlurFragment("blur", baseBitmap, null);
            }
        } else {
            showBlurFragment("blur", baseBitmap, null);
        }
        // Cleared after the fragment is shown, so no earlier selection carries over into the blur
        // tool.
        selectedIndex = -1;
    }
}
