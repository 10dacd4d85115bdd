/*
 * A FragmentActivity that coordinates a photo editor: an EditorCanvasView holding the working
 * bitmap, a layer of sticker views, and many tool fragments, each opened from a numbered tab. The
 * constructor sets up the tab constants, default state and a set of listener objects. Tool
 * fragments report results through these listeners: on apply, a listener hands the new bitmap to
 * canvasView, then usually re-runs applyAdjustments. Sticker listeners keep the selected sticker
 * and the visible panels in step. The anonymous and inner classes read and write the activity's
 * fields through static accessor methods taking the activity as an argument.
 *
 * Hosts a photo editor screen in which a picture is placed inside a frame, optionally clipped by a
 * mask shape, and moved or rotated by touch before being saved or shared. EditorCanvasView draws
 * the picture through the shared imageMatrix and clips it to maskBitmap via boundsMatrix when
 * maskIndex is not -1. It then overlays frameBitmap via transformMatrix and feeds gesture deltas back
 * into imageMatrix. Whenever the picture's bounds are refreshed, the transform is pushed to the
 * sticker views, and DecorateHierarchyListener also stores it on each sticker at touch-up.
 * ApplyBitmapTask runs the save through the view's saveToUri off the main thread, then finishes
 * the screen, sends the file to one target app, or hands the Uri to handleSavedUri, depending on
 * the action code it was given.
 *
 * Lets the user place and edit a base bitmap inside the frame area, using a custom canvas view
 * that keeps the activity-wide imageMatrix, transformMatrix and boundsMatrix in step with gestures
 * and bitmap changes. Touch events go to the scale and gesture detectors first. When the panel
 * checks pass, pinches scale about the view center. Otherwise, one-finger drags translate the
 * image, but only if the drag began inside imageBounds. Bitmap setters and cropToRect replace
 * baseBitmap, pass it to the overlay controller, re-read its size and call setScaleMatrix(0),
 * which rebuilds every matrix through resetImageLayout. After each change, sticker matrices are
 * reapplied from getTransformMatrix.
 *
 * Hosts a photo editing screen that keeps a base bitmap and an optional blurred copy, shows them
 * through a replaceable EditorCanvasView, and places stickers in a FrameLayout above it. A
 * ViewFlipper switches between a main tool bar and the tool panels, and a row of ten tab buttons
 * mirrors the selected panel. Glitch and PIP tools open as fragments in a shared container, take
 * the blurred or base bitmap as their source depending on currentIndex, and write their result
 * back into the canvas view through a callback. A background task pulls the canvas bitmap while a
 * progress indicator blocks input. Layout sizes, ad banner height and tool visibility are all set
 * up from initViews and the asset and file checks.
 *
 * Hosts a picture editor that layers stickers and a watermark over a custom EditorCanvasView and swaps
 * effect fragments in and out of fixed containers. baseBitmap is the usual input handed to each
 * fragment. Results come back through callbacks that store them in blurBitmap and ask the EditorCanvasView
 * to redraw. ApplyBitmapTask reads the EditorCanvasView's final bitmap off the UI thread and feeds it back
 * into the same view. initPipViews must run before anything that touches blurEraserView or
 * viewFlipper, such as the filter callbacks, setWaterMarkBitmap or setFlipperAnimations.
 *
 * Runs a photo editor screen where stickers are placed over a decoded source picture and edited
 * with one tool panel at a time. initImage and setSourceBitmaps fill baseBitmap and blurBitmap,
 * and onItemClick turns a tapped ResourceItem into a StickerView inside stickerContainer. Each
 * show or start method hides editorToolbar, reveals its own panel and sets a mode flag, and the
 * matching hide or finish method clears the flag and brings the toolbar back. The eraser and
 * sticker-edit tools add a temporary view to overlayContainer that works on selectedSticker. On
 * apply, that view's bitmap is written back into the sticker before the view is removed and its
 * field set to null. Most state lives in public fields that the seek bar listeners read through
 * accessor methods taking the activity.
 *
 * Hosts the frame editor screen. onCreate runs a fixed chain of init steps that reads the launch
 * extras, builds views, toolbars and adapters, and then restores any saved state. Each editing
 * tool is a fragment placed in its own container, which is brought to the front first. Most tools
 * receive blurBitmap when it is usable and currentIndex is 0 or 2, and baseBitmap otherwise. The
 * back key goes through a priority chain: mode flags, open fragments, the text library, the tab
 * flipper and sticker selection, and only then finishes the activity.
 *
 * Sets up a photo frame editor screen: it binds the sticker, watermark, pattern, overlay and
 * eraser views, sets their adapters and seek bars, and hosts a frame image fragment above them.
 * setupViews fixes the z-order of the panels, restores earlier fragments when the activity is
 * recreated, and starts restoreEditorState on a background thread. Tools switch through showTab,
 * and selectedIndex records the active tool, or -1 when none is open. The sticker container hands
 * every added DecorateView a touch-up hook that stores the current transform matrix, and the frame
 * fragment gets the blurred bitmap or the base bitmap depending on currentIndex.
 *
 * Hosts the frame editor screen: it routes every toolbar click to a tab, a fragment or an image
 * operation, restores the editor's state from launch extras, and takes in the results of the
 * pickers, shop and cut screens it starts. All of these share the activity's public fields. These
 * include the working bitmaps, the open-tab id in selectedIndex, the isCropOpen/isEditorOpen pair
 * and the launch Bundle in intentExtras. restoreEditState reads intentExtras, so it must be
 * assigned first. Request codes passed to openShop, pickImageFromGallery and
 * startActivityForResult come back to onActivityResult, which dispatches on them.
 *
 * Runs a picture editor screen that layers frames, overlays, stickers, blend effects, watermarks
 * and a sticker eraser over a main image. Almost all views, bitmaps and selection state sit in
 * public fields of one activity. Click handlers update these fields, then call shared routines
 * such as showResourceList, showOverlayList, showTab and applyOverlay, so a selection flows from a
 * list adapter into a field and then into a redraw. Static access methods expose the same fields
 * to ApplyBitmapTask, which shows a loading dialog, builds a blur bitmap on a worker thread and
 * hands it back on the UI thread. Overlay bitmaps are decoded and then posted to the main looper,
 * and all sticker-effect seek bars share one listener field, which must be assigned before they
 * are set up.
 */
package filter.pictures.activity.editor;

import app.adapters.ThumbnailAdapter;
import app.sticker.StickerFragmentController;
import app.blur.effect.BlurEffectFragment;
import app.blur.effect.BlurEraserFragment;
import app.blur.effect.BorderBitmapFragment;
import app.blur.effect.BrushFragment;
import app.blur.effect.EraserFragment;
import app.blur.effect.GlitchFragment;
import app.blur.effect.OverlayFragment;
import app.blur.effect.PipFragment;
import eraser.EraserView;
import app.crop.CropFragment;
import app.crop.FrameImageFragment;
import app.sticker.ItemClickListener;
import app.sticker.ResourceItem;
import app.media.ProgressHelper;
import app.blur.effect.ImagePicker;
import app.blur.effect.ResultCallback;
import app.filters.ui.StickerAdapter;
import app.ui.helpers.TextLibController;
import app.imageutil.ActivityHelper;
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
import gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;
import app.imageutil.FileUtils;
import com.safedk.android.utils.Logger;
import saver.FrameImageSaver;
import touch.rotation.RotationGestureDetector;
import blur.BlurHelper;
import blur.BlurParams;
import app.crop.AdjustFragment;
import app.crop.FilterFragment;
import ads.AdsHelper;
import app.imageutil.NetworkUtils;
import app.media.DeviceUtils;
import app.filters.ui.ColorHorizontalAdapter;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.ads.AdSize;
import com.photo.frame.collageFunction.textsticker.MyMatrix;
import filter.pictures.app.name.TextViewToobarFont;
import java.io.File;
import java.io.IOException;
import android.view.animation.AnimationUtils;
import filter.pictures.activity.gallery.ShopActivity;
import app.media.FormatRegistry;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import app.image.BitmapLoader;
import app.picker.ImagePickerUtils;
import stickeredit.StickerEditView;
import android.content.ActivityNotFoundException;
import android.view.Window;
import java.io.InputStream;
import android.view.ViewTreeObserver;
import android.view.animation.LayoutAnimationController;
import androidx.recyclerview.widget.DefaultItemAnimator;
import ads.AdHelper;
import app.ui.helpers.PrefsHelper;
import com.photo.editor.sticker.TextStickerView;
import app.media.LayoutSizes;
import app.ui.helpers.DialogHelper;
import app.ui.helpers.ItemProvider;
import app.adapters.HiddenEditAdapter;
import util.DensityUtil;
import util.FilterConfig;
import cache.StickerCache;
import dorvaria.StickerFragment;
import java.io.FileInputStream;
import android.content.DialogInterface;
import app.filter.FilterEffect;
import filter.pictures.activity.gallery.SaveAndShareActivity;
import imagefilter.FilterChain;

/**
 * TargetApi only silences lint's API-level checks for the class; it has no effect at run time and
 * adds no version guard.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ItemClickListener {

    // Renders the canvas bitmap off the main thread and hands it back to the canvas.
    public class ApplyBitmapTask extends AsyncTask<Void, Void, Bitmap> {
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

    /**
     * Drawable ids for the unselected look of each tab button, indexed like tabButtons;
     * selectTabButton uses them to restore the previous tab.
     */
    // Tool tab icons in their normal state.
    public static final int[] TAB_ICONS;
    /**
     * Drawable ids for the selected look of each tab button, indexed like tabButtons. Its length
     * also bounds which positions selectTabButton will highlight.
     */
    // Tool tab icons in their selected state.
    public static final int[] TAB_ICONS_SELECTED;
    public FrameImageFragment frameImageFragment;
    public ImageView overlayImage;
    public OverlayFragment overlayFragment;
    /**
     * The boolean mode flags below are plain fields with no setter logic; the constructor starts
     * the ones it sets at false.
     */
    public boolean blurVisible;
    public boolean isBlurMode;
    public ThumbnailAdapter thumbnailAdapter;
    /**
     * Holds the StickerView most recently built by onItemClick. A failed load leaves the earlier
     * sticker here.
     */
    public StickerView currentSticker;
    public ThumbnailAdapter frameThumbnailAdapter;
    /**
     * Frame thumbnails; the constructor leaves this null, unlike defaultFrames, blendList,
     * overlayList and filterList, which start as empty lists.
     */
    public List<ResourceItem> frameItems;
    /**
     * Non-null only between startStickerEdit and finishSticker; finishSticker treats null as "no
     * edit open" and returns at once.
     */
    public StickerEditView stickerEditView;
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
    /**
     * Fallback source for colour splash when blurBitmap cannot be used.
     *
     * Passed to the frame fragment whenever blurBitmap cannot be used; see initFrameImageFragment.
     *
     * Fallback image for the crop, brush, border and blur eraser fragments whenever blurBitmap is
     * not chosen.
     *
     * Starts from the same source as blurBitmap through setSourceBitmaps. applyBlur falls back to
     * it when blurBitmap is unusable or currentIndex is neither 0 nor 2.
     *
     * Default source bitmap handed to every effect fragment. It is also the fallback whenever
     * blurBitmap is null or recycled.
     *
     * Source image for the tools; showWarningMessage closes the screen when it is null.
     *
     * The working bitmap that the canvas view maps with imageMatrix. cropToRect replaces it and
     * recycles the previous instance unless the crop returned the same object.
     *
     * Source picture; EditorCanvasView's constructor reads its width and height, so it must be set
     * before the view is created.
     */
    public Bitmap baseBitmap;
    public BrushFragment brushFragment;
    /**
     * originalBitmap, frameOverlayBitmap and baseBitmap are recycled and nulled in onDestroy, so
     * nothing may use them after that.
     *
     * Owned by setProcessedBitmaps, which recycles the previous bitmap here before storing a new
     * one.
     *
     * When set, its size is the target area in resetImageLayout. With a tool active, its rectangle
     * mapped by boundsMatrix becomes the view-space imageBounds that decides whether a drag may
     * start.
     */
    // Despite its name, the chosen frame's mask: opaque where the photo shows through the frame.
    public Bitmap originalBitmap;
    public TextView sizeText;
    public BlurEffectFragment blurEffectFragment;
    /**
     * Also owned by setProcessedBitmaps and recycled on replacement, so other code must not keep a
     * reference across that call.
     *
     * When non-null, this bitmap's size, not baseBitmap's, sets baseScale and the offsets in
     * resetImageLayout.
     */
    public Bitmap frameOverlayBitmap;
    /**
     * Height in pixels kept for the banner: the smart banner height when online, otherwise 0.
     */
    public float adHeight;
    /**
     * PIP fragment, reused through its "pip_fragment" tag like the glitch fragment.
     */
    public PipFragment pipFragment;
    /**
     * Holds the view id of the selected bottom tab button, or -1 after toggleWatermarkTab hides
     * the bottom bar.
     *
     * View id of the toolbar button whose tab is open, or -1 when none is; clicking the same id
     * again closes the tab.
     *
     * Holds a tool button id such as R.id.button_frame_overlay while a tab is open, and -1 after
     * closeCurrentTab or resetEditorState.
     *
     * Reset to -1 when back returns the flipper to child 10.
     *
     * Set to -1 by showPipFragment when the PIP tool opens.
     */
    public int selectedIndex;
    public BorderBitmapFragment borderFragment;
    /**
     * Decoded once on the first onItemClick and passed to every StickerView as one of its control
     * icons.
     */
    public Bitmap removeIconBitmap;
    /**
     * Glitch fragment, looked up by its "glitch_fragment" tag before a new one is created, so
     * repeated calls reuse a single instance.
     */
    public GlitchFragment glitchFragment;
    public Bitmap frameBitmap;
    /**
     * Decoded lazily like removeIconBitmap and shared by all stickers as another control icon.
     */
    public Bitmap scaleIconBitmap;
    public LinearLayout bottomBar;
    /**
     * Passed with baseBitmap to contentFragment.setImage in applyCurrentParameter.
     */
    public Parameter frameParameter;
    public LinearLayout bottomLayoutTwo;
    /**
     * Holds the display height, because initViews assigns size.y here.
     *
     * The canvas code uses displayHeight as the vertical extent and displayWidth as the horizontal
     * one.
     */
    public int displayHeight;
    public BlurEraserFragment blurEraserFragment;
    public RelativeLayout mainLayout;
    public TextView eraserSizeText;
    /**
     * Given to the eraser as its pip matrix, and copied by getTransformMatrix.
     *
     * Maps baseBitmap into view coordinates. Scroll, pinch, drag and setScaleMatrix change it in
     * place. resetImageLayout resets it and creates it first if it is null.
     *
     * Picture transform shared by drawing, the scroll and rotation gestures, bounds refresh and
     * reset; changes show on the next invalidate.
     *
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
    /**
     * Parent of the sticker views; applyStickerMatrices casts every child to DecorateView, and
     * ApplyBitmapTask clears it after a bitmap is extracted.
     */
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
    public ImageButton cancelButton;
    public SeekBar blurLevelSeekBar;
    public ImageButton confirmButton;
    /**
     * Non-null only while the eraser is open; both seek bar listeners check this before touching
     * the brush.
     */
    public EraserView eraserView;
    /**
     * Holds the display width, because initViews assigns size.x here.
     */
    public int displayWidth;
    /**
     * Target of the blur eraser: ApplyBitmapTask asks it for a bitmap in the background and gives
     * the result back to it; other methods null-check it before redrawing.
     *
     * Its touch offsets are copied into the eraser sticker fragment, and resetEditing is called on
     * it when back is pressed with the editor open.
     *
     * Canvas view inside editorContainer that holds the working bitmap; applyBitmapToPip replaces
     * it with a new instance, so references to it must not be kept elsewhere.
     */
    // The canvas: one view held under several names; every assignment sets them all.
    public EditorCanvasView editorView;
    public EditorCanvasView canvasView;
    public EditorCanvasView blurEraserView;
    public EditorCanvasView toBlur;
    public EditorCanvasView drawView;
    public TextView eraseLabel;
    public TextView restoreLabel;
    public TextView zoomLabel;
    public ImageButton eraseButton;
    public ImageButton restoreButton;
    public ImageButton zoomButton;
    public TextView sizeValueText;
    public TextView hardnessValueText;
    public CircleSizePaint circleSizePaint;
    public SeekBar eraserSizeSeekBar;
    public SeekBar eraserHardnessSeekBar;
    public SeekBar motionBlurDistanceSeekBar;
    public SeekBar motionBlurAngleSeekBar;
    public SeekBar focalZoomHorizontalSeekBar;
    public SeekBar focalZoomVerticalSeekBar;
    public Matrix invertMatrix;
    public Matrix normInvert;
    public SeekBar.OnSeekBarChangeListener stickerSeekBarListener;
    public LinearLayout stickerOptionsLayout;
    public RelativeLayout motionBlurPanel;
    public RelativeLayout focalZoomPanel;
    public Bundle extras;
    public ProgressHelper loadingDialog;
    public GlitchFragment glitchTool;
    public PipFragment pipTool;
    public OverlayFragment overlayTool;
    public BlurEffectFragment blurEffectTool;
    public BlurEraserFragment blurEraserTool;
    public FrameImageFragment frameImageTool;
    public EraserFragment eraserTool;
    // Second names for one object each; every assignment sets them together.
    public TextLibController stickerManager;
    public TextLibController textLibController;
    public StickerFragmentController stickerCollection;
    public HorizontalScrollView mToolScrollView;
    public ViewFlipper mViewFlipper;
    public ArrayList<View> addedViews;
    public FrameLayout stickerLayer;
    /**
     * Target sticker for the focal zoom, motion blur and colour buttons; it must be set before
     * those buttons are pressed.
     */
    public StickerView selectedSticker;
    /**
     * Launch extras; restoreEditState dereferences it unguarded, so it must be non-null before
     * that call.
     */
    public Bundle intentExtras;
    public Animation fadeInAnimation;
    public RelativeLayout blurPanel;
    public LinearLayoutManager frameLayoutManager;
    public Animation fadeOutAnimation;
    public LinearLayout stickerControlsLayout;
    public LinearLayoutManager filterLayoutManager;
    public Animation slideInAnimation;
    public RelativeLayout motionBlurLayout;
    public RecyclerView stickerRecycler;
    public Animation slideOutAnimation;
    public SeekBar focalHorizontalSeekBar;
    public View bottomToolbar;
    public SeekBar focalVerticalSeekBar;
    public boolean alphaMode;
    /**
     * Ten tab buttons whose indexes match the flipper panels 0 to 9, filled by initTabButtons.
     */
    public Button[] tabButtons;
    public SeekBar motionDistanceSeekBar;
    public boolean isBlurEnabled;
    public SeekBar motionAngleSeekBar;
    /**
     * The flags below choose which panel the back key closes. At most the first matching one is
     * handled per press.
     */
    public boolean isEditorOpen;
    public FrameLayout canvasContainer;
    public SeekBar alphaSeekBar;
    /**
     * While false, the save and cancel buttons clear isEditorOpen before testing it, so the
     * in-place confirm path runs only when both flags are true.
     *
     * While true, startEraser and finishEraser leave the watermark untouched.
     *
     * Set true by initViews; showAdPanel and restoreEditorHeader do nothing while it is false.
     */
    public boolean isCropOpen;
    public ImagePicker imagePicker;
    public View bottomBarView;
    public TextLibController textController;
    public Bitmap blendBitmap;
    public View addBackgroundButton;
    public Bitmap overlayBitmap;
    /**
     * 140 density-independent pixels converted to pixels, for example 420 at a density of 3.0.
     *
     * Subtracted from displayHeight to give the canvas view's viewHeight.
     */
    public float bottomOffset;
    public GPUImage blurGpuImage;
    /**
     * Child 10 is treated as the home tab: back from any other child returns to it first.
     *
     * Its child 10 is the main tool bar and children 0 to 9 are the panels selected by showTab.
     */
    public ViewFlipper viewFlipper;
    /**
     * Overwritten by loadFrameAssets with the folder names found under the frames asset directory.
     */
    public String[] frameFolderNames;
    /**
     * stickerCollection and stickerManager are created lazily in onBackPressed and
     * onRestoreInstanceState if they are still null.
     */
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
    /**
     * Header text that restoreEditorHeader puts back; initViews sets it to "Editor".
     */
    public String headerTitle;
    public int maxImageSize;
    public final int shopRequestCode;
    public int frameColumns;
    public int stickerColumns;
    public int filterColumns;
    public FragmentActivity activity;
    public Context context;
    public FragmentActivity hostActivity;
    public FragmentActivity activityRef;
    public Context appContext;
    public Context mContext;
    public int mPipFragmentContainerId;
    public int sampleSize;
    public final int step;
    /**
     * Scratch matrices reused by getTransformMatrix. The same invertMatrix object is returned
     * every time.
     */
    public Matrix displayMatrix;
    public Matrix inverseMatrix;
    public int canvasHeight;
    public int canvasWidth;
    /**
     * Value of the last non-zero blend item chosen, also passed as the effect level to the blend
     * fragment.
     *
     * Blend level; only values above 0 make applyBitmapToPip reapply the effect level and start a
     * render.
     *
     * Starts at -1, outside the 0..255 range used for foregroundAlpha.
     */
    public int blendAlphaValue;
    /**
     * Id of the container that setupViews brings to the front and that the text library reopens
     * into after recreation.
     *
     * Container id passed to restoreItems when stickers are rebuilt from saved state.
     */
    public int textFragmentContainerId;
    /**
     * selectedFrameIndex and selectedFilterIndex start at -1, meaning nothing is chosen yet;
     * selectedOverlayIndex below uses the same convention.
     */
    public int selectedFrameIndex;
    public int selectedFilterIndex;
    public boolean showWatermark;
    /**
     * Alpha given to the paint of each new EditorCanvasView in applyBitmapToPip.
     *
     * Starts at 255, fully opaque, and follows the foreground seek bar through setForegroundAlpha.
     */
    public int foregroundAlpha;
    public CropFragment.CropCallback cropListener;
    /**
     * One listener is shared by the foreground, background and blur seek bars in setupViews, so it
     * has to tell them apart by the SeekBar it receives.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Indexed in parallel with frameItems: selectFrameByName takes the name and the sort order
     * from the same index.
     */
    public List<String> frameNames;
    public boolean eraserActive;
    public boolean hideFrame;
    public boolean isTextMode;
    public boolean isStickerMode;
    public boolean isFrameMode;
    public boolean isOverlayMode;
    public boolean isAdjustMode;
    /**
     * Gates the one-time background load in initHairColorList. Only that thread clears it, and
     * only after it has a non-null baseBitmap.
     */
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
     * Views that ApplyBitmapTask puts back through reattachViews after it empties the sticker
     * layer, only when the list is not empty.
     *
     * Views queued by other code and added to stickerContainer in list order by
     * attachPendingViews.
     *
     * Views waiting to be handled; ApplyBitmapTask's onPostExecute calls refreshPanels only when
     * this list is not empty.
     */
    public ArrayList<View> pendingViews;
    /**
     * Reset to -1 by onOverlayLoaded before a newly loaded overlay is applied.
     */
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
    public TextView titleView;
    public float scaleFactor;
    /**
     * Preferred colour-splash source, but only while it is not recycled and currentIndex is 0 or
     * 2.
     *
     * Used by the frame fragment only while it is non-null, not recycled and currentIndex is 0 or
     * 2.
     *
     * Preferred source image, used only when it is non-null, not recycled and currentIndex is 0 or
     * 2.
     *
     * Latest result written by the filter and full-fragment callbacks. The effect and motion
     * fragments use it instead of baseBitmap only when currentIndex is 0 or 2.
     *
     * Blurred image handed to the tools instead of baseBitmap only when it is non-null, not
     * recycled and currentIndex is 0 or 2.
     *
     * Set to a blurred copy by setBlurBitmap, to the new baseBitmap by cropToRect and to null by
     * setBlurEraserBitmap.
     *
     * When present and not recycled, drawn in place of baseBitmap only while currentIndex is 0 or
     * 2; any other mode shows the unmodified picture.
     */
    public Bitmap blurBitmap;
    /**
     * Replaced with a new matrix on every resetImageLayout, holding baseScale followed by the
     * offsetX/offsetY translation.
     */
    public Matrix transformMatrix;
    public LinearLayout toolbarLayout;
    /**
     * Built the same way as transformMatrix. It is used only to map the originalBitmap rectangle
     * into imageBounds.
     */
    public Matrix boundsMatrix;
    public StickerAdapter frameAdapter;
    public LinearLayoutManager layoutManager;
    public RelativeLayout rootLayout;
    public Animation panelAnimation;
    public SeekBar adjustSeekBar;
    public int currentTool;
    /**
     * Action codes are passed as the first argument to ApplyBitmapTask and compared in
     * onPostExecute in the order save, instagramAction, share, so if two held the same value the
     * earlier branch would win.
     */
    public int saveAction;
    public int instagramAction;
    public int shareAction;
    /**
     * Values 0 and 2 are the only ones that let initFrameImageFragment hand over blurBitmap.
     *
     * Only values 0 and 2 allow blurBitmap to be handed to tool fragments.
     *
     * applyBlur uses blurBitmap only when this is 0 or 2.
     *
     * Chooses the source bitmap in showEffectFragment and showMotionFragment. Only 0 and 2 select
     * blurBitmap; any other value selects baseBitmap.
     *
     * Mode value; 0 and 2 make the glitch and PIP tools start from blurBitmap.
     */
    public int currentIndex;
    /**
     * Set to -1 when setProcessedBitmaps has no processed pair; otherwise it holds the clamped
     * filter index.
     *
     * The value -1 makes the drag branch of onTouchEvent return false. It also makes
     * resetImageLayout fit baseBitmap directly instead of through originalBitmap.
     *
     * -1 selects the unmasked drawing path in drawImage; any other value makes the picture visible
     * only inside maskBitmap.
     */
    public int maskIndex;
    public boolean frameLoaded;
    public boolean maskLoaded;
    public ArrayList<View> stickerViews;
    /**
     * Main editing fragment. Back handling checks hasPendingChanges on it to choose between its
     * own back handling and updateEffectFragment(false).
     *
     * Effect fragment that updateEffectFragment shows or hides; it is passed to
     * FragmentTransaction.show and hide, so at run time it must be a Fragment.
     */
    public AdjustFragment contentFragment;
    /**
     * Filter fragment that applyBitmapToPip refreshes with the base bitmap, the frame parameter,
     * the frame selection and the blend level; it may be null, and then that refresh step is
     * skipped.
     */
    public FilterFragment filterFragment;
    public List<ResourceItem> layerList;
    /**
     * Background load task. It is cancelled with cancel(true) whenever the activity stops.
     */
    public MyAsyncTask loadTask;
    public boolean hasUnsavedChanges;
    public int saveNormalCode;
    public Bundle paramBundle;
    public View overlayView;
    public String currentType;
    public int frameCounter;
    /**
     * Set to -2 when a border frame is restored from extras with selectedFrameType 0.
     *
     * In onItemClick, the values -1 and -2 stop a newly loaded sort-order-2 sticker from being
     * selected.
     */
    public int currentMode;
    public boolean isFirstRun;
    public TextView titleText2;
    public TextView titleText3;
    public LinearLayout mLayoutEraserOpacity;
    public TextView mTvEraserOpacity;
    public LinearLayout editorToolbar;
    public ColorHorizontalAdapter echoColorAdapter;
    /**
     * Matrix post-concatenated onto each sticker's canvas matrix in applyStickerMatrices.
     */
    public Matrix identityMatrix;
    /**
     * Index of the tab button currently highlighted, or -1 when none is.
     */
    public int activeIndex;
    public boolean isFrameApplied;
    public boolean isActiveAdapter;
    public boolean fromCamera;
    /**
     * Items chosen by position in selectBlendPattern, which wraps positions past the end back to
     * 0.
     */
    public List<ResourceItem> filteredItems;
    public List<ResourceItem> insetItems;
    public List<ResourceItem> defaultInsets;
    public boolean isBlurDirty;
    /**
     * When -1, applyCurrentFrame builds the watermark from baseBitmap; a non-negative value
     * indexes frameAdapter.
     *
     * Filter index passed to filterFragment.applyFilterAt when a new bitmap is applied.
     */
    public int currentFrameSelection;
    public boolean blendMode;
    public boolean blurMode;
    public boolean hasPendingEdit;
    public View bottomPanel;
    public Bitmap maskBitmap;
    public EraserFragment eraserFragment;
    public LinearLayout toolsLayout;
    public SeekBar blurSizeSeekBar;
    public SeekBar blurHardSeekBar;
    public FrameLayout editorContainer2;
    public ColorHorizontalAdapter stickerColorAdapter;
    public RecyclerView recyclerView;
    public boolean fromState;
    public FrameLayout stickerContainer2;
    public SeekBar opacitySeekBar;
    public Bitmap resultBitmap;
    public String[] itemNames;
    public StickerFragment shopFragment;
    public ImageView previewImage2;
    public boolean isDragging;
    public boolean isCutSupported;
    public boolean isPendingUpdate;
    public int frameCount;
    public boolean isLoaded;
    public boolean isEdited;
    public int colorIndex;
    public boolean stickerMode;
    /**
     * hideWaterMark acts on waterMarkView only while this flag is true.
     */
    public boolean waterMarkEnabled;
    public TextView eraserLabel;
    public String sourceImagePath;
    public LinearLayout eraserPanel;
    /**
     * In initImage, -3 and -6 select the cut-asset and saved-file path. In onItemClick, -3 also
     * keeps a thumbnail sticker from being auto-selected.
     */
    public int fromFrame;
    public TextView blurValueLabel;
    public LinearLayout skewToolbar;
    /**
     * The picture's EXIF orientation, passed to decodeSourceBitmap when initImage loads it.
     */
    public int sourceOrientation;
    public LinearLayout blurPanel2;
    public SeekBar effectSeekBar;
    public boolean cutAssetsAvailable;
    public SeekBar intensitySeekBar;
    /**
     * Kept in step with the list loadStickerList returns: entry i is the folder or file name
     * behind item i.
     */
    public ResultCallback effectListener;
    public boolean hasFrames;
    public ImageButton eraserRedoButton;
    public RelativeLayout focalZoomLayout;
    public Bitmap gpuImageBitmap;
    public boolean advanceMode;
    public float touchOffsetX;
    public StickerAdapter overlayAdapter;
    public List<ResourceItem> mMaskList;
    public View mAddTextWaterMarkView;
    public View mRcvWaterMarkAdjust;
    public TextView mTvBlurCamera;
    public LinearLayout patternContainer;
    public ThumbnailAdapter patternAdapter;
    public RecyclerView patternRecyclerView;
    public RecyclerView frameRecyclerView;
    public LinearLayoutManager overlayLayoutManager;
    public LinearLayoutManager linearLayoutManager2;
    public RecyclerView mRecyclerView;
    public View mApplyChangeImageView;
    /**
     * True when setupOverlayButton found at least one overlay category or a non-empty download
     * folder.
     */
    public boolean hasOverlays;
    /**
     * saveQuitCode and saveNormalCode are compared with the argument of saveEdit to choose which
     * analytics event is logged.
     */
    public int saveQuitCode;
    public boolean isProcessing;
    /**
     * Handed to the pattern adapter only when the background list is built.
     */
    public List<String> patternNames;
    public List<ResourceItem> backgroundItems;
    public boolean watermarkShown;
    /**
     * Scratch list that removeTextStickerViews clears and refills on every call; it holds nothing
     * between calls.
     */
    public ArrayList<View> mDeleteViewList;
    public int imageWidth;
    public int imageHeight;
    public float scaleRatio;
    public boolean isImageChanged;
    public StickerAdapter defaultOverlayAdapter;
    public TextView titleLabel;
    public ThumbnailAdapter colorAdapter;
    public SeekBar blurSeekBar;
    public TextView opacityLabel;
    public TextView blurLabel;
    public ImageButton applyButton;
    public ImageButton closeButton;
    public RecyclerView stickerRecyclerView;
    public SeekBar brightnessSeekBar;
    public SeekBar contrastSeekBar;
    public SeekBar saturationSeekBar;
    public SeekBar hueSeekBar;
    public SeekBar sharpenSeekBar;
    /**
     * Snapshot of maskIndex taken when the sticker tab is opened.
     */
    public int previousIndex;
    public List<String> packNames;
    public boolean isTextEditing;
    public List<ResourceItem> stickerItems;
    public ImageView backFrameButton;
    /**
     * Set to true by onCategoriesClicked just before the category list is built and shown.
     */
    public boolean categoryOpened;
    public boolean editStarted;
    /**
     * Sticker being erased; ApplyBitmapTask sets it to null once the blur bitmap is ready, before
     * handing that bitmap to the blur view.
     */
    public StickerView erasingSticker;
    public boolean initialized;
    public TextView valueText;
    public float currentScale;
    public int selectedLevel;
    public Bitmap sourceBitmap;
    public LinearLayout optionsLayout;
    public Parameter parameter;
    public FrameLayout contentFrame;
    public FrameLayout overlayFrame;
    public LinearLayout eraserToolLayout;
    public LinearLayout blendToolLayout;
    public LinearLayout filterToolLayout;
    public Matrix matrix;
    public LinearLayout textToolLayout;
    public RecyclerView frameRecycler;
    /**
     * Picks the child whose width scrollToTool scrolls by: true uses child 0, false uses child 1.
     */
    public boolean scrollToFirstChild;
    public Button[] toolButtons;
    public FrameLayout frameLayer;
    /**
     * When true, setupOverlayButton hides the overlay button and returns before any overlay list
     * is loaded.
     */
    public boolean overlayDisabled;
    public Bitmap colorBitmap;
    /**
     * Overlay bitmap last set by loadOverlayBitmap; it is null when decoding a file fails.
     */
    public Bitmap selectedBitmap;
    public float stickerScale;
    public GPUImage filterGpuImage;
    public int currentPage;
    public int lastPosition;
    public int currentColor;
    public List<String> categoryNames;
    public boolean stickerSelected;
    public boolean blurApplied;
    public boolean frameApplied;
    public List<ResourceItem> categoryItems;
    public List<ResourceItem> overlayCategories;
    public List<ResourceItem> overlayItems;
    // Scale of a newly added sticker against the screen-fit size; nothing else sets it.
    public float stickerProgress = 0.5F;

    static {
        // Static initialisation runs once, when the class is loaded and before any instance
        // exists. If the native library cannot be found, loadLibrary throws UnsatisfiedLinkError
        // and the class fails to initialise.
        System.loadLibrary("NativeImageProcessor");
        // Both icon arrays have ten entries, at positions 0 through 9. Positions 5, 7 and 8 (the
        // blur, eraser and overlay tab values) have their own icons, and the rest share the
        // generic pair.
        TAB_ICONS = new int[]{R.drawable.like_tint_default,
                R.drawable.like_tint_default,
                R.drawable.like_tint_default,
                R.drawable.like_tint_default,
                R.drawable.like_tint_default,
                R.drawable.blur_white,
                R.drawable.like_tint_default,
                R.drawable.eraser_nomal,
                R.drawable.overlay_tint,
                R.drawable.like_tint_default};
        TAB_ICONS_SELECTED = new int[]{R.drawable.like_tint,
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
        headerTitle = "Editor";
        maxImageSize = 600;
        shopRequestCode = 357;
        frameColumns = 4;
        stickerColumns = 5;
        filterColumns = 3;
        // Both fields point at this activity, so code holding either reference is talking to the
        // same object.
        activity = this;
        context = this;
        hostActivity = activityRef = this;
        appContext = mContext = this;
        sampleSize = 2;
        step = 1;
        displayMatrix = new Matrix();
        inverseMatrix = new Matrix();
        invertMatrix = displayMatrix;
        normInvert = inverseMatrix;
        canvasHeight = 0;
        canvasWidth = 0;
        blendAlphaValue = -1;
        textFragmentContainerId = R.id.pip_text_view_fragment_container;
        mPipFragmentContainerId = textFragmentContainerId;
        selectedFrameIndex = -1;
        selectedFilterIndex = -1;
        showWatermark = true;
        foregroundAlpha = 255;
        // Both crop callbacks run the same fragment chain on the filter fragment. Only onCrop
        // changes the canvas.
        cropListener = new CropFragment.CropCallback() {
            @Override
            public void onCancel() {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).commit();
            }

            @Override
            public void onCrop(int left, int top, int right, int bottom) {
                // The crop rectangle is applied to the canvas first; the fragment's bitmap is
                // cleared only afterwards, and applyAdjustments runs last on the cropped image.
                FrameEditorActivity.this.editorView.cropToRect(left, top, right, bottom);
                FrameEditorActivity.getCropFragment(FrameEditorActivity.this).setBitmap(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).commit();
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
                        // The progress value passes through FileUtils.computeBlurRadius, and the
                        // result is cut to an int before it reaches the sticker.
                        int radius = (int) FileUtils.computeBlurRadius(progress);
                        FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setBlurSticker(radius);
                    }
                } else if (bar.getId() == R.id.skb_pip_foreground) {
                    // The foreground value is both stored in foregroundAlpha and set on the paint,
                    // while the background branch below only sets the paint. postInvalidate
                    // schedules a redraw rather than drawing immediately.
                    FrameEditorActivity.setForegroundAlpha(FrameEditorActivity.this, progress);
                    FrameEditorActivity.this.editorView.bitmapPaint.setAlpha(progress);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                } else if (bar.getId() == R.id.skb_pip_background) {
                    FrameEditorActivity.this.editorView.maskPaint.setAlpha(progress);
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
        // -1: no frame chosen, so the canvas draws the photo without a mask.
        maskIndex = -1;
        isSaved = false;
        hasChanges = false;
        adsLoaded = false;
        pendingViews = new ArrayList<>();
        addedViews = pendingViews;
        selectedOverlayIndex = -1;
        blendIndex = 0;
        blurAmount = 0.4F;
        isSaving = false;
        stickerSeekBarListener = seekBarListener;
        // The save button passes saveNormalCode (0), so saving leads to the share screen; the other
        // two codes stay apart from it.
        saveAction = 1;
        instagramAction = 2;
        shareAction = 0;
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
                FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this,
                        new StickerView(FrameEditorActivity.this, bitmap, null, FrameEditorActivity.this.removeIconBitmap,
                        FrameEditorActivity.this.scaleIconBitmap, "", "", R.drawable.ic_flip,
                        R.drawable.ic_addition));
                FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this)
                        .setTextAndStickerViewSelectedListener(StickerFragmentController.createLayerCallback(FrameEditorActivity.this.stickerContainer));
                FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this)
                        .setStickerViewEditModeListener(FrameEditorActivity.getStickerListener(FrameEditorActivity.this));
                // place the copy beside the original
                matrix.postTranslate(100.0F, 0.0F);
                FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).setMatrix(matrix);
                // selectStickerView is called before the copy is added to stickerLayer.
                FrameEditorActivity.this.selectStickerView(FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this));
                FrameEditorActivity.this.stickerLayer.addView(FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this));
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
                FrameEditorActivity.this.toBlur.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getEraserFragment(FrameEditorActivity.this).setSourceBitmap(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getEraserFragment(FrameEditorActivity.this)).commit();
                FrameEditorActivity.applyAdjustments(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getEraserFragment(FrameEditorActivity.this)).commit();
            }
        };
        // Like eraserListener, except that the processor's bitmap is not cleared before the
        // fragment chain runs.
        blurEffectListener = new ResultCallback() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurEffectFragment(FrameEditorActivity.this)).commit();
                FrameEditorActivity.applyAdjustments(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurEffectFragment(FrameEditorActivity.this)).commit();
            }
        };
        // Unlike the two listeners above, apply does not re-run applyAdjustments.
        blurEraserListener = new ResultCallback() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.toBlur.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this).setSourceBitmap(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this)).commit();
                // The blur processor's fragment chain runs only when that processor exists; with
                // null it is skipped.
                if (FrameEditorActivity.getBlurEffectFragment(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurEffectFragment(FrameEditorActivity.this)).commit();
                }
            }

            @Override
            public void onFinish(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this)).commit();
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

    public static int getOverlayAlpha(FrameEditorActivity activity) {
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

    public static Parameter getCurrentParameter(FrameEditorActivity activity) {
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

    /**
     * Like the other setters, it returns the stored value; passing null clears the field and
     * returns null.
     */
    public static Parameter setCurrentParameter(FrameEditorActivity activity, Parameter parameter) {
        activity.frameParameter = parameter;
        return parameter;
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

    /**
     * Registered as a hierarchy listener so each DecorateView sticker added to the container gets
     * a touch-up callback; other child types are ignored, and removals need no cleanup here.
     */
    public class DecorateHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        public DecorateHierarchyListener() {
        }

        @Override
        public void onChildViewAdded(View view, View view2) {
            if (view2 instanceof DecorateView) {
                ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData data) {
                        // Each time the user lifts a finger from the sticker, the current picture
                        // transform is stored on its data so later saving can place the sticker
                        // relative to the picture.
                        data.setImageSaveMatrix(FrameEditorActivity.this.getTransformMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View view, View view2) {
        }
    }

    /**
     * Saves the composed picture in the background while a progress indicator replaces the save
     * button, then acts on the result according to the action code passed to execute.
     */
    public class SaveTask extends MyAsyncTask<Object, Object, Object> {
        /**
         * Set in onPreExecute; used to judge whether the progress indicator has been visible for
         * at least one second.
         */
        public long startTime;
        /**
         * Stays 0 when execute is called with a null argument array.
         */
        public int action = 0;
        public Uri savedUri = null;

        public SaveTask() {
        }

        /**
         * Restores the save button; it does nothing once the activity is finishing, and any
         * exception from the view lookup is swallowed because this can run after a delay.
         */
        private void hideProgress() {
            if (!FrameEditorActivity.this.isFinishing()) {
                try {
                    FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(8);
                    FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(0);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public Object doInBackground(Object... objArr) {
            if (objArr != null) {
                // The first argument must be an Integer action code; further arguments are
                // ignored.
                this.action = (Integer) objArr[0];
            }
            // The full render and file write run on the background thread; the resulting Uri is
            // kept for onPostExecute.
            this.savedUri = EditorCanvasView.saveImage(FrameEditorActivity.this.canvasView);
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            // Keep the progress indicator visible for at least a second
            if (System.currentTimeMillis() - this.startTime < 1000L) {
                // The delay is a full second, not the remainder: a save that took 300 ms keeps the
                // indicator for about 1300 ms in total. In the save branch the activity finishes
                // at once, so this delayed call then finds isFinishing true and leaves the views
                // alone.
                new Handler(Looper.getMainLooper()).postDelayed(() -> hideProgress(), 1000L);
            } else {
                FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(8);
                FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(0);
            }
            int action = this.action;
            // Save: confirm with a long toast naming the output directory, then close the editor.
            if (action == FrameEditorActivity.this.saveAction) {
                super.onPostExecute(obj);
                Toast makeText = Toast.makeText(FrameEditorActivity.this.context, String.format(FrameEditorActivity.this.getString(R.string.save_image_message), FrameEditorActivity.this.getString(R.string.directory)), Toast.LENGTH_LONG);
                // 17 is Gravity.CENTER; the toast's default offsets are halved.
                makeText.setGravity(17, makeText.getXOffset() / 2, makeText.getYOffset() / 2);
                makeText.show();
                FrameEditorActivity.this.finish();
            } else if (action == FrameEditorActivity.this.instagramAction) {
                try {
                    // Share to a single target app package; if starting it throws, typically
                    // because that app is not installed, the user is told and the saved Uri falls
                    // back to handleSavedUri.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    if (Build.VERSION.SDK_INT >= 24) {
                        // From API 24 the receiving app needs read permission to open a content
                        // Uri; setFlags replaces any flags set earlier on this intent.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.putExtra("android.intent.extra.STREAM", this.savedUri);
                    // The caption is the hashtag string followed by a space.
                    intent.putExtra("android.intent.extra.TEXT", FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
                    intent.setPackage("com.instagram.android");
                    safeStartActivity(FrameEditorActivity.this, intent);
                } catch (Exception e) {
                    Toast makeText2 = Toast.makeText(FrameEditorActivity.this.context, FrameEditorActivity.this.getString(R.string.no_instagram_app_install), Toast.LENGTH_LONG);
                    makeText2.setGravity(17, makeText2.getXOffset() / 2, makeText2.getYOffset() / 2);
                    makeText2.show();
                    FrameEditorActivity.this.handleSavedUri(this.savedUri);
                }
            } else if (action == FrameEditorActivity.this.shareAction) {
                // Plain share: the saved Uri is handed to handleSavedUri.
                FrameEditorActivity.this.handleSavedUri(this.savedUri);
            }
        }

        /**
         * Runs on the main thread before doInBackground: swaps the save button for the progress
         * indicator and records the start time.
         */
        @Override
        public void onPreExecute() {
            FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(0);
            FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(8);
            this.startTime = System.currentTimeMillis();
        }

        /**
         * Logs the call, then starts the activity; a null intent is ignored. Exceptions from
         * startActivity reach the caller, which onPostExecute catches.
         */
        public static void safeStartActivity(Activity activity, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Draws the picture, mask, frame and alignment guides, turns scroll and rotation gestures into
     * changes of imageMatrix, and gathers the layout values FrameImageSaver needs to render the
     * same composition at output size.
     */
    public class EditorCanvasView extends View {

        /**
         * Scroll gestures pan the picture; double taps keep the default behaviour.
         */
        public class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {
            public ImageGestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return super.onDoubleTap(motionEvent);
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
                // GestureDetector reports distance as previous minus current position, so negating
                // it moves the picture with the finger: dragging 20 px right gives f = -20 and a
                // translation of +20.
                FrameEditorActivity.this.imageMatrix.postTranslate(-f, -f2);
                // Bounds are refreshed before redrawing so stickers receive the new transform as
                // well.
                EditorCanvasView.refreshBounds(EditorCanvasView.this);
                EditorCanvasView.this.invalidate();
                return true;
            }
        }

        public float viewHeight;
        /**
         * Last position of the tracked pointer. ACTION_MOVE translates by the change from this
         * point and then stores the new position.
         */
        public float lastTouchX;
        public float lastTouchY;
        public float touchStartX;
        public float touchStartY;
        /**
         * With baseScale, these offsets are the translation placed in transformMatrix and
         * boundsMatrix.
         */
        public float offsetX;
        public float offsetY;
        public float marginX;
        public float imageTop;
        public float marginY;
        /**
         * Passed to FileUtils.calculateMaxSize as the limit for the saved output size.
         */
        public int maxSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF imageRect = new RectF();
        public int activeIndex = -1;
        public RectF tempRect = new RectF();
        public float minScale = 0.05f;
        /**
         * The flag value combines Paint.ANTI_ALIAS_FLAG (1) and Paint.FILTER_BITMAP_FLAG (2), so
         * scaled bitmaps are drawn smoothed. cropToRect sets its alpha on blurEraserView.
         *
         * Flag 3 combines anti-aliasing and bitmap filtering, so scaled and rotated bitmaps are
         * smoothed.
         */
        public Paint bitmapPaint = new Paint(3);
        /**
         * With SRC_IN the picture keeps only pixels where the mask has already drawn opaque
         * content in the same layer.
         */
        public Paint clipPaint = new Paint(3);
        public float[] maskCenter = new float[2];
        public RectF layerBounds = new RectF();
        public boolean firstDraw = true;
        public float[] matrixValues = new float[9];
        public Paint maskPaint = new Paint(3);
        public float[] imageCenter = new float[2];
        public PointF imageCenterPoint = new PointF();
        public Path mappedGuidePath = new Path();
        public Path mappedCrossGuidePath = new Path();
        /**
         * Set by the rotation listener near right-angle orientations; drawImage draws the guide
         * paths only while it is true.
         */
        public boolean showGuides = false;
        public RectF imageSourceRect = new RectF();
        /**
         * Angle the rotation detector reported at the last applied step; each event rotates by the
         * difference from it.
         */
        public float lastAngle = 0.0f;
        /**
         * Tolerance in degrees for showing guides and for holding rotation at an exact right
         * angle.
         */
        public float snapThreshold = 4.0f;
        public RotationGestureDetector.RotationListener tracker = new RotationGestureDetector.RotationListener() {
            @Override
            public void onRotate(RotationGestureDetector rotationDetector) {
                // Rotation is applied incrementally: postRotate receives lastAngle minus the new
                // angle about the picture's current center, so the picture turns by the change
                // since the last applied event, not by the total.
                float angle = rotationDetector.getAngle();
                float f2 = EditorCanvasView.this.readRotation(FrameEditorActivity.this.imageMatrix);
                // Guides are shown while the image stays close to a multiple of 90 degrees
                if (f2 == 0.0f || f2 == 90.0f || f2 == 180.0f || f2 == -180.0f || f2 == -90.0f) {
                    // When the rounded rotation is exactly a right angle and the gesture has moved
                    // less than snapThreshold since the last applied step, the method returns
                    // before postRotate and without updating lastAngle, so small twists accumulate
                    // against the old angle. Example with threshold 4: lastAngle 10 and angle 12
                    // differ by 2, so nothing turns; a later angle of 15 differs by 5, and the
                    // picture then turns by 10 - 15 = -5 degrees.
                    float abs = Math.abs(EditorCanvasView.this.lastAngle - angle);
                    if (abs < EditorCanvasView.this.snapThreshold) {
                        EditorCanvasView.this.showGuides = true;
                        return;
                    }
                }
                float abs2 = Math.abs((f2 - EditorCanvasView.this.lastAngle) + angle);
                if (abs2 < EditorCanvasView.this.snapThreshold) {
                    EditorCanvasView.this.showGuides = true;
                }
                float abs3 = Math.abs(90.0f - ((f2 - EditorCanvasView.this.lastAngle) + angle));
                if (abs3 < EditorCanvasView.this.snapThreshold) {
                    EditorCanvasView.this.showGuides = true;
                }
                float abs4 = Math.abs(180.0f - ((f2 - EditorCanvasView.this.lastAngle) + angle));
                if (abs4 < EditorCanvasView.this.snapThreshold) {
                    EditorCanvasView.this.showGuides = true;
                }
                float abs5 = Math.abs(-180.0f - ((f2 - EditorCanvasView.this.lastAngle) + angle));
                if (abs5 < EditorCanvasView.this.snapThreshold) {
                    EditorCanvasView.this.showGuides = true;
                }
                float abs6 = Math.abs(-90.0f - ((f2 - EditorCanvasView.this.lastAngle) + angle));
                if (abs6 < EditorCanvasView.this.snapThreshold) {
                    EditorCanvasView.this.showGuides = true;
                } else if (abs2 >= EditorCanvasView.this.snapThreshold && abs3 >= EditorCanvasView.this.snapThreshold
                        && abs4 >= EditorCanvasView.this.snapThreshold && abs5 >= EditorCanvasView.this.snapThreshold) {
                    // Off only when no check above found the new angle near a right angle.
                    EditorCanvasView.this.showGuides = false;
                }
                // getCenterOfImage returns a shared PointF, so its coordinates are used
                // immediately.
                PointF c2 = EditorCanvasView.this.getCenterOfImage();
                FrameEditorActivity.this.imageMatrix.postRotate(EditorCanvasView.this.lastAngle - angle, c2.x, c2.y);
                EditorCanvasView.this.lastAngle = angle;
                EditorCanvasView.this.invalidate();
            }
        };
        public Paint guidePaint = new Paint();
        public int pointerCount = 0;
        public int touchMode = 0;
        public float startX = 0.0f;
        public float startY = 0.0f;
        /**
         * Copied back into imageMatrix by resetMatrix.
         */
        public Matrix savedMatrix = new Matrix();
        /**
         * Guide lines through the bitmap's center, drawn in bitmap coordinates and reaching a
         * fifth of the bitmap beyond each edge. updateGuides rebuilds them.
         *
         * Guide paths in picture coordinates; drawImage maps them through imageMatrix so they
         * follow the picture.
         */
        public Path verticalGuidePath = new Path();
        public Path horizontalGuidePath = new Path();
        public float viewWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        /**
         * Cached size of baseBitmap. cropToRect uses it to clamp the crop rectangle, and
         * updateGuides uses it to place the guides.
         */
        public float bitmapWidth;
        public float bitmapHeight;
        /**
         * Receives events only in the non-panel branch of onTouchEvent.
         */
        public RotationGestureDetector touchTracker;
        /**
         * The height left for the image: displayHeight minus padding, ad height, header and control
         * bar. resetImageLayout recomputes it on every call.
         */
        public float fitAvailableHeight;
        public float fitScale;
        public float fitOffsetY;
        public float fitOffsetX;
        public float baseScale;
        public RectF cropRect = new RectF();
        public RectF clipRect = new RectF();
        /**
         * Id of the pointer that drives dragging. The value -1 means no pointer is tracked; it is
         * set back to -1 on ACTION_UP or ACTION_CANCEL.
         */
        public int pointerId = -1;
        public RectF maskRect = new RectF();
        /**
         * Starts as true, so an ACTION_MOVE with no ACTION_DOWN inside imageBounds before it
         * returns false and moves nothing.
         */
        public boolean outsideTouch = true;
        public boolean dragging = false;
        public RectF boundsRect = new RectF();
        public float gestureOffset = 0.0F;
        /**
         * The last blur radius applied. Because it starts at 0, calling setBlurBitmap with 0 or a
         * negative value before any blur does nothing. A crop or a new bitmap sets it back to 0.
         */
        public int blurLevel = 0;
        /**
         * Net rotation from flags 2 (+90) and 3 (-90) of setScaleMatrix. Flag 0 first turns the
         * sticker back by this amount, and resetImageLayout then clears it to 0.
         */
        public int rotationDegrees = 0;
        /**
         * Midpoint of the two pointers, recorded only in the panel branch of onTouchEvent.
         */
        public float multiTouchCenterX = 0.0F;
        public float multiTouchCenterY = 0.0F;
        /**
         * Set to displayWidth by resetImageLayout and used as the width that landscape images are
         * fitted to.
         */
        public float maxWidth;

        /**
         * Needs baseBitmap and viewWidth already set on the activity; the matrices are prepared
         * before the gesture detectors are created, and the picture size is cached for center and
         * source-rect calculations.
         */
        public EditorCanvasView(Context context) {
            super(context);
            this.clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            this.viewWidth = FrameEditorActivity.this.displayWidth;
            setupImageMatrix();
            setupFrameMatrix();
            this.scaleDetector = new ScaleGestureDetector(context, new ImageScaleListener());
            this.gestureDetector = new GestureDetector(context, new ImageGestureListener());
            this.bitmapWidth = (float) FrameEditorActivity.this.baseBitmap.getWidth();
            this.bitmapHeight = (float) FrameEditorActivity.this.baseBitmap.getHeight();
            this.touchTracker = new RotationGestureDetector(this.tracker);
            this.imageSourceRect.set(0.0f, 0.0f, this.bitmapWidth, this.bitmapHeight);
            // Dash length scales with view width and falls back to 5 when the width is not
            // positive; the stroke is a sixth of the dash, again falling back to 5. For a 1080 px
            // view: dashes 27 on, 27 off, stroke 4.5.
            float f = ((float) FrameEditorActivity.this.displayWidth) / 40.0f;
            if (f <= 0.0f) {
                f = 5.0f;
            }
            float f2 = f / 6.0f;
            float f3 = 5.0f;
            if (f2 > 0.0f) {
                f3 = f2;
            }
            this.guidePaint.setStrokeWidth(f3);
            this.guidePaint.setPathEffect(new DashPathEffect(new float[]{f, f}, 0.0f));
            this.guidePaint.setStyle(Paint.Style.STROKE);
            updateGuides();
        }

        public static float getStartX(EditorCanvasView view) {
            return view.startX;
        }

        public static float getStartY(EditorCanvasView view) {
            return view.startY;
        }

        public static void refreshBounds(EditorCanvasView view) {
            view.updateBounds();
        }

        public static void drawContent(EditorCanvasView view, Canvas canvas) {
            view.drawImage(canvas);
        }

        /**
         * Entry point used by ApplyBitmapTask from its background thread.
         */
        public static Uri saveImage(EditorCanvasView view) {
            return view.saveToUri();
        }

        public static float getInitialScale(EditorCanvasView view) {
            return view.baseScale;
        }

        /**
         * imageBounds becomes the picture's on-screen rectangle after imageMatrix, while imageRect
         * keeps the untransformed bitmap size; the transform is then pushed to all stickers so
         * they track the picture.
         */
        public final void updateBounds() {
            this.imageBounds.set(0.0f, 0.0f, (float) FrameEditorActivity.this.baseBitmap.getWidth(), (float) FrameEditorActivity.this.baseBitmap.getHeight());
            // mapRect yields the axis-aligned box around the mapped corners, so a rotated picture
            // gives a box larger than its visible area.
            FrameEditorActivity.this.imageMatrix.mapRect(this.imageBounds);
            this.imageRect.set(0.0f, 0.0f, (float) FrameEditorActivity.this.baseBitmap.getWidth(), (float) FrameEditorActivity.this.baseBitmap.getHeight());
            FrameEditorActivity.this.applyStickerMatrices(FrameEditorActivity.this.getTransformMatrix());
        }

        /**
         * Maps the bitmap's midpoint through imageMatrix into view coordinates, reusing the same
         * PointF and float buffer on every call, so callers must not keep the result. Example: an
         * 800x600 bitmap translated by (100, 50) gives (500, 350).
         */
        public PointF getCenterOfImage() {
            if (this.imageCenterPoint == null) {
                this.imageCenterPoint = new PointF();
            }
            if (this.imageCenter == null) {
                this.imageCenter = new float[2];
            }
            float f = this.bitmapHeight / 2.0f;
            float[] fArr = this.imageCenter;
            fArr[0] = this.bitmapWidth / 2.0f;
            fArr[1] = f;
            FrameEditorActivity.this.imageMatrix.mapPoints(fArr);
            this.imageCenterPoint.set(this.imageCenter[0], this.imageCenter[1]);
            return this.imageCenterPoint;
        }

        /**
         * Same mapping for maskBitmap through boundsMatrix, returning the shared maskCenter array;
         * maskBitmap must be set.
         */
        public float[] getCenterOfMask() {
            this.maskCenter[0] = ((float) FrameEditorActivity.this.originalBitmap.getWidth()) / 2.0f;
            this.maskCenter[1] = ((float) FrameEditorActivity.this.originalBitmap.getHeight()) / 2.0f;
            FrameEditorActivity.this.boundsMatrix.mapPoints(this.maskCenter);
            return this.maskCenter;
        }

        public float getOffsetX() {
            return this.offsetX;
        }

        public float getOffsetY() {
            return this.offsetY;
        }

        /**
         * Draw order is picture (masked or plain), then frame, then guides on top; the same method
         * also renders into FrameImageSaver's canvas through the DrawCallback.
         */
        public final void drawImage(Canvas canvas) {
            if (FrameEditorActivity.this.maskIndex != -1) {
                // The mask is drawn first and the image is clipped to it with SRC_IN
                this.layerBounds.set(0.0f, 0.0f, FrameEditorActivity.this.displayWidth, FrameEditorActivity.this.displayHeight);
                Bitmap bitmap = FrameEditorActivity.this.originalBitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Flag 31 saves everything into an offscreen layer the size of the view; mask
                    // and clipped picture are composited there, and restoreToCount blends the
                    // result onto the canvas, so SRC_IN affects only this layer.
                    int saveLayer = canvas.saveLayer(this.layerBounds, null, 31);
                    canvas.drawBitmap(FrameEditorActivity.this.originalBitmap, FrameEditorActivity.this.boundsMatrix, this.maskPaint);
                    Bitmap bitmap1 = FrameEditorActivity.this.baseBitmap;
                    if (bitmap1 != null && !bitmap1.isRecycled()) {
                        Bitmap bitmap2 = FrameEditorActivity.this.blurBitmap;
                        if (bitmap2 != null && !bitmap2.isRecycled()) {
                            int mode = FrameEditorActivity.this.currentIndex;
                            // The effect bitmap is drawn with imageMatrix, so it lines up with the
                            // picture only if it has the picture's dimensions.
                            if (mode == 0 || mode == 2) {
                                canvas.drawBitmap(FrameEditorActivity.this.blurBitmap, FrameEditorActivity.this.imageMatrix, this.clipPaint);
                            } else {
                                canvas.drawBitmap(FrameEditorActivity.this.baseBitmap, FrameEditorActivity.this.imageMatrix, this.clipPaint);
                            }
                        } else {
                            canvas.drawBitmap(FrameEditorActivity.this.baseBitmap, FrameEditorActivity.this.imageMatrix, this.clipPaint);
                        }
                    }
                    canvas.restoreToCount(saveLayer);
                }
                // The frame is drawn after the layer is restored, so the mask never clips it; if
                // maskBitmap is missing, only the frame appears.
                Bitmap bitmap1 = FrameEditorActivity.this.frameOverlayBitmap;
                if (bitmap1 != null && !bitmap1.isRecycled()) {
                    canvas.drawBitmap(FrameEditorActivity.this.frameOverlayBitmap, FrameEditorActivity.this.transformMatrix, this.bitmapPaint);
                }
            } else {
                // Without a mask the picture is drawn directly with bitmapPaint, and no frame is
                // drawn on this path.
                Bitmap bitmap = FrameEditorActivity.this.baseBitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap bitmap1 = FrameEditorActivity.this.blurBitmap;
                    if (bitmap1 != null && !bitmap1.isRecycled()) {
                        int mode = FrameEditorActivity.this.currentIndex;
                        if (mode == 0 || mode == 2) {
                            canvas.drawBitmap(FrameEditorActivity.this.blurBitmap, FrameEditorActivity.this.imageMatrix, this.bitmapPaint);
                        } else {
                            canvas.drawBitmap(FrameEditorActivity.this.baseBitmap, FrameEditorActivity.this.imageMatrix, this.bitmapPaint);
                        }
                    } else {
                        canvas.drawBitmap(FrameEditorActivity.this.baseBitmap, FrameEditorActivity.this.imageMatrix, this.bitmapPaint);
                    }
                }
            }
            if (this.showGuides) {
                // Guide paths are remapped on every draw so they rotate and scale with the
                // picture.
                this.verticalGuidePath.transform(FrameEditorActivity.this.imageMatrix, this.mappedGuidePath);
                this.horizontalGuidePath.transform(FrameEditorActivity.this.imageMatrix, this.mappedCrossGuidePath);
                canvas.drawPath(this.mappedGuidePath, this.guidePaint);
                canvas.drawPath(this.mappedCrossGuidePath, this.guidePaint);
            }
        }

        /**
         * Takes atan2 of the scale-x and skew-x entries (indices 0 and 1), converts radians to
         * degrees and rounds to a whole number, so the listener's exact comparisons with 0, 90,
         * 180, -180 and -90 can match; the result lies between -180 and 180. Example: entries 0
         * and 1 give 90.
         */
        public float readRotation(Matrix matrix) {
            float[] fArr = new float[9];
            matrix.getValues(fArr);
            return (float) Math.round(Math.atan2(fArr[1], fArr[0]) * 57.29577951308232d);
        }

        /**
         * Scales the bitmap to viewWidth and checks whether its scaled height fits in viewHeight.
         * Example: viewWidth 1080 and a 2000x1000 bitmap give scale 0.54 and height 540, which
         * fits a viewHeight of 1200.
         */
        public boolean isHeightFit(Bitmap bitmap) {
            float width = this.viewWidth / ((float) bitmap.getWidth());
            return this.viewHeight >= ((float) bitmap.getHeight()) * width;
        }

        /**
         * Restores the saved transform and refreshes bounds so stickers follow the reset.
         */
        public void resetMatrix() {
            FrameEditorActivity.this.imageMatrix.set(this.savedMatrix);
            updateBounds();
            invalidate();
        }

        /**
         * Bakes the matrix into a new filtered bitmap of the whole picture and passes it to
         * showBitmap; imageMatrix itself is not changed here.
         */
        public void applyTransform(Matrix matrix) {
            Bitmap bitmap = FrameEditorActivity.this.baseBitmap;
            Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), FrameEditorActivity.this.baseBitmap.getHeight(), matrix, true);
            FrameEditorActivity.showBitmap(FrameEditorActivity.this, createBitmap);
        }

        /**
         * Collects the current layout and transform values and asks FrameImageSaver to render and
         * store the image; this runs on ApplyBitmapTask's background thread.
         */
        public final Uri saveToUri() {
            if (FrameEditorActivity.this.editorView.bitmapPaint.getAlpha() < 255 || FrameEditorActivity.this.editorView.maskPaint.getAlpha() < 255) {
                FrameEditorActivity.setSaveTransparent(FrameEditorActivity.this, true);
            }
            int calculateMaxSize = FileUtils.calculateMaxSize(FrameEditorActivity.this.context, this.maxSize);
            Bitmap bitmap = FrameEditorActivity.this.frameOverlayBitmap;
            // With no frame bitmap the frame fit flag is false.
            boolean isHeightFit = bitmap == null ? false : isHeightFit(bitmap);
            int i2 = FrameEditorActivity.this.maskIndex;
            Bitmap bitmap2 = FrameEditorActivity.this.baseBitmap;
            boolean isHeightFit2 = isHeightFit(bitmap2);
            float f = this.viewWidth;
            float f2 = this.imageTop;
            int i3 = FrameEditorActivity.this.displayWidth;
            float f3 = this.viewHeight;
            int i4 = FrameEditorActivity.this.displayHeight;
            float adHeight = FrameEditorActivity.getAdHeight(FrameEditorActivity.this);
            float f4 = this.offsetX;
            float f5 = this.offsetY;
            // The callback lets the saver reuse drawImage on its own canvas, and draws the
            // watermark text only when the watermark view exists and is not hidden.
            return FrameImageSaver.saveImage(FrameEditorActivity.this, calculateMaxSize, i2, bitmap2, isHeightFit2, f, f2, i3, f3, i4, adHeight, f4, f5, FrameEditorActivity.this.frameOverlayBitmap, isHeightFit, this.marginY, this.marginX, FrameEditorActivity.this.stickerContainer, FrameEditorActivity.isSaveTransparent(FrameEditorActivity.this), FrameEditorActivity.this.getString(R.string.directory), new FrameImageSaver.DrawCallback() {
                @Override
                public void drawContent(Canvas canvas) {
                    EditorCanvasView.drawContent(EditorCanvasView.this, canvas);
                }

                @Override
                public void drawWatermark(Canvas canvas) {
                    if (FrameEditorActivity.getWatermarkView(FrameEditorActivity.this) != null && !FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).isHidden()) {
                        canvas.drawText(FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkText(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkPositionX(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkPositionY(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
                    }
                }
            });
        }

        /**
         * Gathers the same values as saveToUri but returns the bitmap instead of writing it;
         * lastFrame is true only when the last frame index equals -6, and the watermark callback
         * draws nothing, so the result has no watermark.
         */
        public Bitmap renderBitmap() {
            Bitmap bitmap = FrameEditorActivity.this.frameOverlayBitmap;
            boolean z = bitmap == null ? false : isHeightFit(bitmap);
            int calculateMaxSize = FileUtils.calculateMaxSize(FrameEditorActivity.this.context, this.maxSize);
            int i2 = FrameEditorActivity.this.maskIndex;
            Bitmap bitmap2 = FrameEditorActivity.this.baseBitmap;
            boolean isHeightFit2 = isHeightFit(bitmap2);
            float f = this.viewWidth;
            int i3 = FrameEditorActivity.this.displayWidth;
            float f2 = this.imageTop;
            float f3 = this.viewHeight;
            int i4 = FrameEditorActivity.this.displayHeight;
            float adHeight = FrameEditorActivity.getAdHeight(FrameEditorActivity.this);
            boolean lastFrame = FrameEditorActivity.getLastFrameIndex(FrameEditorActivity.this) == -6;
            float f4 = this.offsetX;
            float f5 = this.offsetY;
            return FrameImageSaver.renderBitmap(calculateMaxSize, i2, bitmap2, isHeightFit2, f, i3, f2, f3, i4, adHeight, lastFrame, f4, f5, FrameEditorActivity.this.frameOverlayBitmap, z, this.marginX, this.marginY, FrameEditorActivity.this.stickerContainer, new FrameImageSaver.DrawCallback() {
                @Override
                public void drawContent(Canvas canvas) {
                    EditorCanvasView.drawContent(EditorCanvasView.this, canvas);
                }

                @Override
                public void drawWatermark(Canvas canvas) {
                }
            });
        }

        public class ImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                // The ratio of the current pinch span to the previous one, usually close to 1 for
                // each event.
                float scaleFactor1 = scaleGestureDetector.getScaleFactor();
                // In panel mode the scale is applied unclamped about the view center.
                if (isPanelVisible(FrameEditorActivity.this) && hasSelectedSticker(FrameEditorActivity.this)) {
                    FrameEditorActivity.this.imageMatrix.postScale(scaleFactor1, scaleFactor1, EditorCanvasView.centerX(EditorCanvasView.this), EditorCanvasView.centerY(EditorCanvasView.this));
                    EditorCanvasView.refreshBounds(EditorCanvasView.this);
                    EditorCanvasView.this.invalidate();
                    return true;
                } else {
                    // Both branches do the same thing: they clamp the factor to [0.1, 5] and scale
                    // about the mask center. A factor of 1.05 passes unchanged, and a factor of 7
                    // becomes 5.
                    if (scaleGestureDetector.isInProgress()) {
                        float[] centerOfImage1 = EditorCanvasView.this.getCenterOfMask();
                        float safeScale = Math.max(0.1f, Math.min(scaleFactor1, 5.0f));
                        FrameEditorActivity.this.imageMatrix.postScale(safeScale, safeScale, centerOfImage1[0], centerOfImage1[1]);
                        EditorCanvasView.refreshBounds(EditorCanvasView.this);
                        EditorCanvasView.this.invalidate();
                        return true;
                    } else {
                        float[] centerOfImage2 = EditorCanvasView.this.getCenterOfMask();
                        float safeScale = Math.max(0.1f, Math.min(scaleFactor1, 5.0f));
                        FrameEditorActivity.this.imageMatrix.postScale(safeScale, safeScale, centerOfImage2[0], centerOfImage2[1]);
                        EditorCanvasView.refreshBounds(EditorCanvasView.this);
                        EditorCanvasView.this.invalidate();
                        return true;
                    }
                }
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawImage(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent mEvent) {
            scaleDetector.onTouchEvent(mEvent);
            gestureDetector.onTouchEvent(mEvent);
            // In panel mode the event is always consumed, and only the two-finger midpoint is
            // recorded.
            if (isPanelVisible(FrameEditorActivity.this) && hasSelectedSticker(FrameEditorActivity.this)) {

                if (mEvent.getPointerCount() == 2) {
                    this.multiTouchCenterX = (mEvent.getX(0) + mEvent.getX(1)) / 2.0F;
                    this.multiTouchCenterY = (mEvent.getY(0) + mEvent.getY(1)) / 2.0F;
                }
                return true;
            } else {

                touchTracker.onTouchEvent(mEvent);
                int action = mEvent.getAction();

                // Returning false with no tool active, including on ACTION_DOWN, means Android
                // delivers no further events of that gesture to this view.
                if (FrameEditorActivity.this.maskIndex == -1) {
                    return false;
                }
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        float downX = mEvent.getX();
                        float downY = mEvent.getY();
                        this.lastTouchX = downX;
                        this.lastTouchY = downY;
                        this.pointerId = mEvent.getPointerId(0);
                        // imageBounds is in view coordinates. A drag begins only if the first
                        // touch lands inside it or on its edge.
                        if (downX >= imageBounds.left && downX <= imageBounds.right && downY >= imageBounds.top && downY <= imageBounds.bottom) {
                            this.outsideTouch = false;
                        } else {
                            this.outsideTouch = true;
                        }
                        break;
                    // If the lifted pointer was the tracked one, tracking moves to the other of
                    // the first two pointers. The last position is reset to that pointer so the
                    // next move does not jump. For example, if index 0 lifts, index 1 becomes
                    // tracked.
                    case MotionEvent.ACTION_POINTER_UP:
                        gestureOffset = 0.0f;
                        this.dragging = false;
                        // Extracts the index of the pointer that went up from the packed action
                        // value.
                        int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        if (mEvent.getPointerId(pointerIndex) == this.pointerId) {
                            int newIndex = pointerIndex == 0 ? 1 : 0;
                            lastTouchX = mEvent.getX(newIndex);
                            lastTouchY = mEvent.getY(newIndex);
                            pointerId = mEvent.getPointerId(newIndex);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!this.outsideTouch) {
                            // findPointerIndex maps the stored id to the index for this event,
                            // since indices can change as pointers come and go.
                            int moveIndex = mEvent.findPointerIndex(this.pointerId);
                            float moveX = mEvent.getX(moveIndex);
                            float moveY = mEvent.getY(moveIndex);
                            FrameEditorActivity.this.imageMatrix.postTranslate(moveX - lastTouchX, moveY - lastTouchY);
                            // Keeps imageBounds in step with the moved image, so the next
                            // ACTION_DOWN tests against where the image now is.
                            this.updateBounds();
                            lastTouchX = moveX;
                            lastTouchY = moveY;
                            invalidate();
                            break;
                        } else {
                            // A move that started outside the image is rejected here, which also
                            // skips the sticker update below.
                            return false;
                        }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        pointerId = -1;
                        this.dragging = false;
                        break;
                }
                // Runs after every handled action in the drag branch, so stickers follow the
                // current transform matrix.
                applyStickerMatrices(getTransformMatrix());
                postInvalidate();
            }

            return true;
        }

        /**
         * Copies the values of imageMatrix into savedMatrix, so later changes to imageMatrix do
         * not alter the saved copy.
         */
        public void saveMatrix() {
            this.savedMatrix.set(FrameEditorActivity.this.imageMatrix);
        }

        // The matrices exist before the first layout; resetImageLayout fills them in.
        public void setupImageMatrix() {
            if (FrameEditorActivity.this.imageMatrix == null) {
                FrameEditorActivity.this.imageMatrix = new Matrix();
            }
        }

        public void setupFrameMatrix() {
            if (FrameEditorActivity.this.transformMatrix == null) {
                FrameEditorActivity.this.transformMatrix = new Matrix();
            }
            if (FrameEditorActivity.this.boundsMatrix == null) {
                FrameEditorActivity.this.boundsMatrix = new Matrix();
            }
        }

        public boolean isLandscape(Bitmap bitmap) {
            return bitmap.getWidth() > bitmap.getHeight();
        }

        // Second names for these canvas steps.
        public void applyMatrix(Matrix matrix) {
            applyTransform(matrix);
        }

        public void resetEditing() {
            resetMatrix();
        }

        public void confirmEdit() {
            resetMatrix();
        }

        public void resetState() {
            saveMatrix();
        }

        public static float centerX(EditorCanvasView view) {
            return view.getWidth() / 2.0F;
        }

        public static float centerY(EditorCanvasView view) {
            return view.getHeight() / 2.0F;
        }

        /**
         * Only right and bottom are clamped to the bitmap size; left and top are used as given. A
         * rectangle with zero or negative width or height leaves everything unchanged. For
         * example, on an 800x600 bitmap, (100, 50, 900, 700) becomes a 700x550 crop.
         */
        public void cropToRect(int left, int top, int right, int bottom) {
            Bitmap srcBitmap = baseBitmap;
            if (right > bitmapWidth) {
                right = (int) bitmapWidth;
            }
            if (bottom > bitmapHeight) {
                bottom = (int) bitmapHeight;
            }

            int newWidth = right - left;
            int newHeight = bottom - top;
            if (newWidth <= 0 || newHeight <= 0) {
                return;
            }

            // Bitmap.createBitmap can return the source bitmap itself when the rectangle covers
            // all of it. The recycle below is skipped in that case.
            FrameEditorActivity.this.baseBitmap = Bitmap.createBitmap(srcBitmap, left, top, newWidth, newHeight);

            blurBitmap = baseBitmap;
            blurLevel = 0;
            if (getOverlayController(FrameEditorActivity.this) != null) {
                getOverlayController(FrameEditorActivity.this).setOriginalBitmap(baseBitmap);
                // The full parameter is reapplied only when a texture or overlay index is
                // selected; a filter is applied at the focused index either way.
                if (getCurrentParameter(FrameEditorActivity.this).selectedTextureIndex != 0 || getCurrentParameter(FrameEditorActivity.this).selectedOverlayIndex != 0) {
                    getOverlayController(FrameEditorActivity.this).setParameter(getCurrentParameter(FrameEditorActivity.this));
                }
                getOverlayController(FrameEditorActivity.this).applyFilterAt(getFocusedIndex(FrameEditorActivity.this), getCurrentParameter(FrameEditorActivity.this));
                // The effect is re-rendered only for a positive sticker item id.
                if (getBlendLevel(FrameEditorActivity.this) > 0) {
                    getOverlayController(FrameEditorActivity.this).setEffectWithLevel(getOverlayController(FrameEditorActivity.this).isEffectActive(), getBlendLevel(FrameEditorActivity.this));
                    getOverlayController(FrameEditorActivity.this).startRenderTask();
                }
            }
            FrameEditorActivity.this.blurEraserView.bitmapPaint.setAlpha(getOverlayAlpha(FrameEditorActivity.this));

            if (srcBitmap != FrameEditorActivity.this.baseBitmap) {
                srcBitmap.recycle();
            }

            // The size, bounds, view size and guides are refreshed before setScaleMatrix(0),
            // because resetImageLayout reads them to rebuild the matrices.
            this.bitmapHeight = (float) FrameEditorActivity.this.baseBitmap.getHeight();
            this.bitmapWidth = (float) FrameEditorActivity.this.baseBitmap.getWidth();
            this.boundsRect.set(0.0F, 0.0F, bitmapWidth, bitmapHeight);
            this.updateViewSize();
            this.updateGuides();
            this.setScaleMatrix(0);
        }

        /**
         * Unlike cropToRect, this does not check for a null overlay controller, so the controller
         * must exist before the call. Guides and boundsRect are not refreshed.
         */
        public void setBrushesBitmap(Bitmap bmp) {
            FrameEditorActivity.this.baseBitmap = bmp;
            getOverlayController(FrameEditorActivity.this).setOriginalBitmap(FrameEditorActivity.this.baseBitmap);
            getOverlayController(FrameEditorActivity.this).startRenderTask();
            this.bitmapHeight = (float) FrameEditorActivity.this.baseBitmap.getHeight();
            this.bitmapWidth = (float) FrameEditorActivity.this.baseBitmap.getWidth();
            this.setScaleMatrix(0);
        }

        /**
         * Same sequence as setBrushesBitmap: swap the bitmap, hand it to the overlay controller,
         * start rendering, re-read the size and refit.
         */
        public void setDispersionBitmap(Bitmap baseBitmap) {
            FrameEditorActivity.this.baseBitmap = baseBitmap;
            getOverlayController(FrameEditorActivity.this).setOriginalBitmap(FrameEditorActivity.this.baseBitmap);
            getOverlayController(FrameEditorActivity.this).startRenderTask();
            this.bitmapHeight = (float) FrameEditorActivity.this.baseBitmap.getHeight();
            this.bitmapWidth = (float) FrameEditorActivity.this.baseBitmap.getWidth();
            this.setScaleMatrix(0);
        }

        /**
         * Negative radii are treated as 0. The blur is rebuilt only when the radius changes, so
         * calling it twice with 5 blurs once, unless a crop or a new bitmap came between. The blur
         * always uses the current baseBitmap at its full size.
         */
        public void setBlurBitmap(int blurRadius) {
            if (blurRadius < 0) {
                blurRadius = 0;
            }

            if (blurLevel != blurRadius) {
                BlurParams blurParams = new BlurParams();
                blurParams.width = baseBitmap.getWidth();
                blurParams.height = baseBitmap.getHeight();
                blurParams.radius = blurRadius;
                FrameEditorActivity.this.blurBitmap = BlurHelper.createBlur(FrameEditorActivity.this.context, FrameEditorActivity.this.baseBitmap, blurParams);
                blurLevel = blurRadius;
                postInvalidate();
            }
        }

        /**
         * Drops the blurred copy and swaps the base bitmap without starting a render task, then
         * refits the layout.
         */
        public void setBlurEraserBitmap(Bitmap baseBitmap) {
            blurBitmap = null;
            blurLevel = 0;
            FrameEditorActivity.this.baseBitmap = baseBitmap;
            getOverlayController(FrameEditorActivity.this).setOriginalBitmap(FrameEditorActivity.this.baseBitmap);
            bitmapHeight = FrameEditorActivity.this.baseBitmap.getHeight();
            bitmapWidth = FrameEditorActivity.this.baseBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Does nothing while baseBitmap is null. It computes the cover scale that makes baseBitmap
         * fill the originalBitmap size, plus the centering offsets dx and dy, then derives
         * baseScale and the offsets that fit the displayed image into the frame.
         */
        public void resetImageLayout() {
            if (baseBitmap != null) {
                this.updateViewSize();
                this.rotationDegrees = 0;
                this.maxWidth = (float) FrameEditorActivity.this.displayWidth;
                int bitmapWidth = originalBitmap == null ? baseBitmap.getWidth() : originalBitmap.getWidth();
                int bitmapHeight = originalBitmap == null ? baseBitmap.getHeight() : originalBitmap.getHeight();
                // Worked example: original 1000x800 and base 500x500 give scale max(2, 1.6) = 2.
                // That makes dx = 0 and dy = -(1000 - 800) / 2 = -100, so the scaled base
                // overhangs 100 px above and below.
                float scale = Math.max((float) bitmapWidth / (float) baseBitmap.getWidth(), (float) bitmapHeight / (float) baseBitmap.getHeight());
                float dx = -((float) baseBitmap.getWidth() * scale - (float) bitmapWidth) / 2.0F;
                float dy = -((float) baseBitmap.getHeight() * scale - (float) bitmapHeight) / 2.0F;

                // Falls back to the header_height dimension when the control bar height is 0.
                float controlBarHeight = getControlBarHeight(FrameEditorActivity.this) == 0 ? getResources().getDimension(R.dimen.header_height) : getControlBarHeight(FrameEditorActivity.this);
                fitAvailableHeight = (float) displayHeight - getResources().getDimension(R.dimen.frame_editor_padding_bitmap) - getAdHeight(FrameEditorActivity.this) - getResources().getDimension(R.dimen.header_height) - controlBarHeight;
                int dispW = frameOverlayBitmap == null ? baseBitmap.getWidth() : frameOverlayBitmap.getWidth();
                int dispH = frameOverlayBitmap == null ? baseBitmap.getHeight() : frameOverlayBitmap.getHeight();

                // Landscape images are fitted to maxWidth. offsetX uses viewWidth, which
                // updateViewSize has just set to displayWidth, so it is 0 here.
                if (frameOverlayBitmap == null ? isLandscape(baseBitmap) : isLandscape(frameOverlayBitmap)) {
                    baseScale = maxWidth / (float) dispW;
                    offsetX = (float) ((int) ((displayWidth - viewWidth) / 2.0F));
                } else {
                    // Portrait images are fitted to the available height and centered across. For
                    // example, with displayWidth 1080, an available height of 1200 and a 600x900
                    // image, baseScale is 1.333 and offsetX is 540 - 400 = 140.
                    baseScale = fitAvailableHeight / (float) dispH;
                    offsetX = (float) displayWidth / 2.0F - (float) dispW * baseScale / 2.0F;
                }
                // Centers the image vertically about half of displayHeight plus the ad height.
                this.offsetY = (displayHeight + getAdHeight(FrameEditorActivity.this)) / 2.0F - (float) dispH * baseScale / 2.0F;
                // With no tool active, imageMatrix fits baseBitmap itself by the same landscape
                // and portrait rules, ignoring frameOverlayBitmap and originalBitmap.
                if (FrameEditorActivity.this.maskIndex == -1) {
                    if (FrameEditorActivity.this.imageMatrix == null) {
                        FrameEditorActivity.this.imageMatrix = new Matrix();
                    }
                    FrameEditorActivity.this.imageMatrix.reset();
                    if (isLandscape(baseBitmap)) {
                        fitScale = maxWidth / (float) baseBitmap.getWidth();
                        fitOffsetX = (float) ((int) ((displayWidth - viewWidth) / 2.0F));
                    } else {
                        fitScale = fitAvailableHeight / (float) baseBitmap.getHeight();
                        fitOffsetX = (float) displayWidth / 2.0F - (float) baseBitmap.getWidth() * fitScale / 2.0F;
                    }
                    fitOffsetY = (displayHeight + getAdHeight(FrameEditorActivity.this)) / 2.0F - baseBitmap.getHeight() * fitScale / 2.0F;
                    FrameEditorActivity.this.imageMatrix.postScale(this.fitScale, this.fitScale);
                    FrameEditorActivity.this.imageMatrix.postTranslate(this.fitOffsetX, this.fitOffsetY);

                } else {
                    if (FrameEditorActivity.this.imageMatrix == null) {
                        FrameEditorActivity.this.imageMatrix = new Matrix();
                    }

                    // With a tool active, imageMatrix starts from the cover scale. Lines further
                    // down add baseScale and the offsets shifted by dx and dy, so the base is
                    // mapped through the original's frame placement.
                    this.fitScale = baseScale;
                    FrameEditorActivity.this.imageMatrix.reset();
                    FrameEditorActivity.this.imageMatrix.postScale(scale, scale);
                }
                // A new matrix is created on each call, so any reference held to the previous
                // transformMatrix keeps the old values.
                FrameEditorActivity.this.transformMatrix = new Matrix();
                FrameEditorActivity.this.transformMatrix.reset();
                FrameEditorActivity.this.transformMatrix.postScale(this.baseScale, this.baseScale);
                FrameEditorActivity.this.transformMatrix.postTranslate(offsetX, offsetY);

                FrameEditorActivity.this.boundsMatrix = new Matrix();
                FrameEditorActivity.this.boundsMatrix.reset();
                FrameEditorActivity.this.boundsMatrix.postScale(this.baseScale, this.baseScale);
                if (FrameEditorActivity.this.maskIndex != -1) {
                    FrameEditorActivity.this.imageMatrix.postScale(this.baseScale, this.baseScale);
                }
                FrameEditorActivity.this.boundsMatrix.postTranslate(offsetX, offsetY);
                if (FrameEditorActivity.this.maskIndex != -1) {
                    FrameEditorActivity.this.imageMatrix.postTranslate(offsetX + dx, offsetY + dy);
                    // originalBitmap must be non-null on this path; its rectangle mapped through
                    // boundsMatrix becomes the drag hit area.
                    this.imageBounds.set(0.0F, 0.0F, (float) originalBitmap.getWidth(), (float) originalBitmap.getHeight());
                    FrameEditorActivity.this.boundsMatrix.mapRect(this.imageBounds);
                }
                applyStickerMatrices(getTransformMatrix());
            }
        }

        // 0 fits the image, 1 centers it, 2 and 3 rotate it, 4 and 5 flip it
        public void setScaleMatrix(int flag) {
            // The returned center is not used by this method.
            this.getCenterOfImage();
            Matrix tempMatrix = new Matrix();
            if (flag == 0) {
                if (getCurrentSticker(FrameEditorActivity.this) != null) {
                    getCurrentSticker(FrameEditorActivity.this).rotate(this.rotationDegrees);
                }
                resetImageLayout();
                getWaterMarkView(FrameEditorActivity.this).refresh();
            } else if (flag == 1) {
                // Despite the variable names, the original's full width and height are passed, so
                // centerMatrix cover-fits the original's size into the view.
                float centerX = (float) originalBitmap.getWidth();
                float centerY = (float) originalBitmap.getHeight();
                this.centerMatrix(imageMatrix, centerX, centerY);
            } else if (flag == 3) {
                // The bitmap turns -90 around its own center while the sticker turns +90, the
                // opposite sign. Flag 2 mirrors this.
                this.rotationDegrees -= 90;
                tempMatrix.postRotate(-90.0F, (float) baseBitmap.getWidth() / 2.0F, (float) baseBitmap.getHeight() / 2.0F);
                this.applyMatrix(tempMatrix);
                if (getCurrentSticker(FrameEditorActivity.this) != null) {
                    getCurrentSticker(FrameEditorActivity.this).rotate(90.0F);
                }
            } else if (flag == 2) {
                this.rotationDegrees += 90;
                tempMatrix.postRotate(90.0F, (float) baseBitmap.getWidth() / 2.0F, (float) baseBitmap.getHeight() / 2.0F);
                this.applyMatrix(tempMatrix);
                if (getCurrentSticker(FrameEditorActivity.this) != null) {
                    getCurrentSticker(FrameEditorActivity.this).rotate(-90.0F);
                }

            } else if (flag == 4) {
                // Mirrors horizontally about the bitmap center. Flag 5 mirrors vertically, and
                // both call the same sticker flip.
                tempMatrix.postScale(-1.0F, 1.0F, (float) baseBitmap.getWidth() / 2.0F, (float) baseBitmap.getHeight() / 2.0F);
                this.applyMatrix(tempMatrix);
                if (getCurrentSticker(FrameEditorActivity.this) != null)
                    getCurrentSticker(FrameEditorActivity.this).flip();
            } else if (flag == 5) {
                tempMatrix.postScale(1.0F, -1.0F, (float) baseBitmap.getWidth() / 2.0F, (float) baseBitmap.getHeight() / 2.0F);
                this.applyMatrix(tempMatrix);
                if (getCurrentSticker(FrameEditorActivity.this) != null)
                    getCurrentSticker(FrameEditorActivity.this).flip();
            }
            // Runs for every flag, including unknown ones, which change nothing else.
            applyStickerMatrices(getTransformMatrix());
            this.postInvalidate();
        }

        public void updateViewSize() {
            // The width comes from displayWidth, and the height from displayHeight minus bottomOffset.
            viewWidth = (float) displayWidth;
            viewHeight = displayHeight - bottomOffset;
            this.updateGuides();
        }

        /**
         * Example: a 500x1000 bitmap gives a vertical guide from (250, -200) to (250, 1200).
         */
        public final void updateGuides() {
            this.verticalGuidePath.reset();
            this.horizontalGuidePath.reset();
            this.verticalGuidePath.moveTo(bitmapWidth / 2.0F, -bitmapHeight / 5.0F);
            this.verticalGuidePath.lineTo(bitmapWidth / 2.0F, bitmapHeight * 6.0F / 5.0F);
            this.horizontalGuidePath.moveTo(-bitmapWidth / 5.0F, bitmapHeight / 2.0F);
            this.horizontalGuidePath.lineTo(bitmapWidth * 6.0F / 5.0F, bitmapHeight / 2.0F);
        }

        public void updateParameter(Parameter parameter) {
            // Stores a new Parameter built from the argument, not the argument object itself.
            setCurrentParameter(FrameEditorActivity.this, new Parameter(parameter));
        }

        /**
         * Resets dstMatrix, then cover-fits a baseWidth by baseHeight area into the view and
         * centers it within the view offsets. For example, a 1080x1600 view and a 1000x800 base
         * give scale 2, an x shift of offsetX - 460 and a y shift of offsetY.
         */
        public void centerMatrix(Matrix dstMatrix, float baseWidth, float baseHeight) {
            dstMatrix.reset();
            float scaleFactor = Math.max(this.viewWidth / baseWidth, this.viewHeight / baseHeight);
            float centerX = this.offsetX + (this.viewWidth - baseWidth * scaleFactor) / 2.0F;
            float centerY = this.offsetY + (this.viewHeight - baseHeight * scaleFactor) / 2.0F;
            dstMatrix.postScale(scaleFactor, scaleFactor);
            dstMatrix.postTranslate(centerX, centerY);
        }
    }

    /**
     * Turns the header into sticker mode: a done icon on the save button, a "Sticker" title and a
     * watermark toggle. restoreEditorHeader reverses it, and both need isCropOpen from initViews.
     */
    public final void showAdPanel() {
        if (isCropOpen) {
            hideBottomBars();
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((TextViewToobarFont) findViewById(R.id.textView_header)).setText("Sticker");
            toggleWaterMark();
        }
    }

    /**
     * Opens the glitch tool, or points the existing one at a fresh source bitmap and callback.
     */
    public final void showGlitchFragment() {

        // onApply writes the tool's result into the canvas view, removes the fragment and then
        // reapplies the adjustments; onFinish only removes the fragment, so a cancelled edit
        // leaves the canvas as it was.
        ResultCallback editorCallback = new ResultCallback() {
            @Override
            public void onApply(Bitmap resultBitmap) {
                blurEraserView.setBlurEraserBitmap(resultBitmap);
                getSupportFragmentManager().beginTransaction().remove(getGlitchFragment(FrameEditorActivity.this)).commit();
                applyAdjustments(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean isOriginal) {
                getSupportFragmentManager().beginTransaction().remove(getGlitchFragment(FrameEditorActivity.this)).commit();
            }
        };


        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.motion_fragment_container);
        // Raised above its siblings so the fragment is drawn over the canvas and the tool bars.
        frameLayout.bringToFront();


        // Looked up by tag first, so a second call reuses the fragment already added instead of
        // stacking another.
        glitchTool = (GlitchFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");
        glitchFragment = glitchTool;

        if (glitchTool == null) {
            glitchTool = new GlitchFragment();
            glitchFragment = glitchTool;

            // Modes 0 and 2 edit the blurred bitmap when one is available
            if (!(blurBitmap == null || blurBitmap.isRecycled())) {

                if (currentIndex == 0 || currentIndex == 2) {
                    glitchTool.setBitmap(blurBitmap);
                } else {
                    glitchTool.setBitmap(baseBitmap);
                }
            } else {
                glitchTool.setBitmap(baseBitmap);
            }

            glitchTool.setEditorCallback(editorCallback);

            // The intent extras are passed on as the fragment's arguments.
            glitchTool.setArguments(getIntent().getExtras());

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.motion_fragment_container, glitchTool, "glitch_fragment");
            // Uses commitAllowingStateLoss, so the add does not throw if the activity state has
            // already been saved.
            transaction.commitAllowingStateLoss();

        } else {

            // A reused fragment gets a new callback and source bitmap but is not added again,
            // since it is already attached.
            glitchTool.setEditorCallback(editorCallback);

            if (!(blurBitmap == null || blurBitmap.isRecycled())) {

                if (currentIndex == 0 || currentIndex == 2) {
                    glitchTool.setBitmap(blurBitmap);
                } else {
                    glitchTool.setBitmap(baseBitmap);
                }
            } else {
                glitchTool.setBitmap(baseBitmap);
            }
        }
    }

    /**
     * Puts back the save icon, the headerTitle title and hides the watermark, undoing showAdPanel;
     * nothing changes unless isCropOpen is set.
     */
    public final void restoreEditorHeader() {
        if (isCropOpen) {
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageBitmap(BitmapFactory.decodeResource(getResources(),
                  R.drawable.ic_save));
            ((TextViewToobarFont) findViewById(R.id.textView_header)).setText(headerTitle);
            hideWaterMark();
        }
    }

    /**
     * Opens the PIP tool in the same way as the glitch tool. It first returns the flipper to the
     * main bar and resets selectedIndex, so no tab stays highlighted while the tool is open.
     */
    public final void showPipFragment() {
        showTab(10);
        selectedIndex = -1;
        ResultCallback editorCallback = new ResultCallback() {
            @Override
            public void onApply(Bitmap resultBitmap) {
                blurEraserView.setBlurEraserBitmap(resultBitmap);
                getSupportFragmentManager().beginTransaction().remove(getPipFragment(FrameEditorActivity.this)).commit();
                applyAdjustments(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean isOriginal) {
                getSupportFragmentManager().beginTransaction().remove(getPipFragment(FrameEditorActivity.this)).commit();
            }
        };


        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.motion_fragment_container);
        frameLayout.bringToFront();


        // Tag lookup keeps a single PIP fragment across repeated calls.
        pipTool = (PipFragment) getSupportFragmentManager().findFragmentByTag("pip_fragment");
        pipFragment = pipTool;

        if (pipTool == null) {
            pipTool = new PipFragment();
            pipFragment = pipTool;

            // Picks the same source as the glitch tool: the blurred bitmap only for modes 0 and 2
            // when it is usable.
            if (!(blurBitmap == null || blurBitmap.isRecycled())) {

                if (currentIndex == 0 || currentIndex == 2) {
                    pipTool.setSourceBitmaps(blurBitmap);
                } else {
                    pipTool.setSourceBitmaps(baseBitmap);
                }
            } else {
                pipTool.setSourceBitmaps(baseBitmap);
            }

            pipTool.setEditorListener(editorCallback);

            pipTool.setArguments(getIntent().getExtras());

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.motion_fragment_container, pipTool, "pip_fragment");
            // Committed allowing state loss, like the glitch fragment.
            transaction.commitAllowingStateLoss();

        } else {
            // The existing fragment is rewired with this call's callback and a source bitmap
            // picked again.
            pipTool.setEditorListener(editorCallback);

            if (!(blurBitmap == null || blurBitmap.isRecycled())) {

                if (currentIndex == 0 || currentIndex == 2) {
                    pipTool.setSourceBitmaps(blurBitmap);
                } else {
                    pipTool.setSourceBitmaps(baseBitmap);
                }
            } else {
                pipTool.setSourceBitmaps(baseBitmap);
            }

        }


    }

    /**
     * true hides the eraser panel and labels the text as a transparent photo; false shows the
     * panel and labels it as a transparent frame.
     */
    public final void processTransparency(boolean isVisible) {
        if (isVisible) {
            mLayoutEraserOpacity.setVisibility(View.GONE);
            mTvEraserOpacity.setText(getString(R.string.transparent_photo));
        } else {
            mLayoutEraserOpacity.setVisibility(View.VISIBLE);
            mTvEraserOpacity.setText(getString(R.string.transparent_frame));
        }
    }

    /**
     * Moves the color adapter's selection to the selected sticker's color index; it does nothing
     * if either the sticker or the adapter is null.
     */
    public final void selectEchoColor() {
        if (selectedSticker != null) {
            ColorHorizontalAdapter adapter = echoColorAdapter;
            if (adapter != null) {
                adapter.setSelectedIndex(selectedSticker.getColorStickerIndex());
            }
        }

    }

    /**
     * With no base bitmap the editor cannot work, so it shows a centered long toast (its offsets
     * halved) and closes the activity.
     */
    public final void showWarningMessage() {
        if (baseBitmap == null) {
            Toast toast = Toast.makeText(context, getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
        }
    }

    /**
     * Wraps positions at or past the end to 0, so with 5 items position 7 loads item 0. Negative
     * positions are not adjusted, and an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public final void selectBlendPattern(int position) {
        if (position >= filteredItems.size()) {
            position = 0;
        }
        ResourceItem ite = filteredItems.get(position);
        loadStickerAsync(ite, position);

    }

    /**
     * The argument only gates the loop by being non-null; each sticker's final matrix is built
     * from its canvas matrix and identityMatrix. Stickers without a save matrix are left
     * untouched.
     */
    public void applyStickerMatrices(Matrix matrix) {
        if (matrix != null && stickerContainer != null && stickerContainer.getChildCount() > 0) {
            int childCount = stickerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // The cast requires every child of the container to be a DecorateView.
                DecorateView stickerView = (DecorateView) stickerContainer.getChildAt(i);
                BaseData data = stickerView.getData();
                MyMatrix matrix2 = data.getImageSaveMatrix();
                if (matrix2 != null) {
                    stickerView.setMatrix(matrix2);
                    // postConcat puts identityMatrix after the canvas matrix, so the canvas
                    // transform is applied first and identityMatrix second. This replaces the save
                    // matrix set just before.
                    MyMatrix matrix3 = new MyMatrix(data.getCanvasMatrix());
                    matrix3.postConcat(identityMatrix);
                    stickerView.setMatrix(matrix3);
                    // postInvalidate asks for a redraw without needing to be on the main thread.
                    stickerView.postInvalidate();
                }
            }
        }
    }

    /**
     * Gives the same margins to all five bottom panels so they stay lined up.
     */
    public final void setBottomMargins(int left, int top, int right, int bottom) {
        setViewMargins(alphaPanel, left, top, right, bottom);
        setViewMargins(cropPanel, left, top, right, bottom);
        setViewMargins(bottomLayoutTwo, left, top, right, bottom);
        setViewMargins(blendBottomLayout, left, top, right, bottom);
        setViewMargins(blurPanel2, left, top, right, bottom);
    }

    /**
     * Views whose layout params carry no margins are skipped silently.
     */
    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            // The params object is changed in place, so requestLayout is needed for the new
            // margins to take effect.
            view.requestLayout();
        }
    }

    /**
     * Returns true only when the "cut" asset folder lists at least one entry; an IOException is
     * logged and gives false.
     */
    public final boolean hasCutAssets() {
        boolean hasCutAssets = false;
        try {
            String[] cutAssets = getAssets().list("cut");
            if (cutAssets.length > 0) {
                hasCutAssets = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hasCutAssets;
    }

    // Child 10 of the flipper is the main tool bar, the others are the tool panels
    public void showTab(int currentIndex) {
        if (viewFlipper != null) {
            int displayedChildIndex = viewFlipper.getDisplayedChild();
            if (currentIndex == 0) {
                selectTabButton(0);
                if (displayedChildIndex == 0) {
                    return;
                }
                setFlipperAnimations(slideInAnimation, slideOutAnimation);
                viewFlipper.setDisplayedChild(0);
            } else if (currentIndex == 1) {
                selectTabButton(1);
                if (displayedChildIndex == 1) {
                    return;
                }
                if (displayedChildIndex == 0) {
                    setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
                } else {
                    setFlipperAnimations(slideInAnimation, slideOutAnimation);
                }
                viewFlipper.setDisplayedChild(1);
            } else if (currentIndex == 2) {
                selectTabButton(2);
                if (displayedChildIndex == 2) {
                    return;
                }
                if (displayedChildIndex == 10) {
                    setFlipperAnimations(slideInAnimation, slideOutAnimation);
                } else {
                    setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
                }
                viewFlipper.setDisplayedChild(2);
            } else if (currentIndex == 3) {
                selectTabButton(3);
                if (displayedChildIndex == 3) {
                    return;
                }
                if (displayedChildIndex == 10) {
                    setFlipperAnimations(slideInAnimation, slideOutAnimation);
                } else {
                    setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
                }
                viewFlipper.setDisplayedChild(3);
            } else if (currentIndex == 4) {
                selectTabButton(4);
                if (displayedChildIndex == 4) {
                    return;
                }
                if (displayedChildIndex == 10) {
                    setFlipperAnimations(slideInAnimation, slideOutAnimation);
                } else {
                    setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
                }
                viewFlipper.setDisplayedChild(4);
            } else if (currentIndex == 5) {
                selectTabButton(5);
                if (displayedChildIndex == 5) {
                    return;
                }
                if (displayedChildIndex == 10) {
                    setFlipperAnimations(slideInAnimation, slideOutAnimation);
                } else {
                    setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
                }
                viewFlipper.setDisplayedChild(5);
            } else if (currentIndex == 6) {
                selectTabButton(6);
                if (displayedChildIndex == 6) {
                    return;
                }
                if (displayedChildIndex == 10) {
                    setFlipperAnimations(slideInAnimation, slideOutAnimation);
                } else {
                    setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
                }
                viewFlipper.setDisplayedChild(6);
            } else if (currentIndex == 7) {
                selectTabButton(7);
                if (displayedChildIndex == 7) {
                    return;
                }
                if (displayedChildIndex == 10) {
                    setFlipperAnimations(slideInAnimation, slideOutAnimation);
                } else {
                    setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
                }
                viewFlipper.setDisplayedChild(7);
            } else if (currentIndex == 8) {
                selectTabButton(8);
                if (displayedChildIndex == 8) {
                    return;
                }
                setFlipperAnimations(slideInAnimation, slideOutAnimation);
                viewFlipper.setDisplayedChild(8);
            } else if (currentIndex == 9) {
                selectTabButton(9);
                if (displayedChildIndex == 9) {
                    return;
                }
                setFlipperAnimations(slideInAnimation, slideOutAnimation);
                viewFlipper.setDisplayedChild(9);
            } else if (currentIndex == 10) {
                // -1 clears the tab highlight, since the main bar has no tab button.
                selectTabButton(-1);
                if (displayedChildIndex != 10) {
                    setFlipperAnimations(fadeInAnimation, fadeOutAnimation);
                    viewFlipper.setDisplayedChild(10);
                }
            }
        }
    }

    // Shows the sticker button only when bundled or downloaded stickers exist
    public final void updateStickerButton() {
        try {
            String[] stickerList = getAssets().list("stickers");
            String[] stickersDefaultList = getAssets().list("stickerDefault");
            File[] sFiles = FileUtils.getFilesDirectory(this, "/s/", "").listFiles();
            if (stickerList != null && stickerList.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (stickersDefaultList != null && stickersDefaultList.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (sFiles == null || sFiles.length <= 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
            } else {
                boolean isFound = false;
                for (int i = 0; i < sFiles.length; i++) {
                    if (sFiles[i].isDirectory() && FileUtils.isSupportedFile(sFiles[i].getName()) && sFiles[i].listFiles().length > 1) {
                        isFound = true;
                        break;
                    }
                }
                if (isFound) {
                    findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
                    return;
                }
                findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Resets the previous button to its unselected drawable and default tint, then marks the new
     * one in red with its selected drawable. For example, going from 1 to 3 restores button 1,
     * highlights button 3 and stores 3. Positions outside TAB_ICONS_SELECTED, such as -1, only clear the
     * highlight.
     */
    public final void selectTabButton(int position) {
        if (tabButtons == null) {
            initTabButtons();
        }
        if (activeIndex >= 0) {
            Button button = tabButtons[activeIndex];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, TAB_ICONS[activeIndex]), null, null);
            button.setTextColor(ContextCompat.getColor(this, R.color.main_default_tint_icon));

        }
        if (position >= 0 && position < TAB_ICONS_SELECTED.length) {
            Button button = tabButtons[position];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, TAB_ICONS_SELECTED[position]), null, null);
            button.setTextColor(ContextCompat.getColor(this, R.color.red_main));

        }
        activeIndex = position;
    }

    /**
     * Only the size of src is used: the result is a new ARGB_8888 bitmap filled with
     * MEASURED_STATE_MASK, which as a color is opaque black.
     */
    public Bitmap createBlackBitmap(Bitmap src) {
        Bitmap newBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(newBitmap).drawColor(ViewCompat.MEASURED_STATE_MASK);
        return newBitmap;
    }

    /**
     * Runs a show or hide only when the fragment's state differs from the request, so calling
     * twice with the same value does not queue extra transactions. The container is brought to the
     * front either way.
     */
    public void updateEffectFragment(boolean isVisible) {
        if (isVisible && contentFragment.isHidden()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(contentFragment).commitAllowingStateLoss();
        }

        if (!isVisible && contentFragment.isVisible()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(contentFragment).commitAllowingStateLoss();
        }
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    public final void initViews() {
        // Enables the header switching in showAdPanel and restoreEditorHeader.
        isCropOpen = true;
        loadingDialog = new ProgressHelper(this);
        progressHelper = loadingDialog;
        loadingDialog.setCancelable(false);
        bottomOffset = getResources().getDisplayMetrics().density * 140.0f;
        WindowManager windowManager = getWindowManager();
        // Display.getSize exists from API 13; older systems fall back to getWidth and getHeight,
        // giving the same values.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            // On a 1080×1920 portrait screen this stores 1080 in displayWidth and 1920 in
            // displayHeight.
            displayWidth = size.x;
            displayHeight = size.y;
        } else {
            Display display = windowManager.getDefaultDisplay();
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();
        }
        editorContainer = (RelativeLayout) findViewById(R.id.layout_pip_main);
        // Offline, the sponsored frame is collapsed to zero height and no banner height is
        // reserved.
        if (NetworkUtils.isNetworkAvailable()) {
            adHeight = (float) AdSize.SMART_BANNER.getHeightInPixels(this);
        } else {
            adHeight = 0.0f;
            findViewById(R.id.fml_frame_sponsored).getLayoutParams().height = 0;
        }
        // This check is separate from the network one, so a device that is not low-end still loads
        // a banner even when the frame was collapsed above.
        if (DeviceUtils.isLowEndDevice(context)) {
            findViewById(R.id.fml_frame_sponsored).setVisibility(View.GONE);
        } else {
            AdsHelper.loadBanner(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1);
        }
        headerTitle = "Editor";
        ((TextViewToobarFont) findViewById(R.id.textView_header)).setText(headerTitle);
    }

    /**
     * Only StickerView children are redrawn; other children are skipped.
     */
    public final void invalidateStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View v = stickerContainer.getChildAt(i);
            if (v instanceof StickerView) {
                ((StickerView) v).invalidateSticker();
            }
        }
    }

    /**
     * Rebuilds the editor around a new bitmap: the filter fragment is refreshed, then the canvas
     * view is recreated and the current frame applied. applyCurrentFrame runs last, after the new
     * view is in the container.
     */
    public final void applyBitmapToPip(Bitmap bitmap) {
        setSourceBitmaps(bitmap);
        if (filterFragment != null) {
            filterFragment.setOriginalBitmap(baseBitmap);
            // The frame parameter is pushed only when a texture or an overlay is selected, that
            // is, when at least one index is not 0.
            if (!(frameParameter.selectedTextureIndex == 0 && frameParameter.selectedOverlayIndex == 0)) {
                filterFragment.setParameter(frameParameter);
            }
            filterFragment.applyFilterAt(currentFrameSelection, frameParameter);
            if (blendAlphaValue > 0) {
                filterFragment.setEffectWithLevel(filterFragment.isEffectActive(), blendAlphaValue);
                filterFragment.startRenderTask();
            }
        }
        // The old canvas view is removed before the new one is added, so the container never holds
        // both.
        editorContainer.removeView(blurEraserView);
        blurEraserView = new EditorCanvasView(hostActivity);
        editorView = canvasView = toBlur = drawView = blurEraserView;
        // -2 is WRAP_CONTENT, and the rule 13 with -1 is CENTER_IN_PARENT set to true, which
        // centers the view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(13, -1);
        editorView.bitmapPaint.setAlpha(foregroundAlpha);
        // Index 0 puts the canvas at the bottom of the container, under the other children.
        editorContainer.addView(blurEraserView, 0, layoutParams);
        applyCurrentFrame();
    }

    public final void animateOptionBars() {
        // Asks for the tool row to be moved down by its own height at once, then to animate back
        // to 0 over 200 ms while the flipper settles at 0. Before layout the height is 0, so there
        // is no visible movement.
        toolScrollView.animate().translationY((float) toolScrollView.getHeight()).setDuration(0).start();
        toolScrollView.animate().translationY(0).setDuration(200).start();
        viewFlipper.animate().translationY(0).setDuration(200).start();
    }

    /**
     * The order of the buttons matches the flipper panels 0 to 9 and the indexes of both drawable
     * arrays.
     */
    public final void initTabButtons() {
        tabButtons = new Button[10];
        tabButtons[0] = (Button) findViewById(R.id.button_frame_overlay);
        tabButtons[1] = (Button) findViewById(R.id.button_pip);
        tabButtons[2] = (Button) findViewById(R.id.button_pip_layout);
        tabButtons[3] = (Button) findViewById(R.id.button_pip_sticker);
        tabButtons[4] = (Button) findViewById(R.id.button_pip_blender);
        tabButtons[5] = (Button) findViewById(R.id.button_pip_blur);
        tabButtons[6] = (Button) findViewById(R.id.button_pip_watermark);
        tabButtons[7] = (Button) findViewById(R.id.button_pip_cartoon);
        tabButtons[8] = (Button) findViewById(R.id.button_overlay);
        tabButtons[9] = (Button) findViewById(R.id.btn_sticker_echo);
    }

    /**
     * Raises the container above its siblings before attaching the fragment, so the overlay UI is
     * drawn on top. A fresh OverlayFragment is configured only when no instance is found under the
     * "overlayFragment" tag; a found instance keeps its earlier preview bitmap and listener.
     */
    public final void showOverlayFragment() {
        findViewById(R.id.blur_fragment_container).bringToFront();
        overlayFragment = (OverlayFragment) getSupportFragmentManager().findFragmentByTag("overlayFragment");
        overlayTool = overlayFragment;
        if (overlayTool == null) {
            overlayTool = new OverlayFragment();
            overlayFragment = overlayTool;
            overlayTool.setPreviewBitmap(baseBitmap);
            overlayTool.setApplyEnabled(hasPendingEdit);
            overlayFragment.setOnOverlayListener(new ResultCallback() {
                @Override
                public void onApply(Bitmap result) {
                    // On apply, the result goes to applyOverlayBitmap before the fragment is
                    // removed; on finish it is removed without applying anything.
                    FrameEditorActivity.applyOverlayBitmap(FrameEditorActivity.this, result);
                    getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.overlayFragmentOf(FrameEditorActivity.this)).commit();
                }

                @Override
                public void onFinish(boolean applyResult) {
                    getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.overlayFragmentOf(FrameEditorActivity.this)).commit();
                }
            });
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.blur_fragment_container, overlayFragment, "overlayFragment").commit();
    }

    /**
     * Setting the callback and the source bitmap runs in both branches, so a reused fragment still
     * gets the current listener and image. Only a newly created fragment receives the intent
     * extras and is added to the container. Example: with a valid blurBitmap and currentIndex 1,
     * the fragment gets baseBitmap; with currentIndex 2, it gets blurBitmap.
     */
    public final void showEffectFragment() {
        findViewById(R.id.motion_fragment_container).bringToFront();
        blurEffectFragment = (BlurEffectFragment) getSupportFragmentManager().findFragmentByTag("effect_fragment");
        blurEffectTool = blurEffectFragment;
        if (blurEffectTool == null) {
            blurEffectTool = BlurEffectFragment.newInstance();
            blurEffectFragment = blurEffectTool;
            blurEffectFragment.setCallback(blurEffectListener);
            // A recycled bitmap can no longer be drawn, so it is treated the same as a missing
            // one.
            if (blurBitmap == null || blurBitmap.isRecycled()) {
                blurEffectTool.setSourceBitmap(baseBitmap);
            } else {
                if (currentIndex == 0 || currentIndex == 2) {
                    blurEffectTool.setSourceBitmap(blurBitmap);
                } else {
                    blurEffectTool.setSourceBitmap(baseBitmap);
                }
            }
            blurEffectFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, blurEffectFragment, "effect_fragment").commitAllowingStateLoss();
        } else {
            blurEffectFragment.setCallback(blurEffectListener);
            if (blurBitmap == null || blurBitmap.isRecycled()) {
                blurEffectTool.setSourceBitmap(baseBitmap);
            } else {
                if (currentIndex == 0 || currentIndex == 2) {
                    blurEffectTool.setSourceBitmap(blurBitmap);
                } else {
                    blurEffectTool.setSourceBitmap(baseBitmap);
                }
            }
        }
    }

    /**
     * Stops at the first StickerView child it finds. An empty container, or one holding only other
     * view types, yields false.
     */
    public final boolean hasStickerViews() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerView) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same id is sent both as the "request" extra and as the request code, so the returning
     * result can be matched to what was asked for.
     */
    public void openShop(int id) {
        Intent shopIntent = new Intent(this, ShopActivity.class);
        shopIntent.putExtra("request", id);
        startActivityForResultLogged(this, shopIntent, id);
    }

    /**
     * Builds the fragment only once, while the field is still null. Both callbacks just replace
     * blurBitmap and request a redraw. Using postInvalidate lets the redraw be scheduled even if a
     * callback arrives off the UI thread.
     */
    public final void initFilterFragment() {
        if (filterFragment == null) {
            filterFragment = FilterFragment.newInstance();
            filterFragment.setBitmap(baseBitmap);
            filterFragment.setEffectEnabled(true);
            filterFragment.attachActivity(this);
            filterFragment.setResultListener(new FilterFragment.ResultListener() {
                @Override
                public void onBitmapReady(Bitmap bmp) {
                    blurBitmap = bmp;
                    blurEraserView.postInvalidate();
                }

                @Override
                public void onBitmapPreview(Bitmap bmp) {
                    blurBitmap = bmp;
                    blurEraserView.postInvalidate();
                }
            });
            // Its render task only runs while the fragment is added, so it is kept, hidden, in a
            // container that tools only add to.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_image_fragment_container, filterFragment, "blurFragment").hide(filterFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Only StickerView children are refreshed; any other views in the container are left
     * untouched.
     */
    public final void refreshStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).refresh();
            }
        }
    }

    /**
     * The position is looked up before reload so it refers to the list as it was when the asset
     * was chosen. The tab switch, the selectedIndex update and event logging always run, even when
     * no shop fragment exists or the name is empty.
     */
    public final void selectStickerItem(String assetName) {
        if (shopFragment != null && !FileUtils.isNullOrEmpty(assetName)) {
            int position = shopFragment.loadStickers(assetName);
            shopFragment.refreshAdapters();
            shopFragment.selectPage(position);
        }
        showTab(3);
        selectedIndex = R.id.button_pip_sticker;
        ActivityHelper.logEvent(this, "Frame-Sticker");
    }

    /**
     * The whole body runs only while contentFragment is null, so later calls do nothing once it is
     * set. An instance found under "FULL_FRAGMENT" is updated with the current bitmap and
     * frameParameter rather than rebuilt. Exceptions from the transactions are swallowed, so the
     * listener is still attached and onFullFragmentReady still runs.
     */
    public void showFullFragment() {
        if (contentFragment == null) {
            AdjustFragment existing = (AdjustFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            contentFragment = existing;
            if (existing == null) {
                contentFragment = new AdjustFragment();
                contentFragment.setArguments(getIntent().getExtras());
                contentFragment.setBitmapSource(baseBitmap);
                try {
                    getSupportFragmentManager().beginTransaction().add(R.id.pip_effect_fragment_container, contentFragment, "FULL_FRAGMENT").commitAllowingStateLoss();
                } catch (Exception e) {
                }
            } else {
                existing.updateParameters(baseBitmap, frameParameter);
            }
            try {
                getSupportFragmentManager().beginTransaction().hide(contentFragment).commitAllowingStateLoss();
            } catch (Exception e) {
            }
            contentFragment.setEditListener(new AdjustFragment.ParameterListener() {
                @Override
                public void onResult(Bitmap result, Parameter parameter) {
                    // The result becomes the EditorCanvasView's new blur source. The parameter is passed
                    // along so the view draws with the settings that produced this result.
                    blurBitmap = result;
                    if (FrameEditorActivity.filterFragmentOf(FrameEditorActivity.this) != null) {
                        FrameEditorActivity.filterFragmentOf(FrameEditorActivity.this).setProcessing(false);
                    }
                    editorView.updateParameter(parameter);
                    blurEraserView.postInvalidate();
                    getSupportFragmentManager().beginTransaction().hide(FrameEditorActivity.fullFragmentOf(FrameEditorActivity.this)).commitAllowingStateLoss();
                }

                @Override
                public void onLevel(int levelValue) {
                    FrameEditorActivity.applyLevel(FrameEditorActivity.this, levelValue);
                }

                @Override
                public void onCancel() {
                    FrameEditorActivity.filterFragmentOf(FrameEditorActivity.this).setProcessing(false);
                    blurEraserView.postInvalidate();
                }
            });
            // runOnUiThread runs the block immediately when already on the UI thread, or posts it
            // otherwise.
            runOnUiThread(() -> {
                onFullFragmentReady();
            });
        }
    }

    public final void toggleWaterMark() {
        WaterMarkView view = waterMarkView;
        // Toggles only while the watermark is not locked.
        if (view != null && (hasUnsavedChanges = !view.isLocked())) {
            waterMarkView.toggle();
        }
    }

    /**
     * ApplyBitmapTask runs asynchronously, so onLayerChanged runs before the new bitmap is
     * installed into the EditorCanvasView.
     */
    public final void finishEditing(boolean apply) {
        hideEditorPanel();
        if (apply) {
            new ApplyBitmapTask().execute();
        }
        onLayerChanged();
    }

    /**
     * Mirrors showEffectFragment but uses eraserListener and the "motion_fragment" tag in the same
     * container. Whichever of the two fragments was shown last sits on top.
     */
    public final void showMotionFragment() {
        findViewById(R.id.motion_fragment_container).bringToFront();
        eraserFragment = (EraserFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        eraserTool = eraserFragment;
        if (eraserFragment == null) {
            eraserFragment = EraserFragment.newInstance();
            eraserTool = eraserFragment;
            eraserFragment.setCallback(eraserListener);
            if (blurBitmap == null || blurBitmap.isRecycled()) {
                eraserFragment.setSourceBitmap(baseBitmap);
            } else {
                if (currentIndex == 0 || currentIndex == 2) {
                    eraserFragment.setSourceBitmap(blurBitmap);
                } else {
                    eraserFragment.setSourceBitmap(baseBitmap);
                }
            }
            eraserFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, eraserFragment, "motion_fragment").commitAllowingStateLoss();
        } else {
            eraserFragment.setCallback(eraserListener);
            if (blurBitmap == null || blurBitmap.isRecycled()) {
                eraserFragment.setSourceBitmap(baseBitmap);
            } else {
                if (currentIndex == 0 || currentIndex == 2) {
                    eraserFragment.setSourceBitmap(blurBitmap);
                } else {
                    eraserFragment.setSourceBitmap(baseBitmap);
                }
            }
        }
    }

    /**
     * Both bars move down by the scroll view's height over 200 ms. Before layout that height is 0,
     * so nothing moves.
     */
    public final void hideBottomBars() {
        toolScrollView.animate().
                translationY(toolScrollView.getHeight()).setDuration(200).
                start();
        viewFlipper.animate().translationY(toolScrollView.getHeight()).
                setDuration(200).
                start();
    }

    /**
     * Wraps the bitmap as a ResourceItem with sort order 3 and sends it through the normal
     * item-click path at position 0. It therefore becomes a layer the same way a picked resource
     * would.
     */
    public final void addBitmapLayer(Bitmap bitmap, boolean refresh) {
        ResourceItem item = new ResourceItem();
        item.setThumbnail(bitmap);
        item.setSortOrder(3);
        onItemClick(item, 0);
        if (refresh) {
            onSelectionCleared();
        }
        if (fromState) {
            deselectAllStickers();
        }
    }

    /**
     * With exactly one group, the group picker is hidden (8 is View.GONE) and that group's assets
     * are loaded straight away with replace set to false. Otherwise the groups themselves are
     * listed with replace set to true. Either way the first group's assets are the frames that
     * selectBlendPattern picks by position (a launch with selectedFrameType 0), so frameNames must
     * contain an entry, or get(0) throws.
     */
    public final void initFrameViews() {
        addBackgroundButton = findViewById(R.id.btnAddBackground);
        addBackgroundButton.setOnClickListener(view -> onPickImageClicked(view));
        previewImage2 = (ImageView) findViewById(R.id.back_frame);
        previewImage2.setOnClickListener(view -> onFrameTabClick(view));
        frameItems = loadStickerList();
        filteredItems = listAssetItems(frameNames.get(0), frameItems.get(0).getSortOrder());
        if (frameItems.size() == 1) {
            isPendingUpdate = true;
            previewImage2.setVisibility(8);
            applyFrameItems(filteredItems, false);
        } else {
            onLayersLoaded(frameItems, true);
        }
    }

    /**
     * Children are collected first and removed afterwards. Removing during an index loop would
     * shift later children down and skip them. For example, with two StickerViews, removing index
     * 0 moves the second to index 0, and the loop would then read past it.
     */
    public final void removeStickerViews() {
        int count = stickerContainer.getChildCount();
        List<View> viewsToRemove = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                viewsToRemove.add(child);
            }
        }
        for (int i = 0; i < viewsToRemove.size(); i++) {
            View child = viewsToRemove.get(i);
            stickerContainer.removeView(child);
        }
    }

    /**
     * Creates and adds a new ShopFragment only when both the field and the "ShopFragmentTab"
     * lookup are null. Otherwise the found instance is kept in the field.
     */
    public void initShopFragment() {
        if (shopFragment == null && (shopFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab")) == null) {
            shopFragment = StickerFragment.newInstance(getIntent().getExtras(), false);
            getSupportFragmentManager().beginTransaction().add(R.id.fml_sticker_shop_container, shopFragment, "ShopFragmentTab").commitAllowingStateLoss();
        }
    }

    public final void initHairColorList() {
        gpuImage = new GPUImage(this);
        blurGpuImage = new GPUImage(this);
        if (isFirstLaunch) {
            // The background thread leaves isFirstRun set when baseBitmap is still null, so a
            // later call starts another attempt.
            new Thread() {
                @Override
                public void run() {
                    if (baseBitmap != null) {
                        FrameEditorActivity.gpuImageOf(FrameEditorActivity.this).setImage(baseBitmap);
                        isFirstLaunch = false;
                    }
                }
            }.start();
        }

        RecyclerView backgroundList = (RecyclerView) findViewById(R.id.rcv_frame_hair_color);
        stickerColorAdapter = new ColorHorizontalAdapter(this, backgroundList, FormatRegistry.hairColors);
        stickerColorAdapter.setListener(new ColorHorizontalAdapter.OnColorSelectListener() {
            @Override
            public void onColorPicked(int color) {
                // Colors are always applied to the sticker's originalBitmap, so repeated changes
                // do not build on each other. A current sticker must exist, or this throws.
                StickerView sticker = FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this);
                sticker.setColorBitmap(colorizeBitmap(
                        FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).originalBitmap, color));
            }

            @Override
            public void onColorSelected(int index, int position) {
                FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).setColorStickerIndex(index);
                // index is 1-based: index 1 selects hairColors[0]. An index of 0 or below would
                // fall outside the array.
                int color = FormatRegistry.hairColors[index - 1];
                StickerView sticker = FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this);
                sticker.setColorBitmap(colorizeBitmap(
                        FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).originalBitmap, color));
            }
        });
        backgroundList.setClipToPadding(false);
        backgroundList.setClipChildren(false);
        backgroundList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundList.setAdapter(stickerColorAdapter);
    }

    /**
     * With no frame the watermark sits on the photo, otherwise on the frame; with no frame bitmap
     * the existing watermark stays.
     */
    public final void applyCurrentFrame() {
        if (maskIndex == -1) {
            setWaterMarkBitmap(baseBitmap);
        } else {
            // The chosen frame is frameOverlayBitmap (setProcessedBitmaps); the watermark sits on it.
            if (frameOverlayBitmap != null) {
                setWaterMarkBitmap(frameOverlayBitmap);
            }
        }
    }

    public final void setFlipperAnimations(Animation in, Animation out) {
        viewFlipper.setInAnimation(in);
        viewFlipper.setOutAnimation(out);
    }

    /**
     * The EditorCanvasView is created in code and centered (-1 is RelativeLayout.TRUE). The fadeIn and
     * fadeOut fields actually hold the bottom-to-top slide animations.
     */
    public final void initPipViews() {
        blurEraserView = new EditorCanvasView(this);
        editorView = canvasView = toBlur = drawView = blurEraserView;
        // The photo is fitted to the screen at once; the watermark is placed from this fit.
        blurEraserView.resetImageLayout();
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        editorContainer.addView(blurEraserView, contentParams);

        viewFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        mViewFlipper = viewFlipper;
        // A flipper shows its first child; the editor opens on child 10, the main bar, with no
        // tool panel over the photo.
        viewFlipper.setDisplayedChild(10);

        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
    }

    /**
     * The old watermark is removed and rebuilt rather than updated, but its locked state is
     * carried over. It is positioned with the EditorCanvasView's offsets, so blurEraserView must already
     * exist. Clicking the new view calls togglePipWatermark.
     */
    public final void setWaterMarkBitmap(Bitmap bitmap) {
        boolean isLocked = waterMarkView == null ? false : waterMarkView.isLocked();
        stickerContainer2.removeView(waterMarkView);
        waterMarkView = null;
        EditorCanvasView drawView = blurEraserView;
        waterMarkView = new WaterMarkView(activityRef, bitmap, drawView.offsetX, drawView.offsetY,
                EditorCanvasView.getInitialScale(drawView), isLocked, () -> {
            togglePipWatermark();
        });
        stickerContainer2.addView(waterMarkView);
        waterMarkView.invalidate();
    }

    // Logs the call and skips a null intent.
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Logs the call and skips a null intent.
    public static void startActivityForResultLogged(FragmentActivity fragmentActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragmentActivity.startActivityForResult(intent, requestCode);
    }

    public final void onEditorReady() {
    }

    public final void onItemsLoaded(List<ResourceItem> items, boolean replace) {
    }

    public final void onSelectionCleared() {
    }

    /**
     * Maps a percentage a onto the range from b to c. For example, a=50, b=0, c=10 gives 5; a=0
     * gives b and a=100 gives c. Values outside 0–100 extrapolate past the ends.
     */
    public float interpolate(int a, float b, float c) {
        return (c - b) * a / 100.0f + b;
    }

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
                    ((StickerView) child).setDecorateViewSelected(false);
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
        StickerEditView controller = stickerEditView;
        if (controller == null) {
            return;
        }
        if (apply) {
            selectedSticker.setBitmapSticker(controller.getSourceBitmap());
            selectedSticker.updateSticker(0.0f, 0.0f, 0, 0, 0);
        }
        // startStickerEdit set the sticker's alpha to 0 so only the overlay showed; full opacity
        // is restored here whether or not the edit was applied.
        selectedSticker.setBitmapAlpha(255);
        overlayContainer.removeView(stickerEditView);
        stickerEditView = null;
        bottomToolbar.setVisibility(View.GONE);
        editorToolbar.setVisibility(View.VISIBLE);
        isBlurMode = false;
    }

    /**
     * A negative index is clamped to 0, so an input of -4 with both bitmaps present stores
     * effectIndex 0. Note that the blurred argument goes into frameOverlayBitmap and the preview
     * argument goes into originalBitmap.
     */
    public final void setProcessedBitmaps(int filterIndex, Bitmap blurred, Bitmap preview) {
        if (filterIndex < 0) {
            filterIndex = 0;
        }
        if (blurred != null && preview != null) {
            maskIndex = filterIndex;
            Bitmap bitmap;
            if (frameOverlayBitmap != null) {
                bitmap = frameOverlayBitmap;
                // The old bitmap is recycled before it is dropped, which makes any outside
                // reference to it unusable.
                bitmap.recycle();
            }
            frameOverlayBitmap = blurred;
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
        frameOverlayBitmap = null;
        originalBitmap = null;
        maskIndex = -1;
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
        if (removeIconBitmap == null) {
            removeIconBitmap = BitmapFactory.decodeResource(getResources(), com.photo.beauty.plus.filters.pictures.R.drawable.ic_delete);
        }
        if (scaleIconBitmap == null) {
            scaleIconBitmap = BitmapFactory.decodeResource(getResources(), com.photo.beauty.plus.filters.pictures.R.drawable.ic_zoom);
        }
        if (item.getSortOrder() == 0) {
            Bitmap bitmap = BitmapLoader.loadBitmap(this, item.name, -1);
            if (bitmap != null) {
                bitmap.getWidth();
                currentSticker = new StickerView(this, bitmap, null, removeIconBitmap, scaleIconBitmap, item.name, null, com.photo.beauty.plus.filters.pictures.R.drawable.ic_flip, com.photo.beauty.plus.filters.pictures.R.drawable.ic_addition);
                currentSticker.setTextAndStickerViewSelectedListener(StickerFragmentController.createLayerCallback(stickerContainer));
                currentSticker.setStickerViewEditModeListener(stickerEditModeListener);
                selectSticker(currentSticker);
                stickerContainer.addView(currentSticker);
                applyStickerWithOpacity(currentSticker);
            } else {
                Toast.makeText(this, getString(com.photo.beauty.plus.filters.pictures.R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else if (item.getSortOrder() == 2) {
            Bitmap bitmap = BitmapLoader.loadScaledBitmap(item.title, -1);
            if (bitmap != null) {
                currentSticker = new StickerView(this, bitmap, null, removeIconBitmap, scaleIconBitmap, item.name, item.title, com.photo.beauty.plus.filters.pictures.R.drawable.ic_flip, com.photo.beauty.plus.filters.pictures.R.drawable.ic_addition);
                currentSticker.setTextAndStickerViewSelectedListener(StickerFragmentController.createLayerCallback(stickerContainer));
                currentSticker.setStickerViewEditModeListener(stickerEditModeListener);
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
                currentSticker = new StickerView(this, bitmap, null, removeIconBitmap, scaleIconBitmap, item.name, null, com.photo.beauty.plus.filters.pictures.R.drawable.ic_flip, com.photo.beauty.plus.filters.pictures.R.drawable.ic_addition);
                currentSticker.setTextAndStickerViewSelectedListener(StickerFragmentController.createLayerCallback(stickerContainer));
                currentSticker.setStickerViewEditModeListener(stickerEditModeListener);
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
            currentSticker.setBorderStyle(ContextCompat.getColor(this, R.color.colorAccent), 10.0F);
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
        eraserView = new EraserView(this, selectedSticker);
        eraserView.setBitmapAlpha(selectedSticker.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(eraserUndoRedoListener);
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
        stickerEditView = controller;
        selectedSticker.setBitmapAlpha(0);
        overlayContainer.addView(stickerEditView);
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
     * Rebuilds frameNames together with the returned list. Non-image entries under "cut" become
     * sort-order-3 items, and subfolders of the bg directory become sort-order-0 items.
     */
    public final List<ResourceItem> loadStickerList() {
        previewImage2.setVisibility(View.GONE);
        frameNames.clear();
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
                                frameNames.add(cutFolders[i]);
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
                    frameNames.add(bgFiles[i]);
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
            InputStream in = assets.open(assetName);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * The adapter highlights the position right away on the calling thread. Decoding runs on a new
     * thread, so the highlight changes before the frame bitmap is ready.
     */
    public final void loadStickerAsync(ResourceItem resourceItem, int pos) {
        patternAdapter.updateSelection(pos);
        new Thread(() -> loadFrameBitmap(resourceItem, pos)).start();
    }

    /**
     * Resolves the result Uri to a file path, as the home screen reads a pick (a copy in the cache
     * when the Uri has no file path), and reads its EXIF orientation, which stays 0 if reading
     * fails. It then loads a bitmap scaled with limit 1000 and corrects its rotation.
     */
    public final Bitmap loadBitmapFromIntent(Intent data) {
        int orientation = 0;
        String path = ImagePickerUtils.getPathFromIntent(data);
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
        bottomLayoutTwo.setOnClickListener(this::onRestoreModeClick);
        cropPanel.setOnClickListener(this::onZoomModeClick);
    }

    /**
     * isFile chooses path decoding or Uri decoding; both get the same orientation and the same
     * 1500 limit.
     */
    public final Bitmap decodeSourceBitmap(String source, int orientation, boolean isFile) {
        if (isFile) {
            return ImagePickerUtils.decodeFile(source, orientation, 1500);
        }
        return ImagePickerUtils.decodeUri(this, Uri.parse(source), orientation, 1500);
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
                    getHardnessValueLabel(FrameEditorActivity.this).setText(progress + "");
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
     * sourceImagePath, with fromCamera choosing file or Uri decoding.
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
                FileInputStream in = openFileInput("tmp191119");
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // For -6 the saved bitmap replaces both source bitmaps directly (the canvas draws
                // blurBitmap) and dragging is enabled.
                // For -3 it is posted to addBitmapLayer, which runs after the current
                // main-thread work.
                if (fromFrame == -6) {
                    setSourceBitmaps(bitmap);
                    isDragging = true;
                } else {
                    new Handler().post(() -> addBitmapLayer(bitmap, true));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                baseBitmap = decodeSourceBitmap(sourceImagePath, sourceOrientation, fromCamera);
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

    /**
     * Back handling works in layers. Each branch closes exactly one thing and returns, so repeated
     * presses peel the UI back one step at a time.
     */
    @Override
    public void onBackPressed() {
        // Reached only when isCropOpen is false. isEditorOpen is cleared, then the first active
        // mode in the order skew, eraser, brush, alpha, blur is closed. With isBlurMode set but no
        // stickerEditView, the press is consumed with no effect.
        if (!isCropOpen) {
            isEditorOpen = false;
            if (isBlurMode) {
                if (stickerEditView != null)
                    finishSticker(false);
                return;
            }
            if (eraserMode) {
                eraserMode = false;
                if (eraserView != null) {
                    finishEraser(false);
                }
                return;
            } else if(isBrushOpen) {
                isBrushOpen = false;
                hideEraserPanel();
                return;
            }
            if (alphaMode) {
                alphaMode = false;
                hideAlphaPanel();
                return;
            }
            if (blurMode) {
                blurMode = false;
                hideBlurPanel();
                return;
            }
        }
        // isEditorOpen can only still be true here when isCropOpen was set, because the block
        // above clears it. The same mode order applies, and finishEditing is the fallback.
        if (isEditorOpen) {
            blurEraserView.resetEditing();
            if (eraserMode) {
                eraserMode = false;
                finishEraser(false);
            } else if (isBlurMode) {
                finishSticker(false);
            } else if(isBrushOpen) {
                isBrushOpen = false;
                hideEraserPanel();
            } else if(alphaMode) {
                alphaMode = false;
                hideAlphaPanel();
            } else if(blurMode) {
                blurMode = false;
                hideBlurPanel();
            } else finishEditing(false);
        } else {
            if (this.stickerCollection == null)
                this.stickerCollection = new StickerFragmentController();
            if (this.stickerManager == null)
                this.stickerManager = new TextLibController();
            textController = textLibController = stickerManager;
            stickerController = stickerCollection;
            // Fragments are asked in a fixed order. The first one that isAdded() receives the
            // back press, so earlier entries take priority over later ones.
            if (this.cropFragment != null && this.cropFragment.isAdded()) {
                this.cropFragment.cancelCrop();
            } else if (this.eraserFragment != null && this.eraserFragment.isAdded()) {
                this.eraserFragment.finishEditing();
            } else if (this.pipFragment != null && this.pipFragment.isAdded()) {
                this.pipFragment.closePip();
            } else if (this.glitchFragment != null && this.glitchFragment.isAdded()) {
                this.glitchFragment.finishEditing();
            } else if (this.frameImageFragment != null && this.frameImageFragment.isAdded()) {
                this.frameImageFragment.closeFrame();
            } else if (this.blurEraserFragment != null && this.blurEraserFragment.isAdded()) {
                blurEraserFragment.closeEditor();
            } else if (this.stickerManager == null || !this.stickerManager.hideTextLib(this.hostActivity)) {
                if (this.blurEffectFragment != null && this.blurEffectFragment.isAdded()) {
                    this.blurEffectFragment.exitEditor();
                } else if (this.borderFragment != null && this.borderFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(this.borderFragment).commit();
                } else if (this.brushFragment != null && this.brushFragment.isAdded()) {
                    this.brushFragment.notifyBackRequested();
                } else if (this.overlayFragment != null && this.overlayFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(this.overlayFragment).commit();
                } else if (this.contentFragment == null || !this.contentFragment.isAdded()) {
                    // Away from the home tab, back only switches to child 10. The activity can
                    // finish only from the home tab.
                    if (this.viewFlipper.getDisplayedChild() != 10) {
                        this.showTab(10);
                        this.selectedIndex = -1;
                    } else if (this.stickerManager == null || !this.stickerManager.removeTextLib(this.hostActivity)) {
                        if (this.stickerCollection == null || !this.stickerCollection.hideStickerFragment()) {
                            if (this.stickerManager != null && this.stickerContainer != null && TextLibController.clearSelection(this.stickerContainer)) {
                                if (this.editorToolbar.getVisibility() == View.VISIBLE) {
                                    this.editorToolbar.setVisibility(View.GONE);
                                }
                            } else this.finishEditorActivity();
                        }
                    }
                } else if (!this.contentFragment.hasPendingChanges()) {
                    this.updateEffectFragment(false);
                } else if (this.contentFragment != null && this.contentFragment.isAdded()) {
                    this.contentFragment.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView, which is why both window
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        // The init steps run in this fixed order. readIntentExtras comes after initViews and
        // initContainers, so those two cannot rely on the extras fields.
        initViews();
        initContainers();
        readIntentExtras();
        initStickerEditViews();
        setupStickerEffectControls();
        initImage();
        initPipViews();
        initFilterFragment();
        // Nothing else sets it: the adjust panel (FULL_FRAGMENT) is built by restoreEditState.
        isBlurDirty = true;
        initWatermarkViews();
        updateStickerButton();
        initFrameViews();
        setupOverlayButton();
        onSelectionCleared();

        // Saved state is applied only after every view and panel exists, and initOverlayList runs
        // after the restore.
        setupViews(savedInstanceState);

        initOverlayList();

        FileUtils.tintSeekBar(this, sizeSeekBar);
        FileUtils.tintSeekBar(this, hardnessSeekBar);
        FileUtils.tintSeekBar(this, blurLevelSeekBar);
    }

    @Override
    public void onDestroy() {
        // Each bitmap is recycled to release its pixel memory and then nulled, so later code finds
        // null instead of a recycled bitmap.
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        originalBitmap = null;
        if (frameOverlayBitmap != null) {
            frameOverlayBitmap.recycle();
        }
        frameOverlayBitmap = null;
        if (baseBitmap != null) {
            baseBitmap.recycle();
        }
        baseBitmap = null;
        if (blendBitmap != null) {
            blendBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Single click handler for all sticker-edit buttons, dispatched by view id. Done buttons pass
     * true to their finish method, while back passes false.
     */
    public void onEditStickerBtnClick(View v) {
        boolean selected = false;
        switch (v.getId()) {
            // Redo and undo act directly on eraserView, so it must already exist when these
            // buttons are visible.
            case R.id.btn_eraser_redo:
                 eraserView.redo();

                break;
            case R.id.btn_eraser_undo:
                eraserView.undo();
                break;
            case R.id.btn_eraser_sticker_done:
                selected = true;
                finishEraser(selected);
                break;
            case R.id.btn_blur_sticker_done:
                hideBlurPanel();
                break;
            // The edit toolbar is swapped for the focal zoom panel, and both seek bars are seeded
            // from the selected sticker's current values.
            case R.id.btn_sticker_focal_zoom:
                editorToolbar.setVisibility(View.GONE);
                focalZoomPanel.setVisibility(View.VISIBLE);
                focalHorizontalSeekBar.setProgress(selectedSticker.getFocalZoomHorizontal());
                focalVerticalSeekBar.setProgress(selectedSticker.getFocalZoomVertical());
                break;
            case R.id.btn_sticker_motion_blur:
                editorToolbar.setVisibility(View.GONE);
                motionBlurPanel.setVisibility(View.VISIBLE);

                // The int cast drops any fraction of the sticker's motion blur distance before it
                // is shown. Both bars are then limited to 0–100.
                int value = (int) (selectedSticker.getMotionBlurDistance() * 1.0f);
                motionDistanceSeekBar.setProgress(value);
                motionDistanceSeekBar.setMax(100);

                int progress2 = (int) (selectedSticker.getMotionBlurAngle() * 1.0f);
                motionAngleSeekBar.setProgress(progress2);
                motionAngleSeekBar.setMax(100);
                break;
            case R.id.resetSkew:
                stickerEditView.reset();
                break;
            case R.id.btn_sticker_transparent:
                showAlphaPanel();
                break;
            case R.id.btn_transparent_sticker_done:
                hideAlphaPanel();
                break;
            case R.id.btn_sticker_eraser:
                startEraser();
                break;
            case R.id.btn_sticker_blur:
                showBlurPanel();
                break;
            case R.id.btn_sticker_skew:
                startStickerEdit();
                break;
            case R.id.apply_skew:
                selected = true;
                finishSticker(selected);
                break;
            // Restores the sticker's defaultBitmap, removing any applied colour.
            case R.id.btn_frame_hair_color_none:
                selectedSticker.setColorBitmap(selectedSticker.defaultBitmap);
                break;
            case R.id.btn_frame_hair_color_back:
                hideEraserPanel();
                break;
            case R.id.btn_frame_hair_color:
                showEraserPanel();
                break;
            // The motion blur and focal zoom done buttons only swap the panels back. The values
            // were already applied to the sticker.
            case R.id.btn_motion_blur_sticker_done:
                editorToolbar.setVisibility(View.VISIBLE);
                motionBlurPanel.setVisibility(View.GONE);
                break;
            case R.id.btn_focal_zoom_sticker_done:
                editorToolbar.setVisibility(View.VISIBLE);
                focalZoomPanel.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        if (this.stickerManager == null)
            this.stickerManager = new TextLibController();
        textController = textLibController = stickerManager;
        stickerController = stickerCollection;
        if (this.stickerCollection == null)
            this.stickerCollection = new StickerFragmentController();
        // Both containers are brought to the front so that restored stickers and watermark items
        // draw above the other layers.
        if (this.stickerContainer == null) {
            this.stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            stickerLayer = stickerContainer;
            this.stickerContainer.bringToFront();
        }
        if (this.stickerContainer2 == null) {
            this.stickerContainer2 = (FrameLayout) findViewById(R.id.watermark_view_container);
            this.stickerContainer2.bringToFront();
        }
        if (this.stickerManager != null) {
            this.textController.restoreItems(this.activity, outState, this.stickerContainer, textFragmentContainerId, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Sticker items from stickerContainer are written into the same bundle that
        // onRestoreInstanceState later passes to restoreItems.
        if (this.stickerManager != null) {
            this.stickerManager.saveItems(outState, this.stickerContainer, null);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Shows the blur eraser tool. An instance already registered under the tag is reused, and a
     * new one is created and added only when the lookup returns null.
     */
    public void showBlurFragment(String blurType, Bitmap selectedBitmap, Bitmap selectedWmark) {
        FrameLayout blur_fragment = (FrameLayout) findViewById(R.id.blur_fragment_container);
        blur_fragment.bringToFront();

        // Show Blur fragment
        String tag = "blur_fragment";
        blurEraserFragment = (BlurEraserFragment) getSupportFragmentManager().findFragmentByTag(tag);
        blurEraserTool = blurEraserFragment;
        if (blurEraserTool == null) {
            blurEraserTool = BlurEraserFragment.newInstance(blurType);
            blurEraserFragment = blurEraserTool;
            blurEraserFragment.setListener(blurEraserListener);

            // The match ignores case. In eraser sticker mode the listener set just above is
            // replaced by one that writes the result into the current sticker and then removes the
            // fragment.
            if (blurType.equalsIgnoreCase("eraser_sticker")) {
                blurEraserTool.setStickerView(selectedSticker);
                // Offsets from blurEraserView let touches on the smaller bitmap map onto the
                // sticker.
                blurEraserTool.setTouchOffset(blurEraserView.getOffsetX(), blurEraserView.getOffsetY()); // Set offset touch for small bitmap
                blurEraserFragment.setListener(new ResultCallback() {
                    @Override
                    public void onApply(Bitmap bitmap) {
                        setLayerSelected(FrameEditorActivity.this, false);
                        getCurrentSticker(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        // Both callbacks clear the fragment's source bitmap before removing it.
                        getBlurEraserFragment(FrameEditorActivity.this).setSourceBitmap(null);
                        getSupportFragmentManager().beginTransaction().remove(getBlurEraserFragment(FrameEditorActivity.this)).commit();
                    }

                    @Override
                    public void onFinish(boolean cancel) {
                        getBlurEraserFragment(FrameEditorActivity.this).setSourceBitmap(null);
                        getSupportFragmentManager().beginTransaction().remove(getBlurEraserFragment(FrameEditorActivity.this)).commit();

                    }
                });
            }
            // The overlay is set only when a watermark bitmap is given, and any earlier overlay is
            // left unchanged.
            if (selectedWmark != null)
                blurEraserTool.setOverlayBitmap(selectedWmark);
            blurEraserTool.setSourceBitmap(selectedBitmap);
            getSupportFragmentManager().beginTransaction().add(R.id.blur_fragment_container, blurEraserFragment, tag).commitAllowingStateLoss();

        } else {
            // A reused fragment only gets its listener and source refreshed; blurType is not
            // applied again. For example, with currentIndex 1 it receives baseBitmap even when
            // blurBitmap is valid.
            blurEraserFragment.setListener(blurEraserListener);
            if (blurBitmap != null && !blurBitmap.isRecycled() && (currentIndex == 0 || currentIndex == 2))
                blurEraserTool.setSourceBitmap(blurBitmap);
            else blurEraserTool.setSourceBitmap(baseBitmap);
        }

    }

    /**
     * Decodes the first file inside the first subfolder of the cut asset directory. Returns null
     * if listing or opening throws IOException.
     */
    public final Bitmap loadCutBitmap() {
        try {
            String[] paths = getAssets().list("cut");
            String[] assets = getAssets().list("cut/" + paths[0]);
            InputStream istr = getAssets().open("cut/" + paths[0] + "/" + assets[0]);
            Bitmap bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The match is a substring test and the first hit wins. For example, "wood" selects
     * "dark_wood" if that entry comes first. With no match, filteredItems and the displayed frames
     * stay unchanged.
     */
    public final void selectFrameByName(String frameName) {
        int frameSelection = -1;

        for (int i = 0; i < frameNames.size(); i++) {
            if (frameNames.get(i).contains(frameName)) {
                frameSelection = i;
                break;
            }
        }

        if (frameSelection != -1) {
            filteredItems = buildFrameItems(frameNames.get(frameSelection), frameItems.get(frameSelection).getSortOrder());
            onLayersLoaded(filteredItems, false);
        }
    }

    /**
     * Show border fragment
     */
    public final void showBorderFragment() {

        // Shows the border tool. The tag lookup returns an existing instance when there is one,
        // and it is then added to the motion container together with the launch extras.
        FrameLayout motion_fragment_container = (FrameLayout) findViewById(R.id.motion_fragment_container);
        motion_fragment_container.bringToFront();

        String tag = "borderBitmapFragment";
        borderFragment = (BorderBitmapFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (borderFragment == null) {
            borderFragment = BorderBitmapFragment.newInstance();
        }
        borderFragment.setListener(new BorderBitmapFragment.BorderBitmapListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                blurEraserView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(borderFragment).commit();
                applyAdjustments(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean cancelled) {
                getSupportFragmentManager().beginTransaction().remove(borderFragment).commit();
            }
        });

        // Same source rule as the other tools: blurBitmap only when usable and currentIndex is 0
        // or 2.
        if (blurBitmap != null && !blurBitmap.isRecycled() && (currentIndex == 0 || currentIndex == 2))
            borderFragment.onBitmapSelected(blurBitmap);
        else borderFragment.onBitmapSelected(baseBitmap);
        // A fragment still attached under the tag is already shown: adding it again would throw.
        if (borderFragment.isAdded()) return;
        borderFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.motion_fragment_container, borderFragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * Load frame from assets
     */
    public final List<ResourceItem> loadFrameAssets() {
        // Hides the frame image first. Each subfolder of frames becomes one ResourceItem with id
        // -1 and sort order 3, built from the first file inside it.
        previewImage2.setVisibility(View.GONE);
        List<ResourceItem> items = new ArrayList<>();
        try {
            frameFolderNames = getAssets().list("frames");
            if (frameFolderNames != null && frameFolderNames.length > 0) {
                for (int i = 0; i < frameFolderNames.length; i++) {
                    try {
                        String[] assetsImages = getAssets().list("frames/" + frameFolderNames[i]);
                        ResourceItem frameItem = new ResourceItem(-1, "frames/" + frameFolderNames[i] + "/" + assetsImages[0]);
                        frameItem.setSortOrder(3);
                        items.add(frameItem);

                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * contentFragment must be non-null. Its image is replaced first, and then the effect fragment
     * is updated with true.
     */
    public void applyCurrentParameter() {
        contentFragment.setImage(baseBitmap, frameParameter);
        updateEffectFragment(true);
    }

    public final void showBrushFragment() {
        FrameLayout motion_fragment_container = (FrameLayout) findViewById(R.id.motion_fragment_container);
        motion_fragment_container.bringToFront();
        String tag = "brushFragment";
        brushFragment = (BrushFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (brushFragment == null) {
            brushFragment = BrushFragment.newInstance();
        }
        // On save, the brush result becomes the blur eraser bitmap, the fragment is removed, and
        // then applyAdjustments runs against this activity.
        brushFragment.setCallback(new BrushFragment.BrushCallback() {
            @Override
            public void onSave(Bitmap bitmap) {
                blurEraserView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(brushFragment).commit();
                applyAdjustments(FrameEditorActivity.this);
            }

            @Override
            public void onBack() {
                getSupportFragmentManager().beginTransaction().remove(brushFragment).commit();
            }
        });

        if (blurBitmap != null && !blurBitmap.isRecycled() && (currentIndex == 0 || currentIndex == 2)) {
            brushFragment.setSourceBitmap(blurBitmap);
        } else
            brushFragment.setSourceBitmap(baseBitmap);
        // As for the border tool: an attached brush fragment is not added a second time.
        if (brushFragment.isAdded()) return;
        brushFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.motion_fragment_container, brushFragment, "brushFragment")
                .commitAllowingStateLoss();
    }

    public final void readIntentExtras() {
        // Precondition: the launching intent must carry extras, because getExtras is dereferenced
        // directly. fromFrame defaults to 0 and hideFrame to false, while missing int keys give 0.
        intentExtras = getIntent().getExtras();
        extras = intentExtras;
        fromFrame = intentExtras.getInt("fromFrame", 0);
        sourceImagePath = intentExtras.getString("selectedImagePath");
        maxImageSize = intentExtras.getInt("MAX_SIZE");
        sourceOrientation = intentExtras.getInt("orientationImage");
        fromCamera = intentExtras.getBoolean("fromFile");
        hideFrame = intentExtras.getBoolean("hideFrame", false);
        // Setting isCropOpen skips the first flag block in onBackPressed.
        isCropOpen = true;
    }

    /**
     * Opens a system chooser for any image type. requestToken comes back with the activity result
     * so the caller can tell picks apart.
     */
    public void pickImageFromGallery(int requestToken) {

        // Create and set intent for image selection
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);

        // Start photo picking activity
        try {
            startActivityForResultLogged(this, Intent.createChooser(photoPickerIntent, "Select Picture"), requestToken);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    public void showCropFragment() {
        FrameLayout crop_fragment_container = (FrameLayout) findViewById(R.id.crop_fragment_container);
        crop_fragment_container.bringToFront();
        String tag = "crop_fragment";
        cropFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag(tag);
        // A new crop fragment gets its listener, bitmap and launch extras and is added to its
        // container. A reused one only has its listener and bitmap refreshed.
        if (cropFragment == null) {
            cropFragment = new CropFragment();
            cropFragment.setListener(cropListener);
            if (blurBitmap != null && !blurBitmap.isRecycled() && (currentIndex == 0 || currentIndex == 2)) {
                cropFragment.setBitmap(blurBitmap);
            } else
                cropFragment.setBitmap(baseBitmap);
            cropFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.crop_fragment_container, cropFragment, tag)
                    .commitAllowingStateLoss();

        } else {
            cropFragment.setListener(cropListener);
            if (blurBitmap != null && !blurBitmap.isRecycled() && (currentIndex == 0 || currentIndex == 2))
                cropFragment.setBitmap(blurBitmap);
            else cropFragment.setBitmap(baseBitmap);
        }

    }

    /**
     * Reads the uri's EXIF orientation from its content, as the home screen reads a pick. Returns
     * 0 for a null uri or when it cannot be read.
     */
    public final int readImageOrientation(Uri selectedUri) {
        if (selectedUri != null) {
            return ImagePickerUtils.getOrientation(this, selectedUri);
        }
        return 0;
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
        stickerView.setMatrix(matrix);
    }

    /**
     * Asks before leaving with unsaved changes, and the chosen button is passed to
     * onExitConfirmed.
     */
    public void confirmDiscard() {
        DialogHelper.show(this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, (dialogInterface, which) -> this.onExitConfirmed(dialogInterface, which));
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
        toolScrollView = mToolScrollView;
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
                setControlBarHeight(FrameEditorActivity.this, getToolScrollView(FrameEditorActivity.this).getHeight());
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
        textController = stickerManager = textLibController;
        stickerController = stickerCollection;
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

        // restoreEditState builds a Handler and touches views, so it is posted to the main thread;
        // it runs once onCreate has finished, after the two calls below.
        new Handler(Looper.getMainLooper()).post(() -> restoreEditState());

        initHairColorList();

        checkStickerAvailability();
    }

    /**
     * SaveTask starts for every value of i, and only the analytics event depends on it.
     * saveNormalCode is checked first, so if it equals saveQuitCode only Frame-SaveNormal is logged, and
     * any other value logs nothing.
     */
    public void saveEdit(int i) {
        new SaveTask().execute(i);
        if (i == this.saveNormalCode) {
            ActivityHelper.logEvent(this, "Frame-SaveNormal");
        } else if (i == this.saveQuitCode) {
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
                stickerView.setDecorateViewSelected(false);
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
        stickerOptionsLayout = editorToolbar;
        this.blurPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser);
        this.alphaPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);
        this.bottomToolbar = (LinearLayout) findViewById(R.id.ll_sticker_skew);
        this.blurPanel2 = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        this.blendBottomLayout = (LinearLayout) findViewById(R.id.ll_sticker_hair_color);
        this.sizeText = (TextView) findViewById(R.id.tvSizeCount);
        sizeValueText = sizeText;
        this.blurValueLabel = (TextView) findViewById(R.id.tvHardnessCount);
        hardnessValueText = blurValueLabel;
        this.sizeSeekBar = (SeekBar) findViewById(R.id.seekbar_size_cut);
        eraserSizeSeekBar = sizeSeekBar;
        this.hardnessSeekBar = (SeekBar) findViewById(R.id.seekbar_hardness_cut);
        eraserHardnessSeekBar = hardnessSeekBar;
        this.sizeSeekBar.setProgress(25);
        this.hardnessSeekBar.setProgress(75);
        this.alphaSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        this.blurLevelSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        this.brushSizePaint = (CircleSizePaint) findViewById(R.id.circleSize);
        circleSizePaint = brushSizePaint;
        this.brushSizePaint.setShow(false);
        this.cancelButton = (ImageButton) findViewById(R.id.btnBackEraser);
        this.skewToolbar = (LinearLayout) findViewById(R.id.layout_eraser);
        this.bottomLayoutTwo = (LinearLayout) findViewById(R.id.layout_redraw);
        this.cropPanel = (LinearLayout) findViewById(R.id.layout_zoom);
        this.confirmButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
        zoomButton = confirmButton;
        this.undoButton = (ImageButton) findViewById(R.id.btn_eraser_cut);
        eraseButton = undoButton;
        this.undoButton.setSelected(true);
        this.redoButton = (ImageButton) findViewById(R.id.btn_redraw_cut);
        restoreButton = redoButton;
        this.titleText = (TextView) findViewById(R.id.txt_frame_zoom);
        zoomLabel = titleText;
        this.secondTitleView = (TextView) findViewById(R.id.txt_frame_redraw);
        restoreLabel = secondTitleView;
        this.eraserLabel = (TextView) findViewById(R.id.txt_frame_eraser);
        eraseLabel = eraserLabel;
        setupSeekBarListeners();
        setupButtonListeners();
        FileUtils.tintSeekBar(this, this.alphaSeekBar);
    }

    /**
     * The image is handed to openShareScreen through AdHelper rather than being called directly.
     */
    public void loadImageFromUri(Uri uri) {
        AdHelper.runAfterAd(this, () -> FrameEditorActivity.this.openShareScreen(uri), false);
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
                    ((StickerView) childAt).setDecorateViewSelected(false);
                }
            }
        }
        stickerView.setDecorateViewSelected(true);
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
        stickerLayer = stickerContainer;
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
            setTransparentMode(true);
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
        ThumbnailAdapter adapter = this.patternAdapter = new ThumbnailAdapter(list, activity, isBackgroundList, layoutId);
        if (isBackgroundList) {
            adapter.setTitles(this.patternNames);
        }
        // The click lambda captures isBackgroundList so the handler knows which kind of list
        // raised the click.
        this.patternAdapter.setListener((item, position) -> this.onResourceClicked(isBackgroundList, item, position));
        this.patternAdapter.setSelectionListener((from, to) -> this.updateThumbnailSelection(from, to));
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(0);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        if (isBackgroundList) {
            this.previewImage2.setVisibility(8);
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
        blurEraserView.invalidate();
    }

    /**
     * When StickerCache.items is null or empty, only hasOverlays is set to false. The overlay
     * button stays as laid out and overlayAdapter stays null, so later code must check hasOverlays
     * first.
     */
    public final void initOverlayList() {
        // The overlay list is the filter panel's light table: each item's index is the drawable id
        // that the panel draws as the effect level. The "None" item (-1) has no image.
        if (StickerCache.items.isEmpty()) {
            for (int id : FilterConfig.overlayIds) {
                ResourceItem item = new ResourceItem();
                item.index = id == 0 ? -1 : id;
                item.name = "";
                StickerCache.items.add(item);
            }
        }
        List<ResourceItem> overlays = StickerCache.items;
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
        findViewById(R.id.button_overlay).setVisibility(0);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_editor_overlay_transparent);
        this.overlayAdapter = new StickerAdapter(StickerCache.items, this, R.layout.item_overlay_pattern);
        this.overlayAdapter.setListener((item, position) -> this.onBlendItemSelected(layout, item, position));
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
                filterFragmentOf(FrameEditorActivity.this).setOverlayAlpha(progress);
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
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(getFrameImageFragment(FrameEditorActivity.this)).commit();
            }
        };
        findViewById(R.id.frame_image_fragment_container).bringToFront();
        FrameImageFragment frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        this.frameImageTool = frameImageFragment;
        this.frameImageFragment = frameImageTool;
        if (frameImageFragment == null) {
            FrameImageFragment frameImageFragment2 = new FrameImageFragment();
            this.frameImageTool = frameImageFragment2;
            this.frameImageFragment = frameImageTool;
            Bitmap bitmap = this.blurBitmap;
            if (bitmap == null || bitmap.isRecycled() || !(this.currentIndex == 0 || this.currentIndex == 2)) {
                this.frameImageTool.onBitmapReceived(this.baseBitmap);
            } else {
                this.frameImageTool.onBitmapReceived(this.blurBitmap);
            }
            this.frameImageTool.setListener(frameListener);
            // Only a newly created fragment gets the intent extras before it is added under the
            // lookup tag, while a reused one keeps the extras it already had.
            this.frameImageFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_image_fragment_container, this.frameImageFragment, "frameImageFragment").commitAllowingStateLoss();
            return;
        }
        frameImageFragment.setListener(frameListener);
        Bitmap bitmap2 = this.blurBitmap;
        if (bitmap2 == null || bitmap2.isRecycled() || !(this.currentIndex == 0 || this.currentIndex == 2)) {
            this.frameImageTool.onBitmapReceived(this.baseBitmap);
        } else {
            this.frameImageTool.onBitmapReceived(this.blurBitmap);
        }
    }

    /**
     * Single onClick entry for the toolbar; it first ends any eraser session and deselects the
     * selected sticker, so those never stay active across a tool switch.
     */
    public void myClickHandler(View view) {
        finishEraser(false);
        if (selectedSticker != null) {
            selectedSticker.setDecorateViewSelected(false);
        }
        int viewId = view.getId();
        // Re-clicking the open tab's button closes it by showing tab 10 and clearing
        // selectedIndex. This test comes before the per-button branches, so it wins for every
        // button.
        if (selectedIndex == viewId) {
            showTab(10);
            selectedIndex = -1;
        } else if (viewId == R.id.button_frame_overlay) {
            showTab(10);
            selectedIndex = -1;
            showFrameOptions();
        } else if (viewId == R.id.button_overlay) {
            showTab(8);
            selectedIndex = viewId;
        } else if (viewId == R.id.button_pip_sticker) {
            // The sticker list is built when its tab is first opened.
            initShopFragment();
            // Remembers the active tool before the sticker tab replaces it, and saves the eraser
            // view's matrix so the current placement is kept.
            previousIndex = maskIndex;
            // With crop open, the processed bitmaps are cleared (mode 0, both bitmaps null) before
            // the sticker tab appears.
            if (isCropOpen) {
                setProcessedBitmaps(0, null, null);
            }
            showTab(3);
            selectedIndex = viewId;
            ActivityHelper.logEvent(this, "Frame-Sticker");
            blurEraserView.saveMatrix();
        } else if (viewId == R.id.button_pip_text) {
            showTab(10);
            if (stickerManager != null) {
                textController.openTextLib(activity, stickerContainer, textFragmentContainerId);
            }
            selectedIndex = -1;
            ActivityHelper.logEvent(this, "Frame-Text");
        } else if (viewId == R.id.button_pip_adj) {
            showTab(10);
            applyCurrentParameter();
            selectedIndex = -1;
            ActivityHelper.logEvent(this, "Frame-Adjustment");
        } else if (viewId == R.id.button_pip) {
            showTab(1);
            selectedIndex = viewId;
            ActivityHelper.logEvent(this, "Frame-FrameBtn");
        } else if (viewId == R.id.button_save_pip_image) {
            // Save and cancel both take the in-place confirm path only when isEditorOpen and
            // isCropOpen are true. Otherwise save calls saveEdit(saveNormalCode) and cancel calls
            // cancelEdit.
            if (!isCropOpen) {
                isEditorOpen = false;
            }
            if (isEditorOpen) {
                blurEraserView.confirmEdit();
                isEditorOpen = false;
                // Commits the pip edit after confirmEdit and before finishEditing(true), so the
                // confirmed state is what gets committed.
                commitPipEdit();
                finishEditing(true);
            } else {
                saveEdit(saveNormalCode);
            }
        } else if (viewId == R.id.button_cancel_pip_image) {
            if (!isCropOpen) {
                isEditorOpen = false;
            }
            if (isEditorOpen) {
                blurEraserView.resetEditing();
                discardPipEdit();
            } else {
                cancelEdit();
            }
        } else if (viewId == R.id.button_pip_layout) {
            showTab(2);
            selectedIndex = viewId;
            ActivityHelper.logEvent(this, "Frame-Tool");
        } else if (viewId == R.id.button_straighten_rotate_left) {
            // The rotate and flip buttons each pass their own fixed code to setScaleMatrix;
            // nothing else changes, so the open tab stays as it is.
            blurEraserView.setScaleMatrix(3);
        } else if (viewId == R.id.button_straighten_rotate_right) {
            blurEraserView.setScaleMatrix(2);
        } else if (viewId == R.id.button_straighten_flip_horizontal) {
            blurEraserView.setScaleMatrix(5);
        } else if (viewId == R.id.button_straighten_flip_vertical) {
            blurEraserView.setScaleMatrix(4);
        } else if (viewId == R.id.button_pip_crop) {
            showTab(10);
            showCropFragment();
            selectedIndex = -1;
            ActivityHelper.logEvent(this, "Frame-Crop");
        } else if (viewId == R.id.button_pip_blur) {
            applyBlur();
        } else if (viewId == R.id.button_pip_brush) {
            showBrushFragment();
        } else if (viewId == R.id.btnFrameEditorBorderBitmap) {
            showBorderFragment();
        } else if (viewId == R.id.button_pip_blender) {
            showTab(4);
            selectedIndex = viewId;
        } else if (viewId == R.id.btn_sticker_shop) {
            // 2311 is the request code that onActivityResult checks to apply shop results to
            // shopFragment.
            openShop(2311);
        } else if (viewId == R.id.button_pip_cut) {
            showTab(10);
            selectedIndex = -1;
            // Request code 9 brings the chosen image back to onActivityResult, which forwards it
            // to the cut screen.
            pickImageFromGallery(9);
        } else if (viewId == R.id.button_pip_dispersion) {
            showTab(10);
            selectedIndex = -1;
        } else if (viewId == R.id.button_pip_motion) {
            showMotionFragment();
        } else if (viewId == R.id.button_pip_watermark) {
            showTab(6);
            selectedIndex = viewId;
        } else if (viewId == R.id.button_pip_pip) {
            showPipFragment();
        } else if (viewId == R.id.button_pip_glitch) {
            showGlitchFragment();
        } else if (viewId == R.id.button_pip_color) {
            applyColorSplash();
        } else if (viewId == R.id.button_pip_blur_effect) {
            showEffectFragment();
        } else if (viewId == R.id.btn_sticker_echo) {
            showTab(9);
            selectedIndex = viewId;
        } else if (contentFragment != null && contentFragment.isAdded()) {
            contentFragment.myClickHandler(view);
        }
    }

    /**
     * Builds ResourceItems for one folder; sortOrder picks the source. 3 lists the bundled asset
     * folder "cut/<folder>", and 0 lists the app's files directory under bg, skipping names
     * containing ".io". Any other value returns an empty list. For example, folder "a" holding
     * "x.png" with sortOrder 3 yields one item with path "cut/a/x.png" and index -1. An
     * IOException from the asset listing is printed, and the items collected so far are returned.
     */
    public final List<ResourceItem> listAssetItems(String folderName, int sortOrder) {
        // The second preview image is revealed on every call unless an update is pending.
        if (!isPendingUpdate) {
            previewImage2.setVisibility(View.VISIBLE);
        }
        List<ResourceItem> resources = new ArrayList<>();
        if (sortOrder == 3) {
            try {
                String[] names = getAssets().list("cut/" + folderName);
                for (String name : names) {
                    String path = "cut/" + folderName + "/" + name;
                    ResourceItem res = new ResourceItem(-1, path);
                    res.setSortOrder(3);
                    resources.add(res);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (sortOrder == 0) {
            File directory = new File("/data/data/com.photo.beauty.plus.filters.pictures/files/bg/" + folderName);
            for (String name : directory.list()) {
                if (!name.contains(".io")) {
                    String path = "/data/data/com.photo.beauty.plus.filters.pictures/files/bg/" + folderName + "/" + name;
                    ResourceItem res = new ResourceItem(-1, path);
                    res.setSortOrder(0);
                    resources.add(res);
                }
            }
        }
        return resources;
    }

    /**
     * Chooses the bitmap the colour-splash fragment starts from. blurBitmap is used when it
     * exists, is not recycled and currentIndex is 0 or 2; otherwise baseBitmap is used, so an
     * index of 1 always falls back to the base image.
     */
    public final void applyColorSplash() {
        if (blurBitmap != null && !blurBitmap.isRecycled()
                && (currentIndex == 0 || currentIndex == 2)) {
            showBlurFragment("colorSplash", blurBitmap, null);
        } else {
            showBlurFragment("colorSplash", baseBitmap, null);
        }
    }

    /**
     * Adds the queued views to stickerContainer in list order, so later entries sit above earlier
     * ones. The list itself is left unchanged.
     */
    public final void attachPendingViews() {
        for (int i = 0; i < pendingViews.size(); i++) {
            stickerContainer.addView(pendingViews.get(i));
        }
    }

    /**
     * Lists the bundled "frames/<folder>" asset folder as items with index -1 and sort order 3, so
     * they use the same asset path as cut items. On an IOException the stack trace is printed and
     * whatever was collected is returned, often an empty list.
     */
    public final List<ResourceItem> listFrameAssets(String folderName) {
        List<ResourceItem> resources = new ArrayList<>();
        try {
            String[] names = getAssets().list("frames/" + folderName);
            for (String name : names) {
                String path = "frames/" + folderName + "/" + name;
                ResourceItem item = new ResourceItem(-1, path);
                item.setSortOrder(3);
                resources.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resources;
    }

    /**
     * Reopens the tool the caller asked for, based on intentExtras. Returns from the shop ("shop"
     * true) are handled first by typeItem, with deferred Handler posts so the layout and fragments
     * exist before the restore runs. Then exactly one open* flag or fallback branch acts, in the
     * fixed priority order below. The hide flags and the hint scroll are applied after that.
     */
    public final void restoreEditState() {
        boolean frameOpened = false;
        if (intentExtras.getBoolean("shop", false)) {
            String operationType = intentExtras.getString("typeItem");
            if (operationType.equals("background")) {
                // A zero delay still defers restorePackage until after the current message, that
                // is, after this method returns.
                new Handler().postDelayed(() -> restorePackage(), 0);
            } else if (operationType.equals("frame")) {
                // The frame fragment is fetched by its tag; the frame options are shown only when
                // it is missing or not added, and the restore follows 100 ms later
                // either way.
                frameImageTool =
                        (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                if (frameImageFragment == null || !frameImageFragment.isAdded()) {
                    showFrameOptions();
                }
                new Handler().postDelayed(() -> restoreFrameFragment(), 100);
                // Recorded so the blur panel below is not refreshed on top of a restored frame.
                frameOpened = true;
            } else if (operationType.equals("sticker")) {
                // Setting this flag also stops the hasFrames branch below from reopening the frame
                // options during the sticker restore.
                isCutSupported = true;
                new Handler().postDelayed(() -> restoreStickerPackage(), 50);
            }
        }

        // A fromFrame of -3 selects the pip button after 100 ms.
        if (fromFrame == -3) {
            new Handler().postDelayed(() -> selectPipButton(), 100);
        }

        if (isBlurDirty) {
            if (!frameOpened) {
                refreshBlurPanel();
            }
        }
        // Only the first true flag in this chain acts. For example, openPIP and openBlur both true
        // opens only the pip fragment. openOverlay is stored in hasPendingEdit, so other code can
        // see it, but it is only acted on when every earlier flag is false.
        boolean openTab = intentExtras.getBoolean("openMotion", false);
        boolean openPIP = intentExtras.getBoolean("openPIP", false);
        boolean openGlitch = intentExtras.getBoolean("openGlitch", false);
        boolean openSplash = intentExtras.getBoolean("openSplash", false);
        boolean openBrush = intentExtras.getBoolean("openBrush", false);
        boolean openCrop = intentExtras.getBoolean("openCrop", false);
        boolean openBlur = intentExtras.getBoolean("openBlur", false);
        hasPendingEdit = intentExtras.getBoolean("openOverlay", false);

        String selectedSticker = intentExtras.getString("selectedSticker", null);
        if (openTab) {
            showMotionFragment();
        } else if (openPIP) {
            // Each forced tool makes its toolbar button visible before opening, in case the layout
            // hides it by default.
            findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
            showPipFragment();
        } else if (openGlitch) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.VISIBLE);
            showGlitchFragment();
        } else if (openSplash) {
            findViewById(R.id.button_pip_color).setVisibility(View.VISIBLE);
            applyColorSplash();
        } else if (openBrush) {
            findViewById(R.id.button_pip_brush).setVisibility(View.VISIBLE);
            showBrushFragment();
        } else if (openCrop) {
            showCropFragment();
            refreshBlurPanel();
        } else if (openBlur) {
            applyBlur();
        } else if (hasFrames) {
            if (!isCutSupported) {
                // show frames
                showTab(10);
                selectedIndex = -1;
                showFrameOptions();
            }
        } else if (hasPendingEdit) {
            showOverlayFragment();
        } else if (selectedSticker == null || selectedSticker.equals("")) {
            int frameType = intentExtras.getInt("selectedFrameType", -1);

            intentExtras.getString("selectedPackFrame", null);

            // Type 0 applies the border resource from selectedFrameRes (default 0) and shows the
            // frame list, leaving currentMode at -2. Type 2 only shows the list, and type -2 shows
            // tab 10. The default -1 and other values change nothing.
            if (frameType == 0) {
                setBorderFrame(intentExtras.getInt("selectedFrameRes", 0));
                showFrameList();
                if (frameType == 1) {
                    currentMode = -1;
                } else if (frameType == 0) {
                    currentMode = -2;
                }
            } else if (frameType == 2) {
                showFrameList();
            } else if (frameType == -2) {
                showTab(10);
            }
        } else if (selectedSticker.equals("_default_overlay")) {
            if (defaultOverlayAdapter != null) {
                showTab(8);
                int index = intentExtras.getInt("selectedStickerPos", -1);
                if (index >= 0) {
                    if (StickerCache.items != null && StickerCache.items.size() > index) {
                        ResourceItem item = StickerCache.items.get(index);
                        filterFragment.setEffectWithLevel(true, item.index);
                        filterFragment.startRenderTask();
                        defaultOverlayAdapter.setSelectedPosition(index);
                        if (layoutManager != null) {
                            layoutManager.scrollToPosition(index);
                        }

                    }
                }
            }
        } else {
            refreshBlurPanel();
        }

        // Hide flags are applied after any tool was opened, so a tool opened by the chain above
        // can lose its toolbar button here.
        boolean hideFX = intentExtras.getBoolean("hideEffect", false);
        boolean hideBlured = intentExtras.getBoolean("hideBlur", false);
        boolean hidesGlitch = intentExtras.getBoolean("hideGlitch", false);

        if (hideFX) {
            findViewById(R.id.button_pip_blur_effect).setVisibility(View.GONE);
        }
        if (hideBlured) {
            findViewById(R.id.button_pip_blur).setVisibility(View.GONE);
        }
        if (hidesGlitch) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.GONE);
        }
        if (isCropOpen) {
            setBottomMargins(0, 0, 0, 0);
        }

        // The helper increments a stored open count and returns whether to show the hint. When it
        // does, the toolbar scrolls to the footer container after 500 ms and then to the end after
        // 1500 ms.
        boolean showHint = PrefsHelper.incrementOpenEditorCount(this);

        if (showHint) {
            LinearLayout content
                    = (LinearLayout) findViewById(R.id.square_footer_inner_container);
            toolScrollView.postDelayed(() -> scrollToChild(content), 500);
            toolScrollView.postDelayed(() -> scrollBackToStart(), 1500);
        }
    }

    /**
     * Dispatches on requestCode; each branch acts only on RESULT_OK, and other codes and results
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Shop return: a completed download reloads stickers from the returned id and selects the
        // page index that loadStickers returns. Otherwise a non-empty id selects that sticker.
        // Both need shopFragment to exist.
        if (requestCode == 2311) {
            if (resultCode == RESULT_OK) {
                if (imageReturnedIntent != null) {
                    String downloadedStickerId = imageReturnedIntent.getStringExtra("is_use_sticker");
                    if (imageReturnedIntent.getBooleanExtra("is_download_completed", false)) {
                        if (shopFragment != null) {
                            int sticker = shopFragment.loadStickers(downloadedStickerId);
                            shopFragment.refreshAdapters();
                            shopFragment.selectPage(sticker);
                        }
                    } else {
                        if (downloadedStickerId != null && !downloadedStickerId.equals("")) {
                            if (shopFragment != null) {
                                shopFragment.selectSticker(downloadedStickerId);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            // The orientation is read here, before the helper runs, so the callback below can pass
            // it on. Unlike the other branches, the result intent is dereferenced without a null
            // check.
            Uri selectedImage = imageReturnedIntent.getData();
            final int orientation = readImageOrientation(selectedImage);
            ImagePicker helper = new ImagePicker(this);
            helper.setListener(new ImagePicker.Listener() {
                @Override
                public void onPicked() {
                    // Once the helper has the image, it starts the cut screen with the image path,
                    // the orientation and a from value of -2. The cut screen's result comes back
                    // under request code 10.
                    Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", helper.path);
                    intent.putExtra("orientationImage", orientation);
                    intent.putExtra("from", -2);
                    startActivityForResultLogged(FrameEditorActivity.this, intent, 10);
                }

                @Override
                public void onLoadFinished() {
                    // The progress indicator is shown and dismissed around the helper's work
                    // through these two callbacks.
                    getProgressIndicator(FrameEditorActivity.this).dismiss();

                }

                @Override
                public void onLoadStarted() {
                    getProgressIndicator(FrameEditorActivity.this).show();
                }

                // Logs the call and skips it when there is no intent to start.
                private void startActivityForResultLogged(FragmentActivity activity, Intent intent, int requestCode) {
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
                    if (intent == null) {
                        return;
                    }
                    activity.startActivityForResult(intent, requestCode);
                }
            });
            // The same request code 9 is passed on so the helper handles this result as the
            // gallery pick.
            helper.handleResult(imageReturnedIntent, 9);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            Bitmap bitmap;
            try {
                // The cut result is read back from an app-private file by a fixed name and added
                // as a new layer. A missing file is only logged. BitmapFactory.decodeStream
                // returns null for undecodable data, and that null is passed on as it is.
                FileInputStream is = this.openFileInput("tmp191119");
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
                addBitmapLayer(bitmap, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (imagePicker != null) {
                // Request 1 results go to colorListener's handleResult, but only when that
                // listener exists.
                imagePicker.handleResult(imageReturnedIntent, 1);
            }
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            // picking was cancelled: nothing to do
        } else if (requestCode == 216 && resultCode == RESULT_OK) {
            // A newly chosen source image replaces the working bitmaps. The current sticker's
            // opacity is then reapplied, the colour selection cleared (-1) and the eraser view's
            // layout reset and redrawn, before transparent mode is turned on.
            Bitmap bitmap = loadBitmapFromIntent(imageReturnedIntent);
            setSourceBitmaps(bitmap);
            if (currentSticker != null) {
                applyStickerWithOpacity(currentSticker);
            }
            if (colorAdapter != null) {
                colorAdapter.setSelected(-1);
            }
            if (blurEraserView != null) {
                blurEraserView.resetImageLayout();
                blurEraserView.invalidate();
            }
            setTransparentMode(true);
            // The new photo is also set as the watermark's picture.
            setWaterMarkBitmap(bitmap);
        } else if (requestCode == 2312 && resultCode == RESULT_OK) {
            if (imageReturnedIntent != null) {

                // Frame shop return: applied only when the fragment tagged "frameImageFragment"
                // exists and is added. A completed download resets it before the
                // chosen id is passed in.
                frameImageTool =
                        (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                if (frameImageFragment != null && frameImageFragment.isAdded()) {
                    if (imageReturnedIntent.getBooleanExtra("is_download_completed", false)) {
                        frameImageTool.onReset();
                    }
                    String id = imageReturnedIntent.getStringExtra("is_use_sticker");
                    if (id != null && !id.equals("")) {
                        frameImageTool.onTextReceived(id);
                    }
                }
            }
            // Result of choosing a frame in the frame list.
        } else if (requestCode == 2313 && resultCode == RESULT_OK) {
            if (imageReturnedIntent != null) {
                if (imageReturnedIntent.getBooleanExtra("is_download_completed", false)) {
                    // After a download the frame list is rebuilt before the returned name is
                    // looked up, so the new frame can be found.
                    frameItems = loadStickerList();
                }
                String downloadedStickerId = imageReturnedIntent.getStringExtra("is_use_sticker");
                if (downloadedStickerId != null && !downloadedStickerId.equals("")) {
                    selectFrameByName(downloadedStickerId);
                }
            }
        } else if (requestCode == 8181 && resultCode == RESULT_OK) {
            // Both overlay results are ignored when overlayTool is null. 8181 sets the
            // overlay bitmap, and 8228 draws the new bitmap with a null matrix argument.
            if (overlayTool != null) {
                Bitmap bitmap = loadBitmapFromIntent(imageReturnedIntent);
                overlayTool.setOverlayBitmap(bitmap);
            }
        } else if (requestCode == 8228 && resultCode == RESULT_OK) {

            if (overlayTool != null) {
                Bitmap bitmap = loadBitmapFromIntent(imageReturnedIntent);
                overlayTool.drawWithMatrix(bitmap,
                        null);
            }
        }
    }

    /**
     * Static accessors like this one give ApplyBitmapTask and other callers direct access to the
     * activity's fields; the setter variants return the value they stored so they can be used
     * inside an expression.
     */
    public static int accessBlendAlphaValue(FrameEditorActivity activity) {
        return activity.blendAlphaValue;
    }

    /**
     * Static accessors like this one give ApplyBitmapTask and other callers direct access to the
     * activity's fields; the setter variants return the value they stored so they can be used
     * inside an expression.
     */
    public static int getBlendLevel(FrameEditorActivity activity) {
        return activity.blendAlphaValue;
    }

    /**
     * Dialog callback that ignores which button was pressed; the exit runs through AdHelper
     * with exitEditor passed as the action rather than being called directly.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        AdHelper.runAfterAd(this, () -> closeEditor(), false);
    }

    public static WaterMarkView accessWaterMarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    public static WaterMarkView getWatermarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    /**
     * A category click loads that category's items by name and type, stores them in categoryItems
     * and shows them with false, as a plain item list; any other click selects the resource.
     * categoryNames must line up with list positions, since position indexes it directly.
     */
    private void onResourceClicked(boolean isCategory, ResourceItem item, int position) {
        if (isCategory) {
            initPatternList(categoryItems = listAssetItems(categoryNames.get(position), item.getSortOrder()), false);
        } else {
            selectResource(item, position);
        }
    }

    public static void accessApplyOverlayBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.applyOverlayBitmap(bitmap);
    }

    public static void applyOverlayBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.applyOverlayBitmap(bitmap);
    }

    /**
     * Moves the selection marker between two thumbnail rows. Each holder is null-checked, so a
     * position without a holder is skipped. Visibility 4 is INVISIBLE, which keeps the marker's
     * space in the row, and 0 is VISIBLE.
     */
    private void updateThumbnailSelection(int previousPosition, int newPosition) {
        ThumbnailAdapter.ThumbnailHolder previousHolder = (ThumbnailAdapter.ThumbnailHolder) patternRecyclerView.findViewHolderForAdapterPosition(previousPosition);
        if (previousHolder != null) {
            previousHolder.selectMask.setVisibility(4);
        }
        ThumbnailAdapter.ThumbnailHolder newHolder = (ThumbnailAdapter.ThumbnailHolder) patternRecyclerView.findViewHolderForAdapterPosition(newPosition);
        if (newHolder != null) {
            newHolder.selectMask.setVisibility(0);
        }
    }

    public static int accessSelectedLevel(FrameEditorActivity activity) {
        return activity.selectedLevel;
    }

    /**
     * Clicking the already selected position does nothing. Position 0 clears blurBitmap, requests
     * a redraw of the blur view and hides the option layout (8 is GONE). Any other position stores
     * its value, sets it as the effect level, starts blending and shows the layout. The adapter
     * selection is updated last in both branches.
     */
    private void onBlendItemSelected(LinearLayout layout, ResourceItem item, int position) {
        if (overlayAdapter.getSelectedPosition() != position) {
            if (position == 0) {
                // Position 0 removes the effect
                blurBitmap = null;
                View blurView = this.toBlur;
                if (blurView != null) {
                    blurView.postInvalidate();
                }
                layout.setVisibility(8);
            } else {
                // The chained assignment keeps blendAlphaValue and the level passed to the blend
                // fragment equal.
                int level = blendAlphaValue = item.index;
                filterFragment.setEffectWithLevel(true, level);
                filterFragment.startRenderTask();
                layout.setVisibility(0);
            }
            overlayAdapter.setSelectedPosition(position);
        }
    }

    public static int accessSetSelectedLevel(FrameEditorActivity activity, int level) {
        activity.selectedLevel = level;
        return level;
    }

    public static int applyLevel(FrameEditorActivity activity, int level) {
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

    public static SeekBar getMotionDistanceSeekBar(FrameEditorActivity activity) {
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
        int size = getSharedPreferences(PrefsHelper.prefsName, MODE_PRIVATE).getInt("sizeEraserSticker", 50);
        int hardness = getSharedPreferences(PrefsHelper.prefsName, MODE_PRIVATE).getInt("hardnessEraser", 50);
        eraserSizeSeekBar.setProgress(size);
        eraserHardnessSeekBar.setProgress(hardness);
        // Eraser size scales up to a fifth of the sticker width
        eraserView.setSizeEraser((int) interpolate(size, 0.0F, currentSticker.stickerBitmap.getWidth() / 5));
        eraserView.setHardnessEraser(hardness);
    }

    public static boolean accessEraserActive(FrameEditorActivity activity) {
        return activity.eraserActive;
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

    public static ProgressHelper getProgressIndicator(FrameEditorActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * Reopens the full overlay category list from the back-frame button.
     */
    private void onBackFrameClicked(View view) {
        initPatternList(loadFrameAssets(), true);
    }

    public static ArrayList accessAddedViews(FrameEditorActivity activity) {
        return activity.addedViews;
    }

    public static ArrayList getPendingViews(FrameEditorActivity activity) {
        return activity.addedViews;
    }

    public static void accessReattachViews(FrameEditorActivity activity) {
        activity.reattachViews();
    }

    public static void refreshPanels(FrameEditorActivity activity) {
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
        setTransparentMode(true);
    }

    public static HorizontalScrollView accessToolScrollView(FrameEditorActivity activity) {
        return activity.toolScrollView;
    }

    public static HorizontalScrollView getToolScrollView(FrameEditorActivity activity) {
        return activity.toolScrollView;
    }

    /**
     * Type 3 items load from app assets and type 0 items decode from a file path. For any other
     * type, selectedBitmap keeps its previous value. BitmapFactory.decodeFile returns null for an
     * unreadable file, and that null is then applied.
     */
    private void loadOverlayBitmap(ResourceItem item, int position) {
        if (item.getSortOrder() == 3) {
            selectedBitmap = loadAssetBitmap(item.getName());
        } else if (item.getSortOrder() == 0) {
            selectedBitmap = BitmapFactory.decodeFile(item.getName());
        }
        // Posting to the main looper runs onOverlayLoaded on the UI thread whatever thread this
        // method runs on; position is captured for the later call.
        new Handler(Looper.getMainLooper()).post(() -> onOverlayLoaded(position));
    }

    public static EraserView accessEraserView(FrameEditorActivity activity) {
        return activity.eraserView;
    }

    public static EraserView getEraserView(FrameEditorActivity activity) {
        return activity.eraserView;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    public static TextView accessSizeValueText(FrameEditorActivity activity) {
        return activity.sizeValueText;
    }

    public static TextView getValueLabel(FrameEditorActivity activity) {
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

    public static SeekBar getMotionAngleSeekBar(FrameEditorActivity activity) {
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

    public static CircleSizePaint getBrushSizePaint(FrameEditorActivity activity) {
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

    public static TextView getHardnessValueLabel(FrameEditorActivity activity) {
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

    /**
     * Looks up the fragment by tag and stores the result, even null, in frameImageFragment. It is
     * given the package and page 0 only when it exists and m0 returns true.
     */
    private void updateFrameImageFragment() {
        String packageName = extras.getString("package");
        FrameImageFragment fragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        frameImageFragment = fragment;
        frameImageTool = frameImageFragment;
        if (fragment != null && fragment.isAdded()) {
            frameImageFragment.onIndexSelected(0);
        }
    }

    public static FrameImageFragment accessFrameImageFragment(FrameEditorActivity activity) {
        return activity.frameImageFragment;
    }

    public static FrameImageFragment getFrameImageFragment(FrameEditorActivity activity) {
        return activity.frameImageFragment;
    }

    /**
     * Loads stickers for the package named under the package key of the launch extras.
     */
    private void openStickerPackage() {
        loadPackageStickers(extras.getString("package"));
    }

    /**
     * Shows tab 1 and records the pip button id as the selected tab.
     */
    private void selectPipTab() {
        showTab(1);
        selectedIndex = com.photo.beauty.plus.filters.pictures.R.id.button_pip;
    }

    /**
     * Scrolls horizontally to the measured width of child 0 when scrollToFirstChild is true, else
     * child 1. The layout must already be measured and hold that child, since getChildAt returns
     * null for a missing index.
     */
    private void scrollToTool(LinearLayout layout) {
        toolScrollView.scrollTo(layout.getChildAt(!scrollToFirstChild ? 1 : 0).getMeasuredWidth(), 0);
    }

    /**
     * 17 is View.FOCUS_LEFT, which scrolls the tool bar back to its start.
     */
    private void scrollToStart() {
        toolScrollView.fullScroll(17);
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

    public static int setCurrentPanelId(FrameEditorActivity activity, int index) {
        activity.selectedIndex = index;
        return index;
    }

    public static SeekBar accessFocalZoomHorizontalSeekBar(FrameEditorActivity activity) {
        return activity.focalZoomHorizontalSeekBar;
    }

    public static SeekBar getFocalHorizontalSeekBar(FrameEditorActivity activity) {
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

    public static LinearLayout accessEraserToolLayout(FrameEditorActivity activity) {
        return activity.eraserToolLayout;
    }

    public static boolean accessSetBlurApplied(FrameEditorActivity activity, boolean applied) {
        activity.blurApplied = applied;
        return applied;
    }

    public static FrameLayout accessStickerEditLayout(FrameEditorActivity activity) {
        return activity.editorContainer2;
    }

    public static FrameLayout getEditorContainer(FrameEditorActivity activity) {
        return activity.editorContainer2;
    }

    public static LinearLayout accessFilterToolLayout(FrameEditorActivity activity) {
        return activity.filterToolLayout;
    }

    public static SeekBar accessFocalZoomVerticalSeekBar(FrameEditorActivity activity) {
        return activity.focalZoomVerticalSeekBar;
    }

    public static SeekBar getFocalVerticalSeekBar(FrameEditorActivity activity) {
        return activity.focalZoomVerticalSeekBar;
    }

    public static LinearLayout accessTextToolLayout(FrameEditorActivity activity) {
        return activity.textToolLayout;
    }

    public static boolean accessStickerSelected(FrameEditorActivity activity) {
        return activity.stickerSelected;
    }

    public static boolean isStickerActive(FrameEditorActivity activity) {
        return activity.stickerSelected;
    }

    public static RelativeLayout accessMotionBlurLayout(FrameEditorActivity activity) {
        return activity.motionBlurLayout;
    }

    public static RelativeLayout getMotionBlurPanel(FrameEditorActivity activity) {
        return activity.motionBlurLayout;
    }

    public static boolean accessSetStickerSelected(FrameEditorActivity activity, boolean selected) {
        activity.stickerSelected = selected;
        return selected;
    }

    public static boolean setLayerSelected(FrameEditorActivity activity, boolean selected) {
        activity.stickerSelected = selected;
        return selected;
    }

    public static LinearLayout accessStickerOptionsLayout(FrameEditorActivity activity) {
        return activity.stickerOptionsLayout;
    }

    public static LinearLayout getFrameOptionsLayout(FrameEditorActivity activity) {
        return activity.stickerOptionsLayout;
    }

    public static RelativeLayout accessFocalZoomLayout(FrameEditorActivity activity) {
        return activity.focalZoomLayout;
    }

    public static RelativeLayout getFocalZoomPanel(FrameEditorActivity activity) {
        return activity.focalZoomLayout;
    }

    public static void accessResetTools(FrameEditorActivity activity) {
        activity.resetTools();
    }

    public static void triggerEraserReset(FrameEditorActivity activity) {
        activity.resetTools();
    }

    public static StickerView accessCurrentSticker(FrameEditorActivity activity) {
        return activity.currentSticker;
    }

    public static StickerView getCurrentSticker(FrameEditorActivity activity) {
        return activity.currentSticker;
    }

    public static StickerView accessSetCurrentSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.currentSticker = sticker;
        return sticker;
    }

    public static StickerView setCurrentSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.currentSticker = sticker;
        return sticker;
    }

    public static void accessShowStickerTools(FrameEditorActivity activity, boolean show) {
        activity.panelVisible = show;
    }

    public static void setPanelVisible(FrameEditorActivity activity, boolean show) {
        activity.panelVisible = show;
    }

    public static StickerView accessErasingSticker(FrameEditorActivity activity) {
        return activity.erasingSticker;
    }

    public static StickerView accessSetErasingSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.erasingSticker = sticker;
        return sticker;
    }

    public static StickerView.StickerEditModeListener accessStickerListener(FrameEditorActivity activity) {
        return activity.stickerEditModeListener;
    }

    public static StickerView.StickerEditModeListener getStickerListener(FrameEditorActivity activity) {
        return activity.stickerEditModeListener;
    }

    public static GPUImage accessFilterGpuImage(FrameEditorActivity activity) {
        return activity.filterGpuImage;
    }

    /**
     * Blends the bitmap with a solid color through the GPU image, then runs it through a filter chain.
     */
    public Bitmap createFilteredBackground(Bitmap bitmap, int color) {
        gpuImage.setImage(bitmap);
        // A new ARGB_8888 bitmap the size of the input, kept in colorBitmap; each call replaces
        // the previous one.
        colorBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(colorBitmap);
        GPUImageTwoInputFilter filter = new GPUImageColorBlendFilter();
        filter.setBitmap(colorBitmap);
        gpuImage.setFilter(filter);
        // The color fill goes into colorBitmap after the filter has been given it and set on
        // gpuImage, but before the result is read back.
        canvas.drawColor(color);
        Bitmap filtered = gpuImage.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888, true);
        FilterChain chain = new FilterChain();
        // The filtered bitmap is copied to a mutable ARGB_8888 bitmap and run through a chain
        // holding one FilterEffect with argument 50; the chain's output is returned.
        chain.addFilter(new FilterEffect(50));
        return chain.applyAll(filtered.copy(Bitmap.Config.ARGB_8888, true));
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
                initPatternList(overlayItems = listFrameAssets(frameFolderNames[0]), false);
            } else {
                showOverlayList(overlayCategories, true);
            }
        }
    }

    /**
     * Applies the shared stickerProgress value to the given sticker.
     */
    public final void applyStickerProgress(StickerView sticker) {
        scaleSticker(sticker, stickerProgress);
    }

    /**
     * Each seek bar is stored in its field and given stickerSeekBarListener in one expression. The
     * listener value at call time is what gets attached, so stickerSeekBarListener must be
     * assigned before this runs.
     */
    public final void setupStickerEffectControls() {
        motionBlurLayout = (RelativeLayout) findViewById(com.photo.beauty.plus.filters.pictures.R.id.ll_sticker_edit_motion_blur);
        motionBlurPanel = motionBlurLayout;
        focalZoomLayout = (RelativeLayout) findViewById(com.photo.beauty.plus.filters.pictures.R.id.ll_sticker_edit_focal_zoom);
        focalZoomPanel = focalZoomLayout;
        (motionBlurDistanceSeekBar = (SeekBar) findViewById(com.photo.beauty.plus.filters.pictures.R.id.seekbar_sticker_motion_blur_distance))
                .setOnSeekBarChangeListener(stickerSeekBarListener);
        (motionBlurAngleSeekBar = (SeekBar) findViewById(com.photo.beauty.plus.filters.pictures.R.id.seekbar_sticker_motion_blur_angle))
                .setOnSeekBarChangeListener(stickerSeekBarListener);
        (focalZoomHorizontalSeekBar = (SeekBar) findViewById(com.photo.beauty.plus.filters.pictures.R.id.seekbar_sticker_focal_zoom_horizontal))
                .setOnSeekBarChangeListener(stickerSeekBarListener);
        (focalZoomVerticalSeekBar = (SeekBar) findViewById(com.photo.beauty.plus.filters.pictures.R.id.seekbar_sticker_focal_zoom_vertical))
                .setOnSeekBarChangeListener(stickerSeekBarListener);
        motionDistanceSeekBar = motionBlurDistanceSeekBar;
        motionAngleSeekBar = motionBlurAngleSeekBar;
        focalHorizontalSeekBar = focalZoomHorizontalSeekBar;
        focalVerticalSeekBar = focalZoomVerticalSeekBar;
    }

    // Editor state read and written through the accessors below.
    public boolean panelVisible;
    public boolean saveTransparent;
    public int controlBarHeight;

    // Accessors the listeners and the canvas call; each names the one field that holds the thing.
    public static StickerView getSelectedSticker(FrameEditorActivity activity) {
        return activity.selectedSticker;
    }

    public static StickerView setSelectedSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.selectedSticker = sticker;
        return sticker;
    }

    public static LinearLayout getBlurPanel(FrameEditorActivity activity) {
        return activity.blurPanel2;
    }

    public static LinearLayout getShapePanel(FrameEditorActivity activity) {
        return activity.alphaPanel;
    }

    public static LinearLayout getEraserPanel(FrameEditorActivity activity) {
        return activity.blendBottomLayout;
    }

    public static View getStickerControlsLayout(FrameEditorActivity activity) {
        return activity.bottomToolbar;
    }

    public static CropFragment getCropFragment(FrameEditorActivity activity) {
        return activity.cropFragment;
    }

    public static EraserFragment getEraserFragment(FrameEditorActivity activity) {
        return activity.eraserFragment;
    }

    public static BlurEffectFragment getBlurEffectFragment(FrameEditorActivity activity) {
        return activity.blurEffectFragment;
    }

    public static BlurEraserFragment getBlurEraserFragment(FrameEditorActivity activity) {
        return activity.blurEraserFragment;
    }

    public static OverlayFragment overlayFragmentOf(FrameEditorActivity activity) {
        return activity.overlayFragment;
    }

    public static GlitchFragment getGlitchFragment(FrameEditorActivity activity) {
        return activity.glitchFragment;
    }

    public static PipFragment getPipFragment(FrameEditorActivity activity) {
        return activity.pipFragment;
    }

    public static FilterFragment filterFragmentOf(FrameEditorActivity activity) {
        return activity.filterFragment;
    }

    public static FilterFragment getOverlayController(FrameEditorActivity activity) {
        return activity.filterFragment;
    }

    public static AdjustFragment fullFragmentOf(FrameEditorActivity activity) {
        return activity.contentFragment;
    }

    public static GPUImage gpuImageOf(FrameEditorActivity activity) {
        return activity.gpuImage;
    }

    public static int getFocusedIndex(FrameEditorActivity activity) {
        return activity.currentFrameSelection;
    }

    public static float getAdHeight(FrameEditorActivity activity) {
        return activity.adHeight;
    }

    public static int getLastFrameIndex(FrameEditorActivity activity) {
        return activity.fromFrame;
    }

    // Set before a save when either canvas paint is see-through, so the file keeps transparency.
    public static boolean isSaveTransparent(FrameEditorActivity activity) {
        return activity.saveTransparent;
    }

    public static void setSaveTransparent(FrameEditorActivity activity, boolean transparent) {
        activity.saveTransparent = transparent;
    }

    // Height of the tool bar at the bottom, measured once it is laid out; the canvas fits above it.
    public static int getControlBarHeight(FrameEditorActivity activity) {
        return activity.controlBarHeight;
    }

    public static void setControlBarHeight(FrameEditorActivity activity, int height) {
        activity.controlBarHeight = height;
    }

    // While a sticker is in edit mode, pinches scale the photo about the view centre.
    public static boolean isPanelVisible(FrameEditorActivity activity) {
        return activity.panelVisible;
    }

    public static boolean hasSelectedSticker(FrameEditorActivity activity) {
        return activity.selectedSticker != null;
    }

    public static void showBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.editorView.setBlurEraserBitmap(bitmap);
    }

    // Re-runs the chosen filter on the photo a tool has just replaced, as cropToRect does.
    public static void applyAdjustments(FrameEditorActivity activity) {
        if (activity.filterFragment != null && activity.frameParameter != null) {
            activity.filterFragment.applyFilterAt(activity.currentFrameSelection, activity.frameParameter);
        }
        activity.editorView.invalidate();
    }

    // Entering sticker edit mode swaps in the sticker header and hides the bars; leaving restores them.
    public static void applyEditState(FrameEditorActivity activity, boolean editing) {
        if (editing) {
            activity.showAdPanel();
        } else {
            activity.restoreEditorHeader();
            activity.animateOptionBars();
        }
    }

    public static void updateStickerView(FrameEditorActivity activity) {
        activity.invalidateStickers();
    }

    public final void resetTools() {
        hideAlphaPanel();
        hideBlurPanel();
        hideEraserPanel();
    }

    public final void hideEditorPanel() {
        isEditorOpen = false;
        applyEditState(this, false);
    }

    public final void onLayerChanged() {
        showTab(10);
        selectedIndex = -1;
    }

    // Selection borders would otherwise be drawn into the flattened photo.
    public final void commitPipEdit() {
        deselectAllStickers();
    }

    public final void discardPipEdit() {
        removeStickerViews();
        finishEditing(false);
    }

    // The picked frame becomes the frame of the photo, its see-through part the mask.
    public void applyOverlayBitmap(Bitmap frame) {
        if (frame != null) {
            updateFrameBitmap(frame, 0);
        }
    }

    public final void applyOverlay(int position, Bitmap frame, Bitmap mask) {
        selectedOverlayIndex = position;
        if (frame != null) {
            setProcessedBitmaps(position, frame, mask);
        }
    }

    // The watermark is placed against the frame, as applyCurrentFrame does for framed photos.
    public final void applyOverlay(Bitmap frame) {
        setWaterMarkBitmap(frame);
        blurEraserView.invalidate();
    }

    // The mask is opaque where the frame is see-through, so the photo shows only in the window.
    public final Bitmap processOverlayBitmap(Bitmap frame) {
        Bitmap mask = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 255}));
        new Canvas(mask).drawBitmap(frame, 0, 0, paint);
        return mask;
    }

    // A frame package picked in the shop: its frames are listed at once.
    public final void loadPackage(String packageName) {
        initPatternList(listAssetItems(packageName, 0), false);
    }

    public final void showPage(int page) {
        if (frameImageFragment != null) {
            frameImageFragment.onIndexSelected(page);
        }
    }

    public final void loadPackageStickers(String packageName) {
        if (shopFragment != null) {
            shopFragment.selectPage(shopFragment.loadStickers(packageName));
        }
        showTab(3);
    }

    // Second names for methods above; each hands on to the method that does the work.
    public final void applyFrameBitmap(Bitmap bitmap, int index) {
        updateFrameBitmap(bitmap, index);
    }

    public final void applyFrameItems(List<ResourceItem> items, boolean replace) {
        initPatternList(items, replace);
    }

    public final void onLayersLoaded(List<ResourceItem> items, boolean replace) {
        initPatternList(items, replace);
    }

    public final void applyStickerWithOpacity(StickerView sticker) {
        applyStickerProgress(sticker);
    }

    public final List<ResourceItem> buildFrameItems(String folderName, int sortOrder) {
        return listAssetItems(folderName, sortOrder);
    }

    public final void checkStickerAvailability() {
        updateStickerButton();
    }

    public final void invalidateDrawingView() {
        invalidateBlurView();
    }

    public final List<ResourceItem> loadCategories() {
        return loadStickerList();
    }

    public final void loadFrameBitmap(ResourceItem item, int position) {
        loadOverlayBitmap(item, position);
    }

    public final List<ResourceItem> loadOverlayCategories() {
        return loadFrameAssets();
    }

    public final void onFrameTabClick(View view) {
        onCategoriesClicked(view);
    }

    public final void pickImage(int requestCode) {
        openShop(requestCode);
    }

    public final void reattachViews() {
        attachPendingViews();
    }

    public final void refreshBlurPanel() {
        showFullFragment();
    }

    public final void restoreFrameFragment() {
        updateFrameImageFragment();
    }

    public final void restorePackage() {
        openFramePackage();
    }

    public final void restoreStickerPackage() {
        openStickerPackage();
    }

    public final void scrollToChild(LinearLayout layout) {
        scrollToTool(layout);
    }

    public final void scrollBackToStart() {
        scrollToStart();
    }

    public final void selectPipButton() {
        selectPipTab();
    }

    public final void selectSticker(StickerView sticker) {
        selectStickerView(sticker);
    }

    public final void setBorderFrame(int position) {
        selectBlendPattern(position);
    }

    public final void setFrameBitmaps(int index, Bitmap frame, Bitmap mask) {
        setProcessedBitmaps(index, frame, mask);
    }

    public final void setTransparentMode(boolean visible) {
        processTransparency(visible);
    }

    public final void showEraserMode() {
        initEraserControls();
    }

    public final void showFrameList() {
        showOverlayTab();
    }

    public final void showFrameOptions() {
        initFrameImageFragment();
    }

    public final void showLoadError() {
        showWarningMessage();
    }

    public final void togglePipWatermark() {
        toggleWatermarkTab();
    }

    public final void updateEraserControls() {
        resetTextStyles();
    }

    public final Bitmap colorizeBitmap(Bitmap bitmap, int color) {
        return createFilteredBackground(bitmap, color);
    }

    public final void finishEditorActivity() {
        closeEditor();
    }

    public final void resetStickerSelection(HiddenEditAdapter adapter, View view) {
        onRemoveWatermarkClicked(adapter, view);
    }

    public final void showResourceList(List<ResourceItem> items, boolean replace) {
        initPatternList(items, replace);
    }

    public final void onBackClick(View view) {
        onBackClicked(view);
    }

    public final void onEraserModeClick(View view) {
        onEraseModeClicked(view);
    }

    public final void onRestoreModeClick(View view) {
        onRestoreModeClicked(view);
    }

    public final void onZoomModeClick(View view) {
        onZoomModeClicked(view);
    }

    public final void handleSavedUri(Uri uri) {
        openShareScreen(uri);
    }

    public final void onFullFragmentReady() {
        onEditorReady();
    }

    public final void updateOverlayState(boolean visible) {
        processTransparency(visible);
    }

    public final void cancelEdit() {
        confirmDiscard();
    }

    public final void selectResource(ResourceItem item, int position) {
        loadStickerAsync(item, position);
    }

    public final void showOverlayList(List<ResourceItem> items, boolean replace) {
        initPatternList(items, replace);
    }

    public static WaterMarkView getWaterMarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    public static void safeStartActivity(Activity activity, Intent intent) {
        startActivityLogged(activity, intent);
    }
}
