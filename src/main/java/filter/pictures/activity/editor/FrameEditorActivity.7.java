/*
 * Hosts the frame editor screen. onCreate runs a fixed chain of init steps that reads the launch
 * extras, builds views, toolbars and adapters, and then restores any saved state. Each editing
 * tool is a fragment placed in its own container, which is brought to the front first. Most tools
 * receive blurBitmap when it is usable and currentIndex is 0 or 2, and baseBitmap otherwise. The
 * back key goes through a priority chain: mode flags, open fragments, the text library, the tab
 * flipper and sticker selection, and only then finishes the activity.
 */
package filter.pictures.activity.editor;

import app.blur.effect.BlurEffectFragment;
import app.blur.effect.ResultCallback;
import app.blur.effect.BlurEraserFragment;
import app.blur.effect.BorderBitmapFragment;
import app.blur.effect.BrushFragment;
import app.blur.effect.EraserFragment;
import app.blur.effect.GlitchFragment;
import app.blur.effect.OverlayFragment;
import app.blur.effect.PipFragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.crop.CropFragment;
import app.crop.EditCallbacks;
import app.crop.FrameImageFragment;
import eraser.EraserView;
import app.filters.ui.ColorHorizontalAdapter;
import app.ui.helpers.TextLibController;
import app.imageutil.FileUtils;
import imageutil.UriUtils;
import app.blur.effect.ImagePicker;
import skew.SkewController;
import app.sticker.ItemClickListener;
import app.sticker.ResourceItem;
import app.sticker.StickerFragmentController;
import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.sticker.StickerView;
import com.photo.editor.view.CircleSizePaint;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ItemClickListener so that resource and sticker lists can report picks back to this
 * activity, which owns all the editor state in its fields.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FrameEditorActivity extends FragmentActivity implements ItemClickListener {
    /**
     * Main editing fragment. Back handling checks hasPendingChanges on it to choose between its
     * own back handling and updateEffectFragment(false).
     */
    public EditCallbacks contentFragment;
    public ImageView frameImageView;
    public OverlayFragment blendFilterHolder;
    public boolean fromState;
    public boolean hasFrames;
    public StickerView currentSticker;
    public SkewController skewController;
    public View overlayView;
    /**
     * Background load task. It is cancelled with cancel(true) whenever the activity stops.
     */
    public MyAsyncTask loadTask;
    public View bottomBarView;
    public TextView titleText;
    public String currentToolName;
    public boolean fromCamera;
    public CropFragment cropFragment;
    /**
     * Reset to -1 when back returns the flipper to child 10.
     */
    public int selectedIndex;
    public FrameImageFragment adjustFragment;
    /**
     * originalBitmap, previewBitmap and baseBitmap are recycled and nulled in onDestroy, so
     * nothing may use them after that.
     */
    public Bitmap originalBitmap;
    public GlitchFragment filterAdapter;
    public Bitmap previewBitmap;
    public BlurEffectFragment effectFragment;
    /**
     * Fallback image for the crop, brush, border and blur eraser fragments whenever blurBitmap is
     * not chosen.
     */
    public Bitmap baseBitmap;
    public PipFragment filterAdapter2;
    public BorderBitmapFragment brushFragment;
    public BrushFragment brushAdapter;
    /**
     * Preferred source image, used only when it is non-null, not recycled and currentIndex is 0 or
     * 2.
     */
    public Bitmap blurBitmap;
    public EraserFragment blurFragment2;
    /**
     * Passed with baseBitmap to contentFragment.setImage in applyCurrentParameter.
     */
    public Parameter frameParameter;
    public int fromFrame;
    public BlurEraserFragment blendAdapter;
    public SeekBar sizeSeekBar;
    public SeekBar hardnessSeekBar;
    public TextView blurValueLabel;
    public TextView sizeText;
    public CircleSizePaint brushSizePaint;
    public LinearLayout editorToolbar;
    public LinearLayout bottomToolbar;
    public LinearLayout skewToolbar;
    public LinearLayout bottomLayoutTwo;
    public ImagePicker shareHelper;
    public ImageButton eraserRedoButton;
    public SeekBar alphaSeekBar;
    public EraserView eraserView;
    public int eraserSize;
    /**
     * Its touch offsets are copied into the eraser sticker fragment, and resetEditing is called on
     * it when back is pressed with the editor open.
     */
    public DrawView blurEraserView;
    /**
     * Target sticker for the focal zoom, motion blur and colour buttons; it must be set before
     * those buttons are pressed.
     */
    public StickerView selectedSticker;
    public Bundle intentExtras;
    public RelativeLayout motionBlurPanel;
    public LinearLayoutManager frameLayoutManager;
    public RelativeLayout focalZoomPanel;
    public SeekBar motionDistanceSeekBar;
    /**
     * stickerCollection and stickerManager are created lazily in onBackPressed and
     * onRestoreInstanceState if they are still null.
     */
    public StickerFragmentController stickerCollection;
    public SeekBar motionAngleSeekBar;
    public boolean isDragging;
    public SeekBar blurLevelSeekBar;
    public boolean blurVisible;
    public FrameLayout stickerContainer;
    public SeekBar focalHorizontalSeekBar;
    public boolean isBlurEnabled;
    public FrameLayout stickerContainer2;
    public SeekBar focalVerticalSeekBar;
    public boolean hideFrame;
    public ColorHorizontalAdapter colorAdapter;
    public View canvasView;
    public TextLibController stickerManager;
    public Bitmap blendBitmap;
    public Bitmap gpuImageBitmap;
    public float bottomOffset;
    /**
     * Child 10 is treated as the home tab: back from any other child returns to it first.
     */
    public ViewFlipper viewFlipper;
    /**
     * Overwritten by loadFrameAssets with the folder names found under the frames asset directory.
     */
    public String[] toolNames;
    public final int defaultMode;
    public int maxImageSize;
    public FragmentActivity hostActivity;
    public Context context;
    /**
     * Only values 0 and 2 allow blurBitmap to be handed to tool fragments.
     */
    public int currentIndex;
    /**
     * Container id passed to restoreItems when stickers are rebuilt from saved state.
     */
    public int pipFragmentContainerId;
    public CropFragment.CropCallback cropListener;
    /**
     * Indexed in parallel with frameItems: selectFrameByName takes the name and the sort order
     * from the same index.
     */
    public List<String> frameNames;
    public boolean advanceMode;
    /**
     * The flags below choose which panel the back key closes. At most the first matching one is
     * handled per press.
     */
    public boolean isEditorOpen;
    public boolean isBlurMode;
    public boolean eraserMode;
    public boolean isBrushOpen;
    public boolean alphaMode;
    public boolean blurMode;
    public boolean isCropOpen;
    public List<ResourceItem> frameItems;
    public List<ResourceItem> filteredItems;
    public List<ResourceItem> defaultFrames;
    public int selectedTool;
    public boolean hasPendingEdit;
    public boolean hasChanges;
    public ArrayList<View> tabButtons;
    public int canvasHeight;
    public int blendAlphaValue;
    public float touchOffsetX;
    public boolean isCutSupported;
    public ResultCallback blendListener;

    /**
     * Back handling works in layers. Each branch closes exactly one thing and returns, so repeated
     * presses peel the UI back one step at a time.
     */
    @Override
    public void onBackPressed() {
        // Reached only when isCropOpen is false. isEditorOpen is cleared, then the first active
        // mode in the order skew, eraser, brush, alpha, blur is closed. With isBlurMode set but no
        // skewController, the press is consumed with no effect.
        if (!isCropOpen) {
            isEditorOpen = false;
            if (isBlurMode) {
                if (skewController != null)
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
        // above clears it. The same mode order applies, and closeEditorOverlay is the fallback.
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
            } else closeEditorOverlay();
        } else {
            if (this.stickerCollection == null)
                this.stickerCollection = new StickerFragmentController();
            if (this.stickerManager == null)
                this.stickerManager = new TextLibController();
            // Fragments are asked in a fixed order. The first one whose m0() is true receives the
            // back press, so earlier entries take priority over later ones.
            if (this.cropFragment != null && this.cropFragment.m0()) {
                this.cropFragment.onBackPressed();
            } else if (this.blurFragment2 != null && this.blurFragment2.m0()) {
                this.blurFragment2.onBackPressed();
            } else if (this.filterAdapter2 != null && this.filterAdapter2.m0()) {
                this.filterAdapter2.onBackPressed();
            } else if (this.filterAdapter != null && this.filterAdapter.m0()) {
                this.filterAdapter.onBackPressed();
            } else if (this.adjustFragment != null && this.adjustFragment.m0()) {
                this.adjustFragment.onBackPressed();
            } else if (this.blendAdapter != null && this.blendAdapter.m0()) {
                blendAdapter.onBackPressed();
            } else if (this.stickerManager == null || !this.stickerManager.hideTextLib(this.hostActivity)) {
                if (this.effectFragment != null && this.effectFragment.m0()) {
                    this.effectFragment.onBackPressed();
                } else if (this.brushFragment != null && this.brushFragment.m0()) {
                    this.brushFragment.onBackPressed();
                } else if (this.brushAdapter != null && this.brushAdapter.m0()) {
                    this.brushAdapter.onBackPressed();
                } else if (this.blendFilterHolder != null && this.blendFilterHolder.m0()) {
                    this.blendFilterHolder.onBackPressed();
                } else if (this.contentFragment == null || !this.contentFragment.m0()) {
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
                } else if (this.contentFragment != null && this.contentFragment.m0()) {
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
        // initStickerPanels, so those two cannot rely on the extras fields.
        initViews();
        initStickerPanels();
        readIntentExtras();
        initBlurControls();
        initFrameViews2();
        initImage();
        initPipViews();
        initBlurFragment();
        initToolbars();
        initDrawing();
        initFrameViews();
        initStickerViews();
        onSelectionCleared();

        // Saved state is applied only after every view and panel exists, and initAdapters runs
        // after the restore.
        restoreSavedState(savedInstanceState);

        initAdapters();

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
        if (previewBitmap != null) {
            previewBitmap.recycle();
        }
        previewBitmap = null;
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
                skewController.reset();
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
        if (this.stickerCollection == null)
            this.stickerCollection = new StickerFragmentController();
        // Both containers are brought to the front so that restored stickers and watermark items
        // draw above the other layers.
        if (this.stickerContainer == null) {
            this.stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            this.stickerContainer.bringToFront();
        }
        if (this.stickerContainer2 == null) {
            this.stickerContainer2 = (FrameLayout) findViewById(R.id.watermark_view_container);
            this.stickerContainer2.bringToFront();
        }
        if (this.stickerManager != null) {
            this.stickerManager.restoreItems(this.hostActivity, outState, this.stickerContainer, pipFragmentContainerId, null);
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
        blendAdapter = (BlurEraserFragment) t().d(tag);
        if (blendAdapter == null) {
            blendAdapter = BlurEraserFragment.newInstance(blurType);
            blendAdapter.setListener(blendListener);

            // The match ignores case. In eraser sticker mode the listener set just above is
            // replaced by one that writes the result into the current sticker and then removes the
            // fragment.
            if (blurType.equalsIgnoreCase("eraser_sticker")) {
                blendAdapter.setStickerView(selectedSticker);
                // Offsets from blurEraserView let touches on the smaller bitmap map onto the
                // sticker.
                blendAdapter.setTouchOffset(blurEraserView.getOffsetX(), blurEraserView.getOffsetY()); // Set offset touch for small bitmap
                blendAdapter.setListener(new ResultCallback() {
                    @Override
                    public void onApply(Bitmap bitmap) {
                        setLayerSelected(FrameEditorActivity.this, false);
                        getCurrentSticker(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        // Both callbacks clear the fragment's source bitmap before removing it.
                        getBlendAdapter(FrameEditorActivity.this).setSourceBitmap(null);
                        t().a().p(getBlendAdapter(FrameEditorActivity.this)).g();
                    }

                    @Override
                    public void onFinish(boolean cancel) {
                        getBlendAdapter(FrameEditorActivity.this).setSourceBitmap(null);
                        t().a().p(getBlendAdapter(FrameEditorActivity.this)).g();

                    }
                });
            }
            // The overlay is set only when a watermark bitmap is given, and any earlier overlay is
            // left unchanged.
            if (selectedWmark != null)
                blendAdapter.setOverlayBitmap(selectedWmark);
            blendAdapter.setSourceBitmap(selectedBitmap);
            t().a().c(R.id.blur_fragment_container, blendAdapter, tag).h();

        } else {
            // A reused fragment only gets its listener and source refreshed; blurType is not
            // applied again. For example, with currentIndex 1 it receives baseBitmap even when
            // blurBitmap is valid.
            blendAdapter.setListener(blendListener);
            if (blurBitmap != null && !blurBitmap.isRecycled() && (currentIndex == 0 || currentIndex == 2))
                blendAdapter.setSourceBitmap(blurBitmap);
            else blendAdapter.setSourceBitmap(baseBitmap);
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
            return BitmapFactory.decodeStream(istr);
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
            applyFrameItems(filteredItems, false);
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
        brushFragment = (BorderBitmapFragment) t().d(tag);
        if (brushFragment == null) {
            brushFragment = BorderBitmapFragment.newInstance();
        }
        brushFragment.setListener(new BorderBitmapFragment.BorderBitmapListener() {
        });

        // Same source rule as the other tools: blurBitmap only when usable and currentIndex is 0
        // or 2.
        if (blurBitmap != null && !blurBitmap.isRecycled() && (currentIndex == 0 || currentIndex == 2))
            brushFragment.onBitmapSelected(blurBitmap);
        else brushFragment.onBitmapSelected(baseBitmap);
        brushFragment.B1(getIntent().getExtras());
        t().a()
                .c(R.id.motion_fragment_container, brushFragment, tag)
                .h();
    }

    /**
     * Load frame from assets
     */
    public final List<ResourceItem> loadFrameAssets() {
        // Hides the frame image first. Each subfolder of frames becomes one ResourceItem with id
        // -1 and sort order 3, built from the first file inside it.
        frameImageView.setVisibility(View.GONE);
        List<ResourceItem> items = new ArrayList<>();
        try {
            toolNames = getAssets().list("frames");
            if (toolNames != null && toolNames.length > 0) {
                for (int i = 0; i < toolNames.length; i++) {
                    try {
                        String[] assetsImages = getAssets().list("frames/" + toolNames[i]);
                        ResourceItem frameItem = new ResourceItem(-1, "frames/" + toolNames[i] + "/" + assetsImages[0]);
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
        brushAdapter = (BrushFragment) t().d(tag);
        if (brushAdapter == null) {
            brushAdapter = BrushFragment.newInstance();
        }
        // On save, the brush result becomes the blur eraser bitmap, the fragment is removed, and
        // then applyAdjustments runs against this activity.
        brushAdapter.setCallback(new BrushFragment.BrushCallback() {
            @Override
            public void onSave(Bitmap bitmap) {
                blurEraserView.setBlurEraserBitmap(bitmap);
                t().a().p(brushAdapter).g();
                applyAdjustments(FrameEditorActivity.this);
            }

            @Override
            public void onBack() {
                t().a().p(brushAdapter).g();
            }
        });

        if (blurBitmap != null && !blurBitmap.isRecycled() && (currentIndex == 0 || currentIndex == 2)) {
            brushAdapter.setSourceBitmap(blurBitmap);
        } else
            brushAdapter.setSourceBitmap(baseBitmap);
        brushAdapter.B1(getIntent().getExtras());
        t().a()
                .c(R.id.motion_fragment_container, brushAdapter, "brushFragmemt")
                .h();
    }

    public final void readIntentExtras() {
        // Precondition: the launching intent must carry extras, because getExtras is dereferenced
        // directly. fromFrame defaults to 0 and hideFrame to false, while missing int keys give 0.
        intentExtras = getIntent().getExtras();
        fromFrame = intentExtras.getInt("fromFrame", 0);
        currentToolName = intentExtras.getString("selectedImagePath");
        maxImageSize = intentExtras.getInt("MAX_SIZE");
        eraserSize = intentExtras.getInt("orientationImage");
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
            safedk_FragmentActivity_startActivityForResult_e56928f8b530a6072bef74f3c2961619(this, Intent.createChooser(photoPickerIntent, "Select Picture"), requestToken);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    public void showCropFragment() {
        FrameLayout crop_fragment_container = (FrameLayout) findViewById(R.id.crop_fragment_container);
        crop_fragment_container.bringToFront();
        String tag = "crop_fragment";
        cropFragment = (CropFragment) t().d(tag);
        // A new crop fragment gets its listener, bitmap and launch extras and is added to its
        // container. A reused one only has its listener and bitmap refreshed.
        if (cropFragment == null) {
            cropFragment = new CropFragment();
            cropFragment.setListener(cropListener);
            if (blurBitmap != null && !blurBitmap.isRecycled() && (currentIndex == 0 || currentIndex == 2)) {
                cropFragment.setBitmap(blurBitmap);
            } else
                cropFragment.setBitmap(baseBitmap);
            cropFragment.B1(getIntent().getExtras());
            t().a()
                    .c(R.id.crop_fragment_container, cropFragment, tag)
                    .h();

        } else {
            cropFragment.setListener(cropListener);
            if (blurBitmap != null && !blurBitmap.isRecycled() && (currentIndex == 0 || currentIndex == 2))
                cropFragment.setBitmap(blurBitmap);
            else cropFragment.setBitmap(baseBitmap);
        }

    }

    /**
     * Converts the uri to a file path and reads its EXIF orientation. Returns 0 for a null uri or
     * when reading throws IOException.
     */
    public final int readImageOrientation(Uri selectedUri) {
        if (selectedUri != null) {
            String imageFolderPath = UriUtils.getPathFromUri(FrameEditorActivity.this, selectedUri);
            try {
                return FileUtils.readExifOrientation(imageFolderPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
