/*
 * Runs a picture editor screen that layers frames, overlays, stickers, blend effects, watermarks
 * and a sticker eraser over a main image. Almost all views, bitmaps and selection state sit in
 * public fields of one activity. Click handlers update these fields, then call shared routines
 * such as showResourceList, showOverlayList, showTab and applyOverlay, so a selection flows from a
 * list adapter into a field and then into a redraw. Static access methods expose the same fields
 * to BlurEraserTask, which shows a loading dialog, builds a blur bitmap on a worker thread and
 * hands it back on the UI thread. Overlay bitmaps are decoded and then posted to the main looper,
 * and all sticker-effect seek bars share one listener field, which must be assigned before they
 * are set up.
 */
package filter.pictures.activity.editor;

import actions.ActionHelper;

import app.filters.ui.StickerAdapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import brush.BrushController;

import com.photo.editor.sticker.StickerView;
import com.photo.editor.view.CircleSizePaint;
import com.photo.frame.collageFunction.helper.Parameter;

import app.media.ProgressHelper;

import drawing.DrawController;

import effects.IntensityFilter;

import eraser.EraserView;

import filter.pictures.activity.gallery.SaveAndShareActivity;
import filter.pictures.app.name.WaterMarkView;

import fragments.AdjustFragment;
import fragments.BlendFragment;
import app.crop.FrameImageFragment;
import fragments.ToolFragment;

import gpufilters.BitmapFilter;
import gpufilters.BlendFilter;

import imagefilter.FilterChain;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import panels.AlignPanel;
import panels.BorderPanel;
import panels.ColorPanel;
import panels.FontPanel;
import panels.GradientPanel;
import panels.ShadowPanel;
import panels.StickerPanel;
import panels.TextPanel;

import app.sticker.ItemClickListener;
import app.sticker.ResourceItem;
import resource.ResourceProvider;

import app.adapters.ThumbnailAdapter;
import app.adapters.HiddenEditAdapter;

import app.imageutil.FileUtils;
import utils.PreferenceUtils;

/**
 * Activity that receives ItemClickListener callbacks; its state lives in public fields that the
 * static access methods below expose to BlurEraserTask and to any other code holding the activity.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ItemClickListener {
    public static final int[] PRESET_VALUES;
    public static final int[] SECONDARY_PRESET_VALUES;
    public ToolFragment toolFragment;
    public ImageView backFrameButton;
    public StickerPanel stickerPanel;
    public BlendFragment blendFilterHolder;
    /**
     * Set to true by onCategoriesClicked just before the category list is built and shown.
     */
    public boolean categoryOpened;
    public boolean editStarted;
    public StickerAdapter blendAdapter;
    /**
     * Sticker being erased; BlurEraserTask sets it to null once the blur bitmap is ready, before
     * handing that bitmap to the blur view.
     */
    public StickerView erasingSticker;
    public StickerAdapter effectAdapter;
    public WaterMarkView waterMarkView;
    public View brushOverlay;
    public View bottomBarView;
    public TextView zoomLabel;
    public HorizontalScrollView toolScrollView;
    public TextView restoreLabel;
    public boolean initialized;
    public TextView eraseLabel;
    public ProgressHelper loadingDialog;
    public GPUImage gpuImage;
    public AdjustFragment adjustFragment;
    /**
     * Holds the view id of the selected bottom tab button, or -1 after toggleWatermarkTab hides
     * the bottom bar.
     */
    public int selectedIndex;
    public FrameImageFragment frameImageFragment;
    public TextPanel textPanel;
    public TextView valueText;
    public BorderPanel borderPanel;
    public float currentScale;
    public ShadowPanel shadowPanel;
    public int selectedLevel;
    public ColorPanel colorPanel;
    public Bitmap sourceBitmap;
    public GradientPanel gradientPanel;
    public Bitmap bitmapBlur;
    public Bitmap previewBitmap;
    public FontPanel fontPanel;
    public LinearLayout optionsLayout;
    public Parameter parameter;
    public LinearLayout toolsLayout;
    public int currentTool;
    public AlignPanel alignPanel;
    public TextView titleText;
    public ThumbnailAdapter thumbnailAdapter;
    public SeekBar eraserSizeSeekBar;
    public RecyclerView thumbnailRecycler;
    public SeekBar eraserHardnessSeekBar;
    public RecyclerView effectRecycler;
    public TextView sizeValueText;
    public FrameLayout contentFrame;
    public TextView hardnessValueText;
    public FrameLayout overlayFrame;
    public CircleSizePaint circleSizePaint;
    public LinearLayout eraserToolLayout;
    public LinearLayout blendToolLayout;
    public RelativeLayout stickerEditLayout;
    public LinearLayout filterToolLayout;
    public Matrix matrix;
    public LinearLayout textToolLayout;
    public ImageButton eraseButton;
    public StickerAdapter frameAdapter;
    public ImageButton restoreButton;
    public SeekBar opacitySeekBar;
    public ImageButton zoomButton;
    public EraserView eraserView;
    /**
     * Target of the blur eraser: BlurEraserTask asks it for a bitmap in the background and gives
     * the result back to it; other methods null-check it before redrawing.
     */
    public BlurView toBlur;
    public StickerView currentSticker;
    public Bundle extras;
    public Animation fadeInAnimation;
    public RelativeLayout motionBlurLayout;
    public Animation fadeOutAnimation;
    public LinearLayout stickerOptionsLayout;
    public LinearLayoutManager layoutManager;
    public Animation slideInAnimation;
    public RelativeLayout focalZoomLayout;
    public RecyclerView frameRecycler;
    public Animation slideOutAnimation;
    public SeekBar motionBlurDistanceSeekBar;
    public ResourceProvider resourceProvider;
    public SeekBar motionBlurAngleSeekBar;
    /**
     * Picks the child whose width scrollToTool scrolls by: true uses child 0, false uses child 1.
     */
    public boolean scrollToFirstChild;
    public Button[] toolButtons;
    public FrameLayout stickerLayer;
    public SeekBar focalZoomHorizontalSeekBar;
    /**
     * True when setupOverlayButton found at least one overlay category or a non-empty download
     * folder.
     */
    public boolean hasOverlays;
    public FrameLayout frameLayer;
    public SeekBar focalZoomVerticalSeekBar;
    /**
     * When true, setupOverlayButton hides the overlay button and returns before any overlay list
     * is loaded.
     */
    public boolean overlayDisabled;
    public DrawController drawController;
    public Bitmap colorBitmap;
    /**
     * Overlay bitmap last set by loadOverlayBitmap; it is null when decoding a file fails.
     */
    public Bitmap selectedBitmap;
    public float stickerScale;
    public GPUImage filterGpuImage;
    public ViewFlipper viewFlipper;
    public String[] overlayNames;
    public BrushController brushController;
    public final int defaultSize;
    public Context context;
    public int imageWidth;
    public int imageHeight;
    /**
     * Reset to -1 by onOverlayLoaded before a newly loaded overlay is applied.
     */
    public int selectedOverlayIndex;
    public int currentPage;
    public int lastPosition;
    public boolean isSaving;
    public int currentColor;
    public AdjustFragment.Listener adjustListener;
    public SeekBar.OnSeekBarChangeListener stickerSeekBarListener;
    public List<String> categoryNames;
    public boolean stickerSelected;
    public boolean blurApplied;
    public boolean frameApplied;
    public List<ResourceItem> categoryItems;
    public List<ResourceItem> overlayCategories;
    public List<ResourceItem> overlayItems;
    /**
     * Views that BlurEraserTask puts back through reattachViews after it empties the sticker
     * layer, only when the list is not empty.
     */
    public ArrayList<View> addedViews;
    /**
     * Value of the last non-zero blend item chosen, also passed as the effect level to the blend
     * fragment.
     */
    public int blendAlphaValue;
    public float stickerProgress;
    public boolean eraserActive;
    public EraserView.EraserListener eraserListener;
    public StickerView.OnStickerListener stickerListener;
    public FontPanel.Listener fontListener;
    public FontPanel.Listener fontColorListener;
    public AlignPanel.Listener alignListener;

    /**
     * Builds the bitmap for the blur eraser in the background, then hands it to the blur view.
     */
    public class BlurEraserTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Runs on AsyncTask's worker thread, so only the bitmap build happens here and no views
         * are touched.
         */
        @Override
        public Bitmap doInBackground(Void... voids) {
            return FrameEditorActivity.this.toBlur.createBlurBitmap();
        }

        /**
         * Runs on the UI thread after the build. The loading dialog is dismissed first, the
         * sticker layer is emptied, any views in addedViews are put back, and the erasing sticker
         * is cleared before the blur view receives the new bitmap.
         */
        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            FrameEditorActivity.accessLoadingDialog(FrameEditorActivity.this).dismiss();
            FrameEditorActivity.this.stickerLayer.removeAllViews();
            if (!FrameEditorActivity.accessAddedViews(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.accessReattachViews(FrameEditorActivity.this);
            }
            FrameEditorActivity.accessSetErasingSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.toBlur.setBlurEraserBitmap(bitmap);
        }

        /**
         * Runs on the UI thread before doInBackground, so the loading dialog stays up for the
         * whole build.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.accessLoadingDialog(FrameEditorActivity.this).show();
        }
    }

    /**
     * Static accessors like this one give BlurEraserTask and other callers direct access to the
     * activity's fields; the setter variants return the value they stored so they can be used
     * inside an expression.
     */
    public static int accessBlendAlphaValue(FrameEditorActivity activity) {
        return activity.blendAlphaValue;
    }

    /**
     * Dialog callback that ignores which button was pressed; the exit runs through ActionHelper
     * with exitEditor passed as the action rather than being called directly.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        ActionHelper.run(this, () -> exitEditor());
    }

    public static WaterMarkView accessWaterMarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    /**
     * A category click loads that category's items by name and type, stores them in categoryItems
     * and shows them with false, as a plain item list; any other click selects the resource.
     * categoryNames must line up with list positions, since position indexes it directly.
     */
    private void onResourceClicked(boolean isCategory, ResourceItem item, int position) {
        if (isCategory) {
            showResourceList(categoryItems = loadCategoryItems(categoryNames.get(position), item.getType()), false);
        } else {
            selectResource(item, position);
        }
    }

    public static void accessApplyOverlayBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.applyOverlayBitmap(bitmap);
    }

    /**
     * Moves the selection marker between two thumbnail rows. Each holder is null-checked, so a
     * position without a holder is skipped. Visibility 4 is INVISIBLE, which keeps the marker's
     * space in the row, and 0 is VISIBLE.
     */
    private void updateThumbnailSelection(int previousPosition, int newPosition) {
        ThumbnailAdapter.ThumbnailHolder previousHolder = (ThumbnailAdapter.ThumbnailHolder) thumbnailRecycler.a0(previousPosition);
        if (previousHolder != null) {
            previousHolder.selectMask.setVisibility(4);
        }
        ThumbnailAdapter.ThumbnailHolder newHolder = (ThumbnailAdapter.ThumbnailHolder) thumbnailRecycler.a0(newPosition);
        if (newHolder != null) {
            newHolder.selectMask.setVisibility(0);
        }
    }

    public static int accessSelectedLevel(FrameEditorActivity activity) {
        return activity.selectedLevel;
    }

    /**
     * Clicking the already selected position does nothing. Position 0 clears bitmapBlur, requests
     * a redraw of the blur view and hides the option layout (8 is GONE). Any other position stores
     * its value, sets it as the effect level, starts blending and shows the layout. The adapter
     * selection is updated last in both branches.
     */
    private void onBlendItemSelected(LinearLayout layout, ResourceItem item, int position) {
        if (blendAdapter.getSelectedPosition() != position) {
            if (position == 0) {
                // Position 0 removes the effect
                bitmapBlur = null;
                View blurView = this.toBlur;
                if (blurView != null) {
                    blurView.postInvalidate();
                }
                layout.setVisibility(8);
            } else {
                // The chained assignment keeps blendAlphaValue and the level passed to the blend
                // fragment equal.
                int level = blendAlphaValue = item.value;
                blendFilterHolder.setEffectWithLevel(true, level);
                blendFilterHolder.startBlending();
                layout.setVisibility(0);
            }
            blendAdapter.setSelectedPosition(position);
        }
    }

    public static int accessSetSelectedLevel(FrameEditorActivity activity, int level) {
        activity.selectedLevel = level;
        return level;
    }

    /**
     * Position -1 leaves no watermark selected in the adapter, matching the removal from the view.
     */
    private void onRemoveWatermarkClicked(HiddenEditAdapter adapter, View view) {
        adapter.setSelectedPosition(-1);
        waterMarkView.removeWatermark();
    }

    public static float accessCurrentScale(FrameEditorActivity activity) {
        return activity.currentScale;
    }

    /**
     * toBlur is null-checked, so the call does nothing before a blur view exists.
     */
    private void invalidateBlurView() {
        View blurView = this.toBlur;
        if (blurView != null) {
            blurView.invalidate();
        }
    }

    public static SeekBar accessMotionBlurDistanceSeekBar(FrameEditorActivity activity) {
        return activity.motionBlurDistanceSeekBar;
    }

    /**
     * Puts the eraser back in erase mode and restores the saved size and hardness, with 50 passed
     * as the default for both keys. Requires currentSticker and its bitmap to be set.
     */
    private void initEraserControls() {
        eraseButton.setSelected(true);
        zoomButton.setSelected(false);
        restoreButton.setSelected(false);
        eraseLabel.setTextColor(getResources().getColor(com.photo.beauty.plus.filters.pictures.R.color.red_main));
        int size = PreferenceUtils.getInt(this, "sizeEraserSticker", 50);
        int hardness = PreferenceUtils.getInt(this, "hardnessEraser", 50);
        eraserSizeSeekBar.setProgress(size);
        eraserHardnessSeekBar.setProgress(hardness);
        // Eraser size scales up to a fifth of the sticker width
        eraserView.setSizeEraser((int) mapProgress(size, 0.0F, currentSticker.bitmap.getWidth() / 5));
        eraserView.setHardnessEraser(hardness);
    }

    public static boolean accessEraserActive(FrameEditorActivity activity) {
        return activity.eraserActive;
    }

    /**
     * Every bitmap delivered here reaches setMainBitmap with true as its second argument.
     */
    private void onBitmapReady(Bitmap bitmap) {
        setMainBitmap(bitmap, true);
    }

    public static boolean accessSetEraserActive(FrameEditorActivity activity, boolean active) {
        activity.eraserActive = active;
        return active;
    }

    private void onPickImageClicked(View view) {
        pickImage(2313);
    }

    public static int accessCurrentTool(FrameEditorActivity activity) {
        return activity.currentTool;
    }

    /**
     * Marks the category list as open, then shows it with true, where onResourceClicked passes
     * false for a category's items.
     */
    private void onCategoriesClicked(View view) {
        categoryOpened = true;
        showResourceList(loadCategories(), true);
    }

    public static ProgressHelper accessLoadingDialog(FrameEditorActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * Reopens the full overlay category list from the back-frame button.
     */
    private void onBackFrameClicked(View view) {
        showOverlayList(loadOverlayCategories(), true);
    }

    public static ArrayList accessAddedViews(FrameEditorActivity activity) {
        return activity.addedViews;
    }

    /**
     * resetViews runs first, then updateViews, so the update starts from the reset state.
     */
    private void refreshViews() {
        resetViews();
        updateViews();
    }

    public static void accessReattachViews(FrameEditorActivity activity) {
        activity.reattachViews();
    }

    /**
     * Runs on the main looper after loadOverlayBitmap. The overlay index is reset to -1, the
     * decoded bitmap is applied, then the overlay at position is applied with two null arguments,
     * and the overlay state is set to true.
     */
    private void onOverlayLoaded(int position) {
        selectedOverlayIndex = -1;
        applyOverlayBitmap(selectedBitmap);
        applyOverlay(position, null, null);
        updateOverlayState(true);
    }

    public static HorizontalScrollView accessToolScrollView(FrameEditorActivity activity) {
        return activity.toolScrollView;
    }

    /**
     * Type 3 items load from app assets and type 0 items decode from a file path. For any other
     * type, selectedBitmap keeps its previous value. BitmapFactory.decodeFile returns null for an
     * unreadable file, and that null is then applied.
     */
    private void loadOverlayBitmap(ResourceItem item, int position) {
        if (item.getType() == 3) {
            selectedBitmap = loadAssetBitmap(item.getPath());
        } else if (item.getType() == 0) {
            selectedBitmap = BitmapFactory.decodeFile(item.getPath());
        }
        // Posting to the main looper runs onOverlayLoaded on the UI thread whatever thread this
        // method runs on; position is captured for the later call.
        new Handler(Looper.getMainLooper()).post(() -> onOverlayLoaded(position));
    }

    public static EraserView accessEraserView(FrameEditorActivity activity) {
        return activity.eraserView;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    public static TextView accessSizeValueText(FrameEditorActivity activity) {
        return activity.sizeValueText;
    }

    /**
     * Sets eraser mode 2 when an eraser view exists, highlights only the erase button and label,
     * and makes the label bold (style 1) after updateEraserControls has run.
     */
    private void onEraseModeClicked(View view) {
        EraserView eraser = this.eraserView;
        if (eraser != null) {
            eraser.setMode(2);
        }
        eraseButton.setSelected(true);
        restoreButton.setSelected(false);
        zoomButton.setSelected(false);
        eraseLabel.setTextColor(getResources().getColor(com.photo.beauty.plus.filters.pictures.R.color.red_main));
        restoreLabel.setTextColor(getResources().getColor(com.photo.beauty.plus.filters.pictures.R.color.main_default_tint_icon));
        zoomLabel.setTextColor(getResources().getColor(com.photo.beauty.plus.filters.pictures.R.color.main_default_tint_icon));
        updateEraserControls();
        eraseLabel.setTypeface(null, 1);
    }

    public static SeekBar accessMotionBlurAngleSeekBar(FrameEditorActivity activity) {
        return activity.motionBlurAngleSeekBar;
    }

    /**
     * Same steps as erase mode, but with mode 3 and the restore button and label.
     */
    private void onRestoreModeClicked(View view) {
        EraserView eraser = this.eraserView;
        if (eraser != null) {
            eraser.setMode(3);
        }
        eraseButton.setSelected(false);
        zoomButton.setSelected(false);
        restoreButton.setSelected(true);
        restoreLabel.setTextColor(getResources().getColor(com.photo.beauty.plus.filters.pictures.R.color.red_main));
        eraseLabel.setTextColor(getResources().getColor(com.photo.beauty.plus.filters.pictures.R.color.main_default_tint_icon));
        zoomLabel.setTextColor(getResources().getColor(com.photo.beauty.plus.filters.pictures.R.color.main_default_tint_icon));
        updateEraserControls();
        restoreLabel.setTypeface(null, 1);
    }

    public static CircleSizePaint accessCircleSizePaint(FrameEditorActivity activity) {
        return activity.circleSizePaint;
    }

    /**
     * Same steps with the zoom button and mode 4, except that the eraser mode is set after the
     * controls are updated rather than before.
     */
    private void onZoomModeClicked(View view) {
        eraseButton.setSelected(false);
        zoomButton.setSelected(true);
        restoreButton.setSelected(false);
        zoomLabel.setTextColor(getResources().getColor(com.photo.beauty.plus.filters.pictures.R.color.red_main));
        eraseLabel.setTextColor(getResources().getColor(com.photo.beauty.plus.filters.pictures.R.color.main_default_tint_icon));
        restoreLabel.setTextColor(getResources().getColor(com.photo.beauty.plus.filters.pictures.R.color.main_default_tint_icon));
        updateEraserControls();
        zoomLabel.setTypeface(null, 1);
        EraserView eraser = this.eraserView;
        if (eraser != null) {
            eraser.setMode(4);
        }
    }

    public static TextView accessHardnessValueText(FrameEditorActivity activity) {
        return activity.hardnessValueText;
    }

    /**
     * Loads the package named in the launch extras and then shows page 0; extras must hold a
     * package string.
     */
    private void openFramePackage() {
        loadPackage(extras.getString("package"));
        showPage(0);
    }

    public static ToolFragment accessToolFragment(FrameEditorActivity activity) {
        return activity.toolFragment;
    }

    /**
     * Looks up the fragment by tag and stores the result, even null, in frameImageFragment. It is
     * given the package and page 0 only when it exists and m0 returns true.
     */
    private void updateFrameImageFragment() {
        String packageName = extras.getString("package");
        FrameImageFragment fragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        frameImageFragment = fragment;
        if (fragment != null && fragment.m0()) {
            frameImageFragment.setPackageName(packageName);
            frameImageFragment.setCurrentPage(0);
        }
    }

    public static FrameImageFragment accessFrameImageFragment(FrameEditorActivity activity) {
        return activity.frameImageFragment;
    }

    /**
     * Loads stickers for the package named under the package key of the launch extras.
     */
    private void openStickerPackage() {
        loadPackageStickers(extras.getString("package"));
    }

    public static TextPanel accessTextPanel(FrameEditorActivity activity) {
        return activity.textPanel;
    }

    /**
     * Shows tab 1 and records the pip button id as the selected tab.
     */
    private void selectPipTab() {
        showTab(1);
        selectedIndex = com.photo.beauty.plus.filters.pictures.R.id.button_pip;
    }

    public static ShadowPanel accessShadowPanel(FrameEditorActivity activity) {
        return activity.shadowPanel;
    }

    /**
     * Scrolls horizontally to the measured width of child 0 when scrollToFirstChild is true, else
     * child 1. The layout must already be measured and hold that child, since getChildAt returns
     * null for a missing index.
     */
    private void scrollToTool(LinearLayout layout) {
        toolScrollView.scrollTo(layout.getChildAt(!scrollToFirstChild ? 1 : 0).getMeasuredWidth(), 0);
    }

    public static AdjustFragment accessAdjustFragment(FrameEditorActivity activity) {
        return activity.adjustFragment;
    }

    public static FontPanel accessFontPanel(FrameEditorActivity activity) {
        return activity.fontPanel;
    }

    /**
     * 17 is View.FOCUS_LEFT, which scrolls the tool bar back to its start.
     */
    private void scrollToStart() {
        toolScrollView.fullScroll(17);
    }

    public static void accessRefreshEditor(FrameEditorActivity activity) {
        activity.refreshEditor();
    }

    public static BorderPanel accessBorderPanel(FrameEditorActivity activity) {
        return activity.borderPanel;
    }

    /**
     * Does nothing while the brush overlay is visible. Otherwise it toggles the bottom bar: a
     * visible bar is hidden (4 is INVISIBLE), tab 10 is shown and the selection is cleared to -1;
     * a hidden bar is shown with tab 6, and the watermark button id is recorded.
     */
    private void toggleWatermarkTab() {
        View overlay = brushOverlay;
        if (overlay != null && overlay.getVisibility() == 0) {
            return;
        }
        if (bottomBarView.getVisibility() == 0) {
            bottomBarView.setVisibility(4);
            showTab(10);
            selectedIndex = -1;
        } else {
            bottomBarView.setVisibility(0);
            showTab(6);
            selectedIndex = com.photo.beauty.plus.filters.pictures.R.id.button_pip_watermark;
        }
    }

    public static int accessSetSelectedIndex(FrameEditorActivity activity, int index) {
        activity.selectedIndex = index;
        return index;
    }

    public static SeekBar accessFocalZoomHorizontalSeekBar(FrameEditorActivity activity) {
        return activity.focalZoomHorizontalSeekBar;
    }

    /**
     * A null uri is ignored. Otherwise the uri goes as a string under KEY_CHOOSE to
     * SaveAndShareActivity, in an intent built with the context field and started through
     * safeStartActivity.
     */
    private void openShareScreen(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(context, SaveAndShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CHOOSE", uri.toString());
            intent.putExtras(bundle);
            safeStartActivity(this, intent);
        }
    }

    public static FrameLayout accessContentFrame(FrameEditorActivity activity) {
        return activity.contentFrame;
    }

    public static StickerPanel accessStickerPanel(FrameEditorActivity activity) {
        return activity.stickerPanel;
    }

    public static LinearLayout accessEraserToolLayout(FrameEditorActivity activity) {
        return activity.eraserToolLayout;
    }

    public static boolean accessSetBlurApplied(FrameEditorActivity activity, boolean applied) {
        activity.blurApplied = applied;
        return applied;
    }

    public static RelativeLayout accessStickerEditLayout(FrameEditorActivity activity) {
        return activity.stickerEditLayout;
    }

    public static AlignPanel accessAlignPanel(FrameEditorActivity activity) {
        return activity.alignPanel;
    }

    public static LinearLayout accessFilterToolLayout(FrameEditorActivity activity) {
        return activity.filterToolLayout;
    }

    public static SeekBar accessFocalZoomVerticalSeekBar(FrameEditorActivity activity) {
        return activity.focalZoomVerticalSeekBar;
    }

    public static LinearLayout accessTextToolLayout(FrameEditorActivity activity) {
        return activity.textToolLayout;
    }

    public static boolean accessStickerSelected(FrameEditorActivity activity) {
        return activity.stickerSelected;
    }

    public static RelativeLayout accessMotionBlurLayout(FrameEditorActivity activity) {
        return activity.motionBlurLayout;
    }

    public static boolean accessSetStickerSelected(FrameEditorActivity activity, boolean selected) {
        activity.stickerSelected = selected;
        return selected;
    }

    public static LinearLayout accessStickerOptionsLayout(FrameEditorActivity activity) {
        return activity.stickerOptionsLayout;
    }

    public static RelativeLayout accessFocalZoomLayout(FrameEditorActivity activity) {
        return activity.focalZoomLayout;
    }

    public static void accessResetTools(FrameEditorActivity activity) {
        activity.resetTools();
    }

    public static StickerView accessCurrentSticker(FrameEditorActivity activity) {
        return activity.currentSticker;
    }

    public static boolean accessIsEditing(FrameEditorActivity activity) {
        return activity.isEditing();
    }

    public static StickerView accessSetCurrentSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.currentSticker = sticker;
        return sticker;
    }

    public static void accessShowStickerTools(FrameEditorActivity activity, boolean show) {
        activity.showStickerTools(show);
    }

    public static void accessUpdateFrame(FrameEditorActivity activity) {
        activity.updateFrame();
    }

    public static StickerView accessErasingSticker(FrameEditorActivity activity) {
        return activity.erasingSticker;
    }

    public static StickerView accessSetErasingSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.erasingSticker = sticker;
        return sticker;
    }

    public static StickerView.OnStickerListener accessStickerListener(FrameEditorActivity activity) {
        return activity.stickerListener;
    }

    public static GPUImage accessFilterGpuImage(FrameEditorActivity activity) {
        return activity.filterGpuImage;
    }

    /**
     * Blends the bitmap with a solid color through the GPU image, then runs it through a filter chain.
     */
    public Bitmap createFilteredBackground(Bitmap bitmap, int color) {
        gpuImage.s(bitmap);
        // A new ARGB_8888 bitmap the size of the input, kept in colorBitmap; each call replaces
        // the previous one.
        colorBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(colorBitmap);
        BitmapFilter filter = new BlendFilter();
        filter.setBitmap(colorBitmap);
        gpuImage.p(filter);
        // The color fill goes into colorBitmap after the filter has been given it and set on
        // gpuImage, but before the result is read back.
        canvas.drawColor(color);
        Bitmap filtered = gpuImage.j().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888, true);
        FilterChain chain = new FilterChain();
        // The filtered bitmap is copied to a mutable ARGB_8888 bitmap and run through a chain
        // holding one IntensityFilter with argument 50; the chain's output is returned.
        chain.addFilter(new IntensityFilter(50));
        return chain.apply(filtered.copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * Finds the overlay views, then decides availability from two sources: the overlay categories
     * and the files in the /f/ folder.
     */
    public final void setupOverlayButton() {
        backFrameButton = (ImageView) findViewById(com.photo.beauty.plus.filters.pictures.R.id.back_frame1);
        Button overlayButton = (Button) findViewById(com.photo.beauty.plus.filters.pictures.R.id.button_frame_overlay);
        if (overlayDisabled) {
            overlayButton.setVisibility(8);
            return;
        }
        overlayCategories = loadOverlayCategories();
        File directory = FileUtils.getFilesDirectory(this, "/f/", "");
        File[] files;
        boolean hasDownloaded;
        // A missing folder and a null listing both count as no downloads.
        if (directory != null && (files = directory.listFiles()) != null && files.length > 0) {
            hasDownloaded = true;
        } else {
            hasDownloaded = false;
        }
        boolean available;
        // Example: zero categories and an empty folder give false, and the button keeps the
        // visibility set by the layout. Zero categories with one downloaded file still give true
        // and show the empty category list.
        if (overlayCategories.size() <= 0 && !hasDownloaded) {
            available = false;
        } else {
            available = true;
        }
        hasOverlays = available;
        if (available) {
            overlayButton.setVisibility(0);
            backFrameButton.setOnClickListener(view -> onBackFrameClicked(view));
            // A single category opens its items directly
            if (overlayCategories.size() == 1) {
                backFrameButton.setVisibility(8);
                // overlayNames[0] names the only category here, so overlayNames must hold at least
                // one entry once the categories are loaded.
                showOverlayList(overlayItems = loadOverlayItems(overlayNames[0]), false);
            } else {
                showOverlayList(overlayCategories, true);
            }
        }
    }

    /**
     * Applies the shared stickerProgress value to the given sticker.
     */
    public final void applyStickerProgress(StickerView sticker) {
        updateSticker(sticker, stickerProgress);
    }

    /**
     * Moves the effect selection forward one place and applies the new item's value; without an
     * adapter nothing changes. position must be below the last index so that next is a valid item.
     * The layout manager call runs only once next passes 4, for example next = 5, so the first few
     * items change without it.
     */
    public final void selectNextEffect(int position) {
        StickerAdapter adapter = effectAdapter;
        if (adapter != null) {
            int next = position + 1;
            ResourceItem item = adapter.getItem(next);
            effectAdapter.setSelectedPosition(next);
            applyEffect(next, item.value);
            if (next > 4) {
                effectRecycler.getLayoutManager().y1(next);
            }
        }
    }

    /**
     * Each seek bar is stored in its field and given stickerSeekBarListener in one expression. The
     * listener value at call time is what gets attached, so stickerSeekBarListener must be
     * assigned before this runs.
     */
    public final void setupStickerEffectControls() {
        motionBlurLayout = (RelativeLayout) findViewById(com.photo.beauty.plus.filters.pictures.R.id.ll_sticker_edit_motion_blur);
        focalZoomLayout = (RelativeLayout) findViewById(com.photo.beauty.plus.filters.pictures.R.id.ll_sticker_edit_focal_zoom);
        (motionBlurDistanceSeekBar = (SeekBar) findViewById(com.photo.beauty.plus.filters.pictures.R.id.seekbar_sticker_motion_blur_distance))
                .setOnSeekBarChangeListener(stickerSeekBarListener);
        (motionBlurAngleSeekBar = (SeekBar) findViewById(com.photo.beauty.plus.filters.pictures.R.id.seekbar_sticker_motion_blur_angle))
                .setOnSeekBarChangeListener(stickerSeekBarListener);
        (focalZoomHorizontalSeekBar = (SeekBar) findViewById(com.photo.beauty.plus.filters.pictures.R.id.seekbar_sticker_focal_zoom_horizontal))
                .setOnSeekBarChangeListener(stickerSeekBarListener);
        (focalZoomVerticalSeekBar = (SeekBar) findViewById(com.photo.beauty.plus.filters.pictures.R.id.seekbar_sticker_focal_zoom_vertical))
                .setOnSeekBarChangeListener(stickerSeekBarListener);
    }
}
