/*
 * Sets up a photo frame editor screen: it binds the sticker, watermark, pattern, overlay and
 * eraser views, sets their adapters and seek bars, and hosts a frame image fragment above them.
 * setupViews fixes the z-order of the panels, restores earlier fragments when the activity is
 * recreated, and starts restoreEditorState on a background thread. Tools switch through showTab,
 * and selectedIndex records the active tool, or -1 when none is open. The sticker container hands
 * every added DecorateView a touch-up hook that stores the current transform matrix, and the frame
 * fragment gets the blurred bitmap or the base bitmap depending on currentIndex.
 */
package filter.pictures.activity.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import actions.ActionHelper;
import app.filters.ui.StickerAdapter;
import app.adapters.ThumbnailAdapter;
import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.sticker.DecorateView;
import com.photo.editor.sticker.StickerView;
import com.photo.editor.sticker.TextStickerView;
import com.photo.editor.view.CircleSizePaint;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import components.EditorComponent;
import controllers.EditController;
import data.OverlayStore;
import app.media.LayoutSizes;
import filter.pictures.app.name.WaterMarkView;
import fragments.EditorFragment;
import app.crop.FrameImageFragment;
import app.imageutil.ActivityHelper;
import app.ui.helpers.DialogHelper;
import app.ui.helpers.ItemProvider;
import app.ui.helpers.TextLibController;
import app.sticker.ItemClickListener;
import app.sticker.ResourceItem;
import app.sticker.StickerFragmentController;
import app.adapters.HiddenEditAdapter;
import listadapters.PatternAdapter;
import modules.EditorModule;
import app.imageutil.FileUtils;
import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Most state lives in public fields that the init methods fill in. View fields stay null until
 * their init method runs, so initContainers must come before selectStickerView,
 * removeTextStickerViews or setupViews use stickerContainer.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FrameEditorActivity extends FragmentActivity implements ItemClickListener
{
    public boolean isBlurDirty;
    public StickerAdapter overlayAdapter;
    public StickerView currentSticker;
    public List<ResourceItem> mMaskList;
    public EditorModule editorModule;
    public WaterMarkView mWatermarkView;
    public View mAddTextWaterMarkView;
    public View mRcvWaterMarkAdjust;
    public TextView titleText;
    public HorizontalScrollView mToolScrollView;
    public TextView secondTitleView;
    public TextView eraserLabel;
    public String imagePath;
    public GPUImage gpuImage;
    public EditorFragment editorFragment;
    /**
     * Holds a tool button id such as R.id.button_frame_overlay while a tab is open, and -1 after
     * closeCurrentTab or resetEditorState.
     */
    public int selectedIndex;
    public FrameImageFragment adjustFragment;
    public TextView mTvBlurCamera;
    /**
     * Passed to the frame fragment whenever blurBitmap cannot be used; see initFrameImageFragment.
     */
    public Bitmap baseBitmap;
    /**
     * Used by the frame fragment only while it is non-null, not recycled and currentIndex is 0 or
     * 2.
     */
    public Bitmap blurBitmap;
    public EditorComponent editorComponent;
    public LinearLayout patternContainer;
    public Parameter frameParameter;
    public LinearLayout mLayoutEraserOpacity;
    public TextView mTvEraserOpacity;
    public PatternAdapter patternAdapter;
    public SeekBar sizeSeekBar;
    public RecyclerView patternRecyclerView;
    public SeekBar hardnessSeekBar;
    public RecyclerView frameRecyclerView;
    public TextView sizeText;
    public FrameLayout editorContainer2;
    public TextView blurValueLabel;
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
    public ThumbnailAdapter thumbnailAdapter;
    public ImageButton redoButton;
    public SeekBar alphaSeekBar;
    public ImageButton confirmButton;
    public DrawView drawView;
    public StickerView selectedSticker;
    public LinearLayoutManager overlayLayoutManager;
    public LinearLayout blurPanel2;
    public LinearLayoutManager linearLayoutManager2;
    public RecyclerView mRecyclerView;
    public View mApplyChangeImageView;
    public StickerFragmentController stickerCollection;
    public boolean hasOverlays;
    public SeekBar blurLevelSeekBar;
    public FrameLayout stickerContainer;
    public FrameLayout stickerContainer2;
    public View moreFramesButton;
    public TextLibController textLibController;
    public GPUImage blurGpuImage;
    public ViewFlipper mViewFlipper;
    public final int requestCodeCrop;
    public final int requestCodeSticker;
    public final int requestCodeText;
    public final int requestCodeFilter;
    /**
     * gridSpan and columnCount are compared with the argument of saveEdit to choose which
     * analytics event is logged.
     */
    public int gridSpan;
    public int columnCount;
    public FragmentActivity hostActivity;
    public Context mContext;
    /**
     * Values 0 and 2 are the only ones that let initFrameImageFragment hand over blurBitmap.
     */
    public int currentIndex;
    /**
     * Id of the container that setupViews brings to the front and that the text library reopens
     * into after recreation.
     */
    public int mPipFragmentContainerId;
    public boolean isProcessing;
    /**
     * One listener is shared by the foreground, background and blur seek bars in setupViews, so it
     * has to tell them apart by the SeekBar it receives.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Handed to the pattern adapter only when the background list is built.
     */
    public List<String> patternNames;
    public boolean hasChanges;
    public boolean isEditorOpen;
    public boolean isFirstRun;
    public List<ResourceItem> frameItems;
    public List<ResourceItem> backgroundItems;
    public int currentFrameSelection;
    public boolean watermarkShown;
    /**
     * Scratch list that removeTextStickerViews clears and refills on every call; it holds nothing
     * between calls.
     */
    public ArrayList<View> mDeleteViewList;
    public int imageWidth;
    public int imageHeight;
    public float scaleRatio;
    public EditController.Callback editCallback;
    public StickerView.StickerListener stickerListener;

    /**
     * Attached to stickerContainer in initContainers. Each DecorateView added later gets a
     * touch-up hook, and other child types are ignored. Views added before the listener was set
     * never get the hook.
     */
    public class DecorateHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData baseData) {
                        // The matrix is read when the touch ends, not when the view is added, so
                        // the saved matrix reflects the transform at the end of each gesture.
                        baseData.setImageSaveMatrix(getTransformMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Starts from a matrix that fits the saved sticker bitmap to the screen size, then scales
     * about the bitmap centre as mapped on screen, so the sticker changes size in place. For
     * example, with a 200x100 bitmap the centre is (100,50). If the fit matrix doubles it with no
     * shift, the centre maps to (200,100) and the scale pivots there. Each call rebuilds the
     * matrix from the fit, so scales do not add up across calls.
     */
    public final void scaleSticker(StickerView stickerView, float scale) {
        Matrix matrix = DensityUtil.getFitMatrix(stickerView.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float[] center = new float[2];
        center[0] = ((float) stickerView.getSavedStickerBitmap().getWidth()) / 2.0f;
        center[1] = ((float) stickerView.getSavedStickerBitmap().getHeight()) / 2.0f;
        // mapPoints overwrites center in place, turning bitmap coordinates into screen coordinates
        // before they serve as the pivot.
        matrix.mapPoints(center);
        matrix.postScale(scale, scale, center[0], center[1]);
        stickerView.setMatix(matrix);
    }

    /**
     * Asks before leaving with unsaved changes, and the chosen button is passed to
     * onExitDialogConfirm.
     */
    public void confirmDiscard() {
        DialogHelper.show(this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, (dialogInterface, which) -> this.onExitDialogConfirm(dialogInterface, which));
    }

    public final void setupViews(Bundle bundle) {
        FrameLayout frameLayout = findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        // The shop container takes the shared unit height, and a width of -1 makes it match its
        // parent.
        layoutParams.height = LayoutSizes.getUnitHeight();
        layoutParams.width = -1;
        frameLayout.setLayoutParams(layoutParams);
        mViewFlipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        mToolScrollView = (HorizontalScrollView) findViewById(R.id.pip_footer);
        // getHeight is 0 until the first layout pass, so the height is read in a layout callback.
        // The listener removes itself on the first call so it runs once, using the method name
        // that matches the API level (renamed at 16).
        mToolScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (Build.VERSION.SDK_INT >= 16)
                    getToolScrollView(FrameEditorActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    getToolScrollView(FrameEditorActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setActiveLayerIndex(FrameEditorActivity.this, getToolScrollView(FrameEditorActivity.this).getHeight());
            }
        });
        // bringToFront calls stack in order, so the last one called wins. The fragment container
        // therefore ends above the footer, header and decoration layers.
        mToolScrollView.bringToFront();
        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(mPipFragmentContainerId).bringToFront();
        textLibController = new TextLibController();
        stickerCollection = new StickerFragmentController();
        // A non-null bundle means the activity is being recreated. Fragments from the earlier
        // instance are reopened or removed against the current containers so they are not left
        // attached twice.
        if (bundle != null)
        {
            if (textLibController != null)
                textLibController.reopenTextLib(hostActivity, stickerContainer, mPipFragmentContainerId);
            if (stickerCollection != null)
                stickerCollection.removeStickerFragment(hostActivity, stickerContainer);
        }

        mLayoutEraserOpacity = (LinearLayout) findViewById(R.id.ll_frame_transparent_photo);
        mTvEraserOpacity = (TextView) findViewById(R.id.txt_frame_transparent_frame);
        SeekBar erase2 = (SeekBar) findViewById(R.id.skb_pip_foreground);
        erase2.setOnSeekBarChangeListener(seekBarListener);
        FileUtils.tintSeekBar(this, erase2);
        SeekBar seekBar2 = (SeekBar) findViewById(R.id.skb_pip_background);
        seekBar2.setOnSeekBarChangeListener(seekBarListener);
        FileUtils.tintSeekBar(this, seekBar2);
        SeekBar blurSeekBar = (SeekBar) findViewById(R.id.pip_blur_seek_bar);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        FileUtils.tintSeekBar(this, blurSeekBar);
        mTvBlurCamera = (TextView) findViewById(R.id.pip_blur_text_view);

        frameParameter = new Parameter();

        // restoreEditorState runs off the main thread at the same time as the two calls below.
        // Anything it does to views has to be posted back to the main thread, and the following
        // steps cannot rely on its result being ready.
        new Thread(() -> restoreEditorState()).start();

        initHairColorList();

        checkStickerAvailability();
    }

    /**
     * SaveTask starts for every value of i, and only the analytics event depends on it.
     * columnCount is checked first, so if it equals gridSpan only Frame-SaveNormal is logged, and
     * any other value logs nothing.
     */
    public void saveEdit(int i) {
        new SaveTask(null).execute(i);
        if (i == this.columnCount) {
            ActivityHelper.logEvent(this, "Frame-SaveNormal");
        } else if (i == this.gridSpan) {
            ActivityHelper.logEvent(this, "Frame-SaveQuit");
        }
    }

    /**
     * Removes the stickers and ends editing before the tab changes. The tab is switched and
     * selectedIndex cleared only when another child is showing, so calling this again on the
     * default tab keeps the current selectedIndex.
     */
    public final void resetEditorState() {
        removeStickerViews();
        finishEditing(false);
        this.isEditorOpen = false;
        if (mViewFlipper.getDisplayedChild() != 10) {
            showTab(10);
            this.selectedIndex = -1;
        }
        // The selected sticker is deselected only when the sticker edit toolbar is visible, and
        // only if one exists.
        if (this.editorToolbar.isShown()) {
            StickerView stickerView = this.selectedSticker;
            if (stickerView != null) {
                stickerView.setViewSelected(false);
            }
        }
    }

    /**
     * Binds every eraser and sticker edit view before the listener setup runs, because those setup
     * methods use these fields. The brush starts at size 25 and hardness 75 with the size preview
     * hidden, and the btn_eraser_cut button starts selected.
     */
    public final void initStickerEditViews() {
        this.editorContainer2 = (FrameLayout) findViewById(R.id.fl_sticker_edit);
        this.overlayContainer = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
        this.editorToolbar = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        this.blurPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser);
        this.alphaPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);
        this.bottomToolbar = (LinearLayout) findViewById(R.id.ll_sticker_skew);
        this.blurPanel2 = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        this.blendBottomLayout = (LinearLayout) findViewById(R.id.ll_sticker_hair_color);
        this.sizeText = (TextView) findViewById(R.id.tvSizeCount);
        this.blurValueLabel = (TextView) findViewById(R.id.tvHardnessCount);
        this.sizeSeekBar = (SeekBar) findViewById(R.id.seekbar_size_cut);
        this.hardnessSeekBar = (SeekBar) findViewById(R.id.seekbar_hardness_cut);
        this.sizeSeekBar.setProgress(25);
        this.hardnessSeekBar.setProgress(75);
        this.alphaSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        this.blurLevelSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        this.brushSizePaint = (CircleSizePaint) findViewById(R.id.circleSize);
        this.brushSizePaint.setShow(false);
        this.cancelButton = (ImageButton) findViewById(R.id.btnBackEraser);
        this.skewToolbar = (LinearLayout) findViewById(R.id.layout_eraser);
        this.bottomLayoutTwo = (LinearLayout) findViewById(R.id.layout_redraw);
        this.cropPanel = (LinearLayout) findViewById(R.id.layout_zoom);
        this.confirmButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
        this.undoButton = (ImageButton) findViewById(R.id.btn_eraser_cut);
        this.undoButton.setSelected(true);
        this.redoButton = (ImageButton) findViewById(R.id.btn_redraw_cut);
        this.titleText = (TextView) findViewById(R.id.txt_frame_zoom);
        this.secondTitleView = (TextView) findViewById(R.id.txt_frame_redraw);
        this.eraserLabel = (TextView) findViewById(R.id.txt_frame_eraser);
        setupSeekBarListeners();
        setupButtonListeners();
        FileUtils.tintSeekBar(this, this.alphaSeekBar);
    }

    /**
     * The image is handed to shareImage through ActionHelper rather than being called directly.
     */
    public void loadImageFromUri(Uri uri) {
        ActionHelper.runAction(this, () -> FrameEditorActivity.this.shareImage(uri), false);
    }

    /**
     * Deselects every StickerView in the container and then selects the given one, so at most one
     * sticker child stays selected. A null or empty container is allowed, but stickerView itself
     * must not be null.
     */
    public void selectStickerView(StickerView stickerView) {
        if (!(this.stickerContainer == null || this.stickerContainer.getChildCount() <= 0)) {
            for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
                View childAt = this.stickerContainer.getChildAt(i);
                if (childAt != null && (childAt instanceof StickerView)) {
                    ((StickerView) childAt).setViewSelected(false);
                }
            }
        }
        stickerView.setViewSelected(true);
    }

    public final void initWatermarkViews() {
        mAddTextWaterMarkView = findViewById(R.id.addTextWaterMarkView);
        linearLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mApplyChangeImageView = findViewById(R.id.imvNone);
        mRcvWaterMarkAdjust = findViewById(R.id.watermarkView);
        mRecyclerView = findViewById(R.id.recyclerView_Watermark);
        mRecyclerView.setLayoutManager(linearLayoutManager2);
        mMaskList = ItemProvider.buildItems(hostActivity);
        initWatermarkList();
    }

    // Collects the text sticker views first, then removes them from the container.
    public final void removeTextStickerViews() {
        this.mDeleteViewList.clear();
        // Removing a child inside this loop would shift the later indices and skip the next child,
        // which is why views are gathered first.
        for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
            View childAt = this.stickerContainer.getChildAt(i);
            if (childAt instanceof TextStickerView) {
                this.mDeleteViewList.add(childAt);
            }
        }
        for (int i = 0; i < this.mDeleteViewList.size(); i++) {
            View view = this.mDeleteViewList.get(i);
            // Each collected view is removed only if it is still a child, so a view that is
            // already gone is skipped without error.
            for (int j = 0; j < this.stickerContainer.getChildCount(); j++) {
                if (view == this.stickerContainer.getChildAt(j)) {
                    this.stickerContainer.removeView(view);
                }
            }
        }
    }

    /**
     * The hierarchy listener is set before any decorations are added so every later DecorateView
     * gets its touch-up hook. The watermark container is raised after the sticker container and so
     * sits above it.
     */
    public final void initContainers() {
        this.stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        this.stickerContainer.bringToFront();
        stickerContainer.setOnHierarchyChangeListener(new DecorateHierarchyListener());
        this.stickerContainer2 = (FrameLayout) findViewById(R.id.watermark_view_container);
        this.stickerContainer2.bringToFront();
    }

    /**
     * A null bitmap clears both stored bitmaps for this index and falls back to the current frame.
     * Otherwise the raw bitmap and its processed overlay are stored together before the overlay is
     * shown.
     */
    public final void updateFrameBitmap(Bitmap bitmap, int index) {
        if (bitmap == null) {
            setFrameBitmaps(index, null, null);
            updateOverlayState(true);
            applyCurrentFrame();
        } else {
            setFrameBitmaps(index, bitmap, processOverlayBitmap(bitmap));
            updateOverlayState(false);
            applyOverlay(bitmap);
        }
    }

    /**
     * One method builds either the background list or the frame list. The flag picks the item
     * layout, whether pattern names are attached, and which add button is hidden (visibility 8 is
     * GONE).
     */
    public final void initPatternList(List<ResourceItem> list, boolean isBackgroundList) {
        this.patternContainer = (LinearLayout) findViewById(R.id.pattern_container);
        int layoutId = isBackgroundList ? R.layout.item_frame_03 : R.layout.item_frame_02;
        PatternAdapter adapter = this.patternAdapter = new PatternAdapter(list, hostActivity, isBackgroundList, layoutId);
        if (isBackgroundList) {
            adapter.setPatternNames(this.patternNames);
        }
        // The click lambda captures isBackgroundList so the handler knows which kind of list
        // raised the click.
        this.patternAdapter.setOnItemClickListener((item, position) -> this.onPatternItemClick(isBackgroundList, item, position));
        this.patternAdapter.setOnPositionChangeListener((from, to) -> this.onPatternPositionChanged(from, to));
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.E2(0);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        if (isBackgroundList) {
            this.moreFramesButton.setVisibility(8);
        } else {
            findViewById(R.id.btnAddBackground).setVisibility(8);
        }
        this.patternRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        this.patternRecyclerView.setLayoutManager(manager);
        this.patternRecyclerView.setLayoutAnimation(controller);
        this.patternRecyclerView.setAdapter(this.patternAdapter);
        this.patternRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The overlay button id is recorded as the active tool before tab 0 is shown.
     */
    public final void showOverlayTab() {
        this.selectedIndex = R.id.button_frame_overlay;
        showTab(0);
    }

    /**
     * Returns to the same tab index that resetEditorState uses, clears the tool selection and
     * redraws the preview.
     */
    public final void closeCurrentTab() {
        showTab(10);
        this.selectedIndex = -1;
        refreshPreview();
    }

    /**
     * When OverlayStore.overlays is null or empty, only hasOverlays is set to false. The overlay
     * button stays as laid out and overlayAdapter stays null, so later code must check hasOverlays
     * first.
     */
    public final void initOverlayList() {
        List<ResourceItem> overlays = OverlayStore.overlays;
        boolean available;
        if (overlays != null && overlays.size() > 0) {
            available = true;
        } else {
            available = false;
        }
        this.hasOverlays = available;
        if (!available) {
            return;
        }
        ((Button) findViewById(R.id.button_overlay)).setVisibility(0);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_editor_overlay_transparent);
        this.overlayAdapter = new StickerAdapter(OverlayStore.overlays, this, R.layout.item_overlay_pattern);
        this.overlayAdapter.setSelectionEnabled(false);
        this.overlayAdapter.setCompactMode(false);
        this.overlayAdapter.setSquareThumbs(true);
        this.overlayAdapter.setListener((item, position) -> this.onOverlayItemClick(layout, item, position));
        this.overlayLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcv_overlay_list);
        recyclerView.setLayoutManager(this.overlayLayoutManager);
        recyclerView.setAdapter(this.overlayAdapter);
        SeekBar seekBar = (SeekBar) findViewById(R.id.skb_overlay_transparent);
        FileUtils.tintSeekBar(this, seekBar);
        // Transparency is sent to the frame fragment only when the finger lifts, which gives one
        // update per drag instead of one per progress step.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                int progress = bar.getProgress();
                getFrameFragment(FrameEditorActivity.this).setOverlayTransparency(progress);
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * The draw view is reset before the sticker tab opens, so a half-finished stroke does not
     * carry over.
     */
    public final void showStickerTab() {
        this.drawView.resetState();
        showTab(3);
        this.selectedIndex = R.id.button_pip_sticker;
    }

    /**
     * The first watermark starts selected, and picking any item moves the highlight and unhides
     * the watermark view. The None image clears the choice through resetStickerSelection, which is
     * given this adapter.
     */
    public final void initWatermarkList() {
        HiddenEditAdapter hiddenEditAdapter = new HiddenEditAdapter(this.mMaskList, this, R.layout.item_watermark);
        hiddenEditAdapter.setSelectionEnabled(true);
        hiddenEditAdapter.setAnimated(false);
        hiddenEditAdapter.setCompactMode(false);
        hiddenEditAdapter.setSelectedPosition(0);
        hiddenEditAdapter.setListener(new StickerAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(ResourceItem resourceItem, int position) {
                hiddenEditAdapter.setSelectedPosition(position);
                getWatermarkView(FrameEditorActivity.this).setHidden(false);
            }
        });
        this.mRecyclerView.setAdapter(hiddenEditAdapter);
        this.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        applyCurrentFrame();
        this.mApplyChangeImageView.setOnClickListener(view -> FrameEditorActivity.this.resetStickerSelection(hiddenEditAdapter, view));
    }

    /**
     * The fragment is looked up by its tag first, so after recreation the existing one is reused
     * rather than a second one being added. In both branches blurBitmap is sent only if it exists,
     * is not recycled and currentIndex is 0 or 2. For example, currentIndex 1 always sends
     * baseBitmap.
     */
    public final void initFrameImageFragment() {
        // One listener object serves both branches, so a reused fragment is rebound to this
        // activity instance and not to an older one.
        FrameImageFragment.FrameListener frameListener = new FrameImageFragment.FrameListener() {
            @Override
            public void onToggled(boolean toggled) {
                FrameEditorActivity.this.t().a().p(getFrameImageFragment(FrameEditorActivity.this)).g();
            }
        };
        ((FrameLayout) findViewById(R.id.frame_image_fragment_container)).bringToFront();
        FrameImageFragment frameImageFragment = (FrameImageFragment) t().d("frameImageFragment");
        this.adjustFragment = frameImageFragment;
        if (frameImageFragment == null) {
            FrameImageFragment frameImageFragment2 = new FrameImageFragment();
            this.adjustFragment = frameImageFragment2;
            Bitmap bitmap = this.blurBitmap;
            if (bitmap == null || bitmap.isRecycled() || !(this.currentIndex == 0 || this.currentIndex == 2)) {
                this.adjustFragment.onBitmapReceived(this.baseBitmap);
            } else {
                this.adjustFragment.onBitmapReceived(this.blurBitmap);
            }
            this.adjustFragment.setListener(frameListener);
            // Only a newly created fragment gets the intent extras before it is added under the
            // lookup tag, while a reused one keeps the extras it already had.
            this.adjustFragment.B1(getIntent().getExtras());
            t().a().c(R.id.frame_image_fragment_container, this.adjustFragment, "frameImageFragment").h();
            return;
        }
        frameImageFragment.setListener(frameListener);
        Bitmap bitmap2 = this.blurBitmap;
        if (bitmap2 == null || bitmap2.isRecycled() || !(this.currentIndex == 0 || this.currentIndex == 2)) {
            this.adjustFragment.onBitmapReceived(this.baseBitmap);
        } else {
            this.adjustFragment.onBitmapReceived(this.blurBitmap);
        }
    }
}
