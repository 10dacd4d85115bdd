/*
 * A FragmentActivity that coordinates a photo editor: an EditorCanvasView holding the working
 * bitmap, a layer of sticker views, and many tool fragments, each opened from a numbered tab. The
 * constructor sets up the tab constants, default state and a set of listener objects. Tool
 * fragments report results through these listeners: on apply, a listener hands the new bitmap to
 * canvasView, then usually re-runs applyAdjustments. Sticker listeners keep the selected sticker
 * and the visible panels in step. The anonymous and inner classes read and write the activity's
 * fields through static accessor methods taking the activity as an argument.
 */
package filter.pictures.activity.editor;

import app.filters.ui.ColorAdapter;
import app.adapters.ThumbnailAdapter;
import app.sticker.StickerFragmentController;
import app.blur.effect.BlurEffectFragment;
import app.blur.effect.ResultCallback;
import app.blur.effect.BlurEraserFragment;
import app.blur.effect.BorderBitmapFragment;
import app.blur.effect.BrushFragment;
import app.blur.effect.EraserFragment;
import app.blur.effect.GlitchFragment;
import app.blur.effect.OverlayFragment;
import app.blur.effect.PipFragment;
import eraser.EraserView;
import fragments.AdjustFragment;
import app.crop.CropFragment;
import fragments.EffectsFragment;
import app.crop.FrameImageFragment;
import app.sticker.ItemClickListener;
import app.sticker.ResourceItem;
import items.StickerSelectionHelper;
import app.media.ProgressHelper;
import app.blur.effect.ImagePicker;
import skew.SkewController;
import app.filters.ui.StickerAdapter;
import app.ui.helpers.TextLibController;
import app.imageutil.ActivityHelper;
import util.ImageUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.sticker.DecorateView;
import com.photo.editor.sticker.StickerView;
import com.photo.editor.view.CircleSizePaint;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import filter.pictures.app.name.WaterMarkView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * TargetApi only silences lint's API-level checks for the class; it has no effect at run time and
 * adds no version guard.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ItemClickListener {

    // Renders the canvas bitmap off the main thread and hands it back to the canvas.
    public class RenderBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Runs on a background thread, so only the render call happens here; nothing in this
         * method touches the view tree.
         */
        @Override
        public Bitmap doInBackground(Void... params) {
            return FrameEditorActivity.this.canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // AsyncTask calls this on the main thread once doInBackground has returned, so view
            // changes below are allowed here.
            super.onPostExecute(bitmap);
            // Closes the indicator opened in onPreExecute, so it stays on screen for the whole
            // render.
            FrameEditorActivity.getProgressIndicator(FrameEditorActivity.this).dismiss();
            // The sticker layer is cleared only here, after the render has already returned.
            FrameEditorActivity.this.stickerLayer.removeAllViews();
            // refreshPanels runs only when views are still queued in pendingViews; with an empty
            // list the panels are left as they are.
            if (!FrameEditorActivity.getPendingViews(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.refreshPanels(FrameEditorActivity.this);
            }
            // The current-sticker reference is dropped before the rendered bitmap is handed to the
            // canvas.
            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getProgressIndicator(FrameEditorActivity.this).show();
        }
    }

    // Stores the current image matrix on every decorate view when its touch ends.
    public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        /**
         * Hooks each child as it is added to the group this listener watches; only DecorateView
         * children get a touch-up callback, and any other view type is ignored.
         */
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData data) {
                        // getTransformMatrix is called at each touch-up, not when the child is
                        // added, so the saved matrix reflects the transform at the moment the
                        // touch ends.
                        data.setImageSaveMatrix(FrameEditorActivity.this.getTransformMatrix());
                    }
                });
            }
        }

        /**
         * Removal does nothing, so the touch-up listener stays set on a removed DecorateView.
         */
        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    // Tool tab icons in their normal state.
    public static final int[] ALPHA_FRAMES;
    // Tool tab icons in their selected state.
    public static final int[] BLUR_LEVELS;
    public FrameImageFragment frameImageFragment;
    public ImageView overlayImage;
    public OverlayFragment overlayFragment;
    public EffectsFragment effectsFragment;
    /**
     * The boolean mode flags below are plain fields with no setter logic; the constructor starts
     * the ones it sets at false.
     */
    public boolean blurVisible;
    public boolean isBlurMode;
    public ThumbnailAdapter thumbnailAdapter;
    public StickerView currentSticker;
    public ThumbnailAdapter frameThumbnailAdapter;
    /**
     * Frame thumbnails; the constructor leaves this null, unlike defaultFrames, blendList,
     * overlayList and filterList, which start as empty lists.
     */
    public List<ResourceItem> frameItems;
    public SkewController skewController;
    public WaterMarkView waterMarkView;
    public View cropOverlay;
    public MyAsyncTask task;
    public View brushOverlay;
    public TextView titleText;
    public HorizontalScrollView toolScrollView;
    public TextView secondTitleView;
    public boolean eraserMode;
    public TextView labelText;
    public String imagePath;
    public ProgressHelper progressHelper;
    public boolean isBrushOpen;
    public GPUImage gpuImage;
    public int screenWidth;
    public CropFragment cropFragment;
    public int screenHeight;
    public AdjustFragment adjustFragment;
    public Bitmap baseBitmap;
    public BrushFragment brushFragment;
    public Bitmap originalBitmap;
    public TextView sizeText;
    public BlurEffectFragment blurEffectFragment;
    public Bitmap previewBitmap;
    public float adHeight;
    public PipFragment pipFragment;
    public int selectedIndex;
    public BorderBitmapFragment borderFragment;
    public Bitmap removeIconBitmap;
    public GlitchFragment glitchFragment;
    public Bitmap frameBitmap;
    public Bitmap scaleIconBitmap;
    public EraserFragment eraserFragment;
    public LinearLayout bottomBar;
    public Parameter frameParameter;
    public LinearLayout bottomLayoutTwo;
    public int frameWidth;
    public BlurEraserFragment blurEraserFragment;
    public RelativeLayout mainLayout;
    public TextView eraserSizeText;
    /**
     * imageMatrix, savedMatrix and tempMatrix start null; only displayMatrix and inverseMatrix are
     * created in the constructor.
     */
    public Matrix imageMatrix;
    public StickerAdapter stickerAdapter;
    public SeekBar sizeSeekBar;
    public Matrix savedMatrix;
    public RecyclerView colorRecycler;
    public SeekBar hardnessSeekBar;
    public RecyclerView filterRecycler;
    public TextView sizeLabel;
    public FrameLayout stickerContainer;
    public TextView hardnessLabel;
    public FrameLayout overlayContainer;
    public CircleSizePaint brushSizePaint;
    public LinearLayout cropPanel;
    public ImageButton undoButton;
    public LinearLayout blurOptionsLayout;
    public LinearLayout eraserOptionsLayout;
    public RelativeLayout editorContainer;
    public LinearLayout blendBottomLayout;
    public LinearLayout shapePanel;
    public LinearLayout alphaPanel;
    public Matrix tempMatrix;
    public LinearLayout frameOptionsLayout;
    public ImageButton redoButton;
    public ColorAdapter colorAdapter;
    public ImageButton cancelButton;
    public SeekBar blurLevelSeekBar;
    public ImageButton confirmButton;
    public EraserView eraserView;
    public int frameHeight;
    public EditorCanvasView canvasView;
    public StickerView selectedSticker;
    public Bundle intentExtras;
    public Animation fadeInAnimation;
    public RelativeLayout blurPanel;
    public LinearLayoutManager frameLayoutManager;
    public Animation fadeOutAnimation;
    public LinearLayout stickerControlsLayout;
    public LinearLayoutManager filterLayoutManager;
    public Animation slideInAnimation;
    public RelativeLayout motionBlurPanel;
    public RecyclerView stickerRecycler;
    public Animation slideOutAnimation;
    public SeekBar focalHorizontalSeekBar;
    public View bottomToolbar;
    public StickerSelectionHelper stickerSelectionHelper;
    public SeekBar focalVerticalSeekBar;
    public boolean alphaMode;
    public Button[] tabButtons;
    public SeekBar motionDistanceSeekBar;
    public boolean isBlurEnabled;
    public FrameLayout stickerLayer;
    public SeekBar motionAngleSeekBar;
    public boolean isEditorOpen;
    public FrameLayout canvasContainer;
    public SeekBar alphaSeekBar;
    public boolean isCropOpen;
    public ImagePicker shareHelper;
    public View bottomBarView;
    public TextLibController textController;
    public Bitmap blendBitmap;
    public Bitmap overlayBitmap;
    public float bottomOffset;
    public GPUImage blurGpuImage;
    public ViewFlipper viewFlipper;
    public String[] toolNames;
    public StickerFragmentController stickerController;
    public ImageView previewImage;
    /**
     * The constructor sets the tab indices 0 through 10, in order from textTab to stickerTab, with
     * noTab as -1. onEditModeEnter passes the sticker tab's value, 10, to showTab as a literal.
     */
    public final int textTab;
    public final int brushTab;
    public final int blendTab;
    public final int adjustTab;
    public final int cropTab;
    public final int blurTab;
    public final int frameTab;
    public final int eraserTab;
    public final int overlayTab;
    public final int extraOverlayTab;
    public final int stickerTab;
    public final int noTab;
    public final int galleryRequestCode;
    /**
     * Set to 5 in the constructor; being final, it can only be assigned there.
     */
    public final int blurStep;
    public final String fragmentTag;
    public String logTag;
    public int maxImageSize;
    public final int shopRequestCode;
    public int frameColumns;
    public int stickerColumns;
    public int filterColumns;
    public FragmentActivity activity;
    public Context context;
    public int sampleSize;
    public final int step;
    public Matrix displayMatrix;
    public Matrix inverseMatrix;
    public int canvasHeight;
    public int canvasWidth;
    /**
     * Starts at -1, outside the 0..255 range used for foregroundAlpha.
     */
    public int blendAlphaValue;
    public int textFragmentContainerId;
    /**
     * selectedFrameIndex and selectedFilterIndex start at -1, meaning nothing is chosen yet;
     * selectedOverlayIndex below uses the same convention.
     */
    public int selectedFrameIndex;
    public int selectedFilterIndex;
    public boolean showWatermark;
    /**
     * Starts at 255, fully opaque, and follows the foreground seek bar through setForegroundAlpha.
     */
    public int foregroundAlpha;
    public CropFragment.CropListener cropListener;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public List<String> frameNames;
    public boolean eraserActive;
    public boolean hideFrame;
    public boolean isTextMode;
    public boolean isStickerMode;
    public boolean isFrameMode;
    public boolean isOverlayMode;
    public boolean isAdjustMode;
    public boolean isFirstLaunch;
    public List<ResourceItem> defaultFrames;
    public List<ResourceItem> blendList;
    public List<ResourceItem> overlayList;
    public List<ResourceItem> filterList;
    public boolean isBlendMode;
    /**
     * Starts at -1, the same value as noTab, so no tool is selected at first. Read and written
     * through getSelectedTool and setSelectedTool.
     */
    public int selectedTool;
    public boolean isSaved;
    public boolean hasChanges;
    public boolean adsLoaded;
    /**
     * Views waiting to be handled; RenderBitmapTask calls refreshPanels only when this list is not
     * empty.
     */
    public ArrayList<View> pendingViews;
    public int selectedOverlayIndex;
    public int blendIndex;
    /**
     * Starts at 0.4.
     */
    public float blurAmount;
    public boolean isSaving;
    public EraserView.UndoRedoListener eraserUndoRedoListener;
    public StickerView.StickerEditModeListener stickerEditModeListener;
    public ResultCallback eraserListener;
    public ResultCallback blurEffectListener;
    public ResultCallback blurEraserListener;

    static {
        // Static initialisation runs once, when the class is loaded and before any instance
        // exists. If the native library cannot be found, loadLibrary throws UnsatisfiedLinkError
        // and the class fails to initialise.
        System.loadLibrary("NativeImageProcessor");
        // Both icon arrays have ten entries, at positions 0 through 9. Positions 5, 7 and 8 (the
        // blur, eraser and overlay tab values) have their own icons, and the rest share the
        // generic pair.
        ALPHA_FRAMES = new int[]{R.drawable.like_tint_default,
                R.drawable.like_tint_default,
                R.drawable.like_tint_default,
                R.drawable.like_tint_default,
                R.drawable.like_tint_default,
                R.drawable.blur_white,
                R.drawable.like_tint_default,
                R.drawable.eraser_nomal,
                R.drawable.overlay_tint,
                R.drawable.like_tint_default};
        BLUR_LEVELS = new int[]{R.drawable.like_tint,
                R.drawable.like_tint,
                R.drawable.like_tint,
                R.drawable.like_tint,
                R.drawable.like_tint,
                R.drawable.blur_blue,
                R.drawable.like_tint,
                R.drawable.eraser_selected,
                R.drawable.overlay_selected,
                R.drawable.like_tint};
    }

    /**
     * Final fields must be assigned in the constructor, so all tab indices, request codes and
     * defaults are set here together with the listener objects. The listeners only capture the
     * activity; none of them runs until views and fragments exist.
     */
    public FrameEditorActivity() {
        textTab = 0;
        brushTab = 1;
        blendTab = 2;
        adjustTab = 3;
        cropTab = 4;
        blurTab = 5;
        frameTab = 6;
        eraserTab = 7;
        overlayTab = 8;
        extraOverlayTab = 9;
        stickerTab = 10;
        noTab = -1;
        galleryRequestCode = 216;
        blurStep = 5;
        fragmentTag = "ShopFragmentTab";
        logTag = "Editor";
        maxImageSize = 600;
        shopRequestCode = 357;
        frameColumns = 4;
        stickerColumns = 5;
        filterColumns = 3;
        // Both fields point at this activity, so code holding either reference is talking to the
        // same object.
        activity = this;
        context = this;
        sampleSize = 2;
        step = 1;
        displayMatrix = new Matrix();
        inverseMatrix = new Matrix();
        canvasHeight = 0;
        canvasWidth = 0;
        blendAlphaValue = -1;
        textFragmentContainerId = R.id.pip_text_view_fragment_container;
        selectedFrameIndex = -1;
        selectedFilterIndex = -1;
        showWatermark = true;
        foregroundAlpha = 255;
        // Both crop callbacks run the same fragment chain on the filter fragment. Only onCrop
        // changes the canvas.
        cropListener = new CropFragment.CropListener() {
            @Override
            public void onCancel() {
                FrameEditorActivity.this.t().a().p(FrameEditorActivity.getFilterFragment(FrameEditorActivity.this)).g();
            }

            @Override
            public void onCrop(int left, int top, int right, int bottom) {
                // The crop rectangle is applied to the canvas first; the fragment's bitmap is
                // cleared only afterwards, and applyAdjustments runs last on the cropped image.
                FrameEditorActivity.this.canvasView.crop(left, top, right, bottom);
                FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).setBitmap(null);
                FrameEditorActivity.this.t().a().p(FrameEditorActivity.getFilterFragment(FrameEditorActivity.this)).g();
                FrameEditorActivity.applyAdjustments(FrameEditorActivity.this);
            }
        };
        // One listener is shared by several seek bars and dispatches on the bar's view id; a bar
        // whose id matches no branch is ignored. Opacity, blur and pip alpha apply live on every
        // progress change; motion blur and focal zoom apply only when the finger is lifted.
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Both sticker branches do nothing while no sticker is selected, so moving these
                // bars with no selection has no effect.
                if (bar.getId() == R.id.seekbar_sticker_opacity) {
                    if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                        FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
                    }
                } else if (bar.getId() == R.id.seekbar_sticker_blur) {
                    if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                        // The progress value passes through ImageUtils.toBlurRadius, and the
                        // result is cut to an int before it reaches the sticker.
                        int radius = (int) ImageUtils.toBlurRadius(progress);
                        FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setBlurSticker(radius);
                    }
                } else if (bar.getId() == R.id.skb_pip_foreground) {
                    // The foreground value is both stored in foregroundAlpha and set on the paint,
                    // while the background branch below only sets the paint. postInvalidate
                    // schedules a redraw rather than drawing immediately.
                    FrameEditorActivity.setForegroundAlpha(FrameEditorActivity.this, progress);
                    FrameEditorActivity.this.canvasView.foregroundPaint.setAlpha(progress);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                } else if (bar.getId() == R.id.skb_pip_background) {
                    FrameEditorActivity.this.canvasView.backgroundPaint.setAlpha(progress);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                int id = bar.getId();
                // The pip blur bar is skipped here, so it has no effect on release.
                if (id != R.id.pip_blur_seek_bar) {
                    if (id != R.id.seekbar_sticker_motion_blur_distance
                            && id != R.id.seekbar_sticker_motion_blur_angle) {
                        // Both focal bars are read on release, so moving one still sends the
                        // other's current value: horizontal 30 and vertical 70 gives
                        // applyFocalZoom(30, 70).
                        if ((id == R.id.seekbar_sticker_focal_zoom_vertical || id
                                == R.id.seekbar_sticker_focal_zoom_horizontal)
                                && FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                            FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this)
                                    .applyFocalZoom(FrameEditorActivity.getFocalHorizontalSeekBar(FrameEditorActivity.this).getProgress(),
                                    FrameEditorActivity.getFocalVerticalSeekBar(FrameEditorActivity.this).getProgress());
                        }
                    } else if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                        // Dividing by 1.0F only turns the int progress into a float; a progress of
                        // 40 becomes 40.0.
                        float distance = FrameEditorActivity.getMotionDistanceSeekBar(FrameEditorActivity.this).getProgress() / 1.0F;
                        // progress 0..100 mapped to 0..360 degrees
                        float angle = FrameEditorActivity.getMotionAngleSeekBar(FrameEditorActivity.this).getProgress() * 3.6F;
                        // With distance 40 and an angle progress of 25, this calls
                        // applyMotionBlur(40.0, 90.0).
                        FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).applyMotionBlur(distance, angle);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}
        };
        frameNames = new ArrayList<>();
        eraserActive = true;
        hideFrame = false;
        isTextMode = false;
        isStickerMode = false;
        isFrameMode = false;
        isOverlayMode = false;
        isAdjustMode = false;
        isFirstLaunch = true;
        defaultFrames = new ArrayList<>();
        blendList = new ArrayList<>();
        overlayList = new ArrayList<>();
        filterList = new ArrayList<>();
        isBlendMode = false;
        selectedTool = -1;
        isSaved = false;
        hasChanges = false;
        adsLoaded = false;
        pendingViews = new ArrayList<>();
        selectedOverlayIndex = -1;
        blendIndex = 0;
        blurAmount = 0.4F;
        isSaving = false;
        // Translates EraserView's undo/redo state into the enabled state of the two eraser
        // buttons. Each callback looks the button up by id when it fires, so no button reference
        // is kept.
        eraserUndoRedoListener = new EraserView.UndoRedoListener() {
            @Override
            public void onRedoEnabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_redo)
                        .setEnabled(true);
            }

            @Override
            public void onRedoDisabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_redo)
                        .setEnabled(false);
            }

            @Override
            public void onUndoEnabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_undo)
                        .setEnabled(true);
            }

            @Override
            public void onUndoDisabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_undo)
                        .setEnabled(false);
            }
        };
        stickerEditModeListener = new StickerView.StickerEditModeListener() {
            @Override
            public void onEditModeExit(StickerView sticker) {
                // Selection is cleared first, then the sticker editing panels are hidden.
                FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, null);
                FrameEditorActivity.getEditorContainer(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getFrameOptionsLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                // The main panel is hidden and edit state reset only when isStickerActive reports
                // false. triggerEraserReset runs on every exit.
                if (!FrameEditorActivity.isStickerActive(FrameEditorActivity.this)) {
                    FrameEditorActivity.setPanelVisible(FrameEditorActivity.this, false);
                    FrameEditorActivity.applyEditState(FrameEditorActivity.this, false);
                }
                FrameEditorActivity.triggerEraserReset(FrameEditorActivity.this);
            }

            @Override
            public void onDuplicate(Bitmap bitmap, Matrix matrix) {
                // Builds a new StickerView from the duplicated bitmap and the activity's remove
                // and scale icons, and makes it the current sticker. From here on, currentSticker
                // refers to the copy, not the original.
                FrameEditorActivity editor = FrameEditorActivity.this;
                FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this,
                        new StickerView(editor, bitmap, null, editor.removeIconBitmap,
                        editor.scaleIconBitmap, "", "", R.drawable.ic_flip,
                        R.drawable.ic_addition));
                FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this)
                        .setTextAndStickerSelectedListner(StickerSelectionHelper.createListener(FrameEditorActivity.this.stickerLayer));
                FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this)
                        .setStickerViewEditModeListener(FrameEditorActivity.getStickerListener(FrameEditorActivity.this));
                // place the copy beside the original
                matrix.postTranslate(100.0F, 0.0F);
                FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).setMatix(matrix);
                FrameEditorActivity editor1 = FrameEditorActivity.this;
                // attachSticker is called before the copy is added to stickerLayer.
                editor1.attachSticker(FrameEditorActivity.getCurrentSticker(editor1));
                FrameEditorActivity editor2 = FrameEditorActivity.this;
                editor2.stickerLayer.addView(FrameEditorActivity.getCurrentSticker(editor2));
            }

            @Override
            public void onEditModeEnter(StickerView sticker) {
                // Shows the panel and switches to tab 10 (the sticker tab value), then sets the
                // panel id to -1 so no other panel is marked current.
                FrameEditorActivity.setPanelVisible(FrameEditorActivity.this, true);
                FrameEditorActivity.this.showTab(10);
                FrameEditorActivity.setCurrentPanelId(FrameEditorActivity.this, -1);
                FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, sticker);
                // The editor container and frame options are shown, and every other tool panel is
                // hidden, so only the sticker controls stay visible. The container is brought to
                // the front of its parent.
                FrameEditorActivity.getEditorContainer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                FrameEditorActivity.getFrameOptionsLayout(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                FrameEditorActivity.getBlurPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getShapePanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getEraserPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getEditorContainer(FrameEditorActivity.this).bringToFront();
                FrameEditorActivity.getMotionBlurPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getStickerControlsLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getFocalZoomPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                // The sticker view is refreshed last, after selection and visibility have been
                // set.
                FrameEditorActivity.updateStickerView(FrameEditorActivity.this);
            }
        };
        // On apply, the result becomes the canvas bitmap, the adapter's bitmap is cleared, and
        // applyAdjustments re-runs. On cancel, only the fragment chain runs, so the canvas keeps
        // its previous bitmap.
        eraserListener = new ResultCallback() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getEffectAdapter(FrameEditorActivity.this).setBitmap(null);
                FrameEditorActivity.this.t().a().p(FrameEditorActivity.getEffectAdapter(FrameEditorActivity.this)).g();
                FrameEditorActivity.applyAdjustments(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean cancelled) {
                FrameEditorActivity.this.t().a().p(FrameEditorActivity.getEffectAdapter(FrameEditorActivity.this)).g();
            }
        };
        // Like eraserListener, except that the processor's bitmap is not cleared before the
        // fragment chain runs.
        blurEffectListener = new ResultCallback() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.t().a().p(FrameEditorActivity.getBlurProcessor(FrameEditorActivity.this)).g();
                FrameEditorActivity.applyAdjustments(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean cancelled) {
                FrameEditorActivity.this.t().a().p(FrameEditorActivity.getBlurProcessor(FrameEditorActivity.this)).g();
            }
        };
        // Unlike the two listeners above, apply does not re-run applyAdjustments.
        blurEraserListener = new ResultCallback() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getBlendAdapter(FrameEditorActivity.this).setBitmap(null);
                FrameEditorActivity.this.t().a().p(FrameEditorActivity.getBlendAdapter(FrameEditorActivity.this)).g();
                // The blur processor's fragment chain runs only when that processor exists; with
                // null it is skipped.
                if (FrameEditorActivity.getBlurProcessor(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.this.t().a().p(FrameEditorActivity.getBlurProcessor(FrameEditorActivity.this)).g();
                }
            }

            @Override
            public void onFinish(boolean cancelled) {
                FrameEditorActivity.this.t().a().p(FrameEditorActivity.getBlendAdapter(FrameEditorActivity.this)).g();
            }
        };
    }

    /**
     * The static accessors below let the inner and anonymous classes reach fields by passing the
     * activity in explicitly.
     */
    public static boolean isFirstLaunch(FrameEditorActivity activity) {
        return activity.isFirstLaunch;
    }

    public static int getForegroundAlpha(FrameEditorActivity activity) {
        return activity.foregroundAlpha;
    }

    /**
     * Returns the value it stores, so the call works like an assignment expression:
     * setForegroundAlpha(a, 128) stores 128 and returns 128.
     */
    public static int setForegroundAlpha(FrameEditorActivity activity, int alpha) {
        activity.foregroundAlpha = alpha;
        return alpha;
    }

    public static Parameter getFrameParameter(FrameEditorActivity activity) {
        return activity.frameParameter;
    }

    /**
     * Like the other setters, it returns the stored value; passing null clears the field and
     * returns null.
     */
    public static Parameter setFrameParameter(FrameEditorActivity activity, Parameter parameter) {
        activity.frameParameter = parameter;
        return parameter;
    }

    public static EffectsFragment getEffectsFragment(FrameEditorActivity activity) {
        return activity.effectsFragment;
    }

    public static int getSelectedTool(FrameEditorActivity activity) {
        return activity.selectedTool;
    }

    /**
     * bringToFront reorders the container among its parent's children, so it draws above its
     * siblings and receives touches before them.
     */
    private void bringEffectContainerToFront() {
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * Stores and returns the tool index; -1 (noTab) means no tool is selected.
     */
    public static int setSelectedTool(FrameEditorActivity activity, int tool) {
        activity.selectedTool = tool;
        return tool;
    }

    private void closeEditor() {
        // ActivityHelper.onExit runs before finish, while the activity is still fully alive.
        ActivityHelper.onExit(this);
        finish();
    }
}
