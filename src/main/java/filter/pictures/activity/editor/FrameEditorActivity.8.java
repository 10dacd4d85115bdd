/*
 * Hosts a picture editor that layers stickers and a watermark over a custom DrawView and swaps
 * effect fragments in and out of fixed containers. baseBitmap is the usual input handed to each
 * fragment. Results come back through callbacks that store them in blurBitmap and ask the DrawView
 * to redraw. ApplyBitmapTask reads the DrawView's final bitmap off the UI thread and feeds it back
 * into the same view. initPipViews must run before anything that touches blurEraserView or
 * viewFlipper, such as the filter callbacks, setWaterMarkBitmap or setFlipperAnimations.
 */
package filter.pictures.activity.editor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.photo.editor.sticker.StickerView;
import com.photo.frame.collageFunction.helper.Parameter;
import com.safedk.android.utils.Logger;
import app.crop.EditCallbacks;
import app.crop.FilterFragment;
import app.blur.effect.BlurEffectFragment;
import app.blur.effect.ResultCallback;
import app.blur.effect.BorderBitmapFragment;
import app.blur.effect.EraserFragment;
import effect.MotionBlurFragment;
import app.blur.effect.OverlayFragment;
import filter.pictures.activity.gallery.ShopActivity;
import filter.pictures.app.name.WaterMarkView;
import app.imageutil.ActivityHelper;
import imageutil.AssetLoader;
import app.imageutil.FileUtils;
import java.util.ArrayList;
import java.util.List;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import app.media.FormatRegistry;
import app.media.ProgressHelper;
import shop.ShopFragment;
import app.sticker.ItemClickListener;
import app.sticker.ResourceItem;
import tools.EditorHelper;
import app.filters.ui.ColorHorizontalAdapter;
import app.filters.ui.StickerAdapter;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ItemClickListener {
    public EditCallbacks contentFragment;
    public ImageView previewImage;
    public OverlayFragment blendFilterHolder;
    public FilterFragment blurFragment;
    public boolean blurMode;
    public boolean hasPendingEdit;
    public StickerView undoStack;
    public StickerAdapter frameAdapter;
    public WaterMarkView waterMarkView;
    public View bottomPanel;
    public TextView titleView;
    public HorizontalScrollView toolScrollView;
    public boolean hasUnsavedChanges;
    public ProgressHelper loadingDialog;
    public GPUImage gpuImage;
    public int selectedIndex;
    public BlurEffectFragment effectFragment;
    /**
     * Default source bitmap handed to every effect fragment. It is also the fallback whenever
     * blurBitmap is null or recycled.
     */
    public Bitmap baseBitmap;
    public EraserFragment blurFragment2;
    public BorderBitmapFragment borderFragment;
    public Bitmap maskBitmap;
    /**
     * Latest result written by the filter and full-fragment callbacks. The effect and motion
     * fragments use it instead of baseBitmap only when currentIndex is 0 or 2.
     */
    public Bitmap blurBitmap;
    public Bitmap previewBitmap;
    public MotionBlurFragment motionBlurFragment;
    public LinearLayout toolsLayout;
    public Parameter frameParameter;
    public RelativeLayout editorContainer;
    public SeekBar blurSizeSeekBar;
    public SeekBar blurHardSeekBar;
    public FrameLayout editorContainer2;
    public ImageButton undoButton;
    public ColorHorizontalAdapter fragmentManagerHelper;
    public ImageButton redoButton;
    public DrawView blurEraserView;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public LinearLayoutManager layoutManager;
    public Animation fadeInAnimation;
    public RecyclerView recyclerView;
    public Animation fadeOutAnimation;
    public Button[] tabButtons;
    public boolean fromState;
    public FrameLayout stickerContainer;
    public FrameLayout stickerContainer2;
    public SeekBar opacitySeekBar;
    public boolean blurVisible;
    public EditorHelper editorHelper;
    public View blendBitmap;
    public Bitmap frameBitmap;
    public Bitmap resultBitmap;
    public GPUImage blurGpuImage;
    public ViewFlipper viewFlipper;
    public String[] itemNames;
    public ShopFragment shopFragment;
    public ImageView previewImage2;
    public final int defaultMargin;
    public final int maxSize2;
    public final int defaultTextSize;
    public final int defaultPadding;
    public FragmentActivity activityRef;
    public Context ctx;
    /**
     * Chooses the source bitmap in showEffectFragment and showMotionFragment. Only 0 and 2 select
     * blurBitmap; any other value selects baseBitmap.
     */
    public int currentIndex;
    public int activeToolIndex;
    /**
     * When -1, applyCurrentFrame builds the watermark from baseBitmap; a non-negative value
     * indexes frameAdapter.
     */
    public int currentFrameSelection;
    /**
     * Gates the one-time background load in initHairColorList. Only that thread clears it, and
     * only after it has a non-null baseBitmap.
     */
    public boolean isFirstRun;
    public List<String> frameNames;
    public boolean isDragging;
    public boolean isCutSupported;
    public List<ResourceItem> frameItems;
    public List<ResourceItem> filteredItems;
    public boolean isPendingUpdate;
    public int frameCount;
    public boolean isSaving;
    public boolean isLoaded;
    public boolean isEdited;
    public ArrayList<View> addedViews;
    public int colorIndex;
    public boolean stickerMode;
    public ResultCallback motionListener;
    public ResultCallback motionOptionListener;

    /**
     * Raises the container above its siblings before attaching the fragment, so the overlay UI is
     * drawn on top. A fresh OverlayFragment is configured only when no instance is found under the
     * "overlayFragment" tag; a found instance keeps its earlier preview bitmap and listener.
     */
    public final void showOverlayFragment() {
        ((FrameLayout) findViewById(R.id.blur_fragment_container)).bringToFront();
        blendFilterHolder = (OverlayFragment) t().d("overlayFragment");
        if (blendFilterHolder == null) {
            blendFilterHolder = new OverlayFragment();
            blendFilterHolder.setPreviewBitmap(baseBitmap);
            blendFilterHolder.setApplyEnabled(hasPendingEdit);
            blendFilterHolder.setOnOverlayListener(new ResultCallback() {
                @Override
                public void onApply(Bitmap result) {
                    // On apply, the result goes to applyOverlayBitmap before the fragment is
                    // removed; on finish it is removed without applying anything.
                    FrameEditorActivity.applyOverlayBitmap(FrameEditorActivity.this, result);
                    t().a().p(FrameEditorActivity.overlayFragmentOf(FrameEditorActivity.this)).g();
                }

                @Override
                public void onFinish(boolean applyResult) {
                    t().a().p(FrameEditorActivity.overlayFragmentOf(FrameEditorActivity.this)).g();
                }
            });
        }
        t().a().r(R.id.blur_fragment_container, blendFilterHolder, "overlayFragment").g();
    }

    /**
     * Setting the callback and the source bitmap runs in both branches, so a reused fragment still
     * gets the current listener and image. Only a newly created fragment receives the intent
     * extras and is added to the container. Example: with a valid blurBitmap and currentIndex 1,
     * the fragment gets baseBitmap; with currentIndex 2, it gets blurBitmap.
     */
    public final void showEffectFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        effectFragment = (BlurEffectFragment) t().d("effect_fragment");
        if (effectFragment == null) {
            effectFragment = BlurEffectFragment.newInstance();
            effectFragment.setCallback(motionOptionListener);
            // A recycled bitmap can no longer be drawn, so it is treated the same as a missing
            // one.
            if (blurBitmap == null || blurBitmap.isRecycled()) {
                effectFragment.setSourceBitmap(baseBitmap);
            } else {
                if (currentIndex == 0 || currentIndex == 2) {
                    effectFragment.setSourceBitmap(blurBitmap);
                } else {
                    effectFragment.setSourceBitmap(baseBitmap);
                }
            }
            effectFragment.B1(getIntent().getExtras());
            t().a().c(R.id.motion_fragment_container, effectFragment, "effect_fragment").h();
        } else {
            effectFragment.setCallback(motionOptionListener);
            if (blurBitmap == null || blurBitmap.isRecycled()) {
                effectFragment.setSourceBitmap(baseBitmap);
            } else {
                if (currentIndex == 0 || currentIndex == 2) {
                    effectFragment.setSourceBitmap(blurBitmap);
                } else {
                    effectFragment.setSourceBitmap(baseBitmap);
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
        if (blurFragment == null) {
            blurFragment = FilterFragment.newInstance();
            blurFragment.setSourceBitmap(baseBitmap);
            blurFragment.setActive(true);
            blurFragment.setHost(this);
            blurFragment.setResultListener(new FilterFragment.ResultListener() {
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
            int position = shopFragment.indexOf(assetName);
            shopFragment.reload();
            shopFragment.selectPosition(position);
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
            EditCallbacks existing = (EditCallbacks) t().d("FULL_FRAGMENT");
            contentFragment = existing;
            if (existing == null) {
                contentFragment = new EditCallbacks();
                contentFragment.B1(getIntent().getExtras());
                contentFragment.setBitmapSource(baseBitmap);
                try {
                    t().a().c(R.id.pip_effect_fragment_container, contentFragment, "FULL_FRAGMENT").h();
                } catch (Exception e) {
                }
            } else {
                existing.updateParameters(baseBitmap, frameParameter);
            }
            try {
                t().a().n(contentFragment).h();
            } catch (Exception e) {
            }
            contentFragment.setEditListener(new EditCallbacks.ParameterListener() {
                @Override
                public void onResult(Bitmap result, Parameter parameter) {
                    // The result becomes the DrawView's new blur source. The parameter is passed
                    // along so the view draws with the settings that produced this result.
                    blurBitmap = result;
                    if (FrameEditorActivity.filterFragmentOf(FrameEditorActivity.this) != null) {
                        FrameEditorActivity.filterFragmentOf(FrameEditorActivity.this).setHasPendingEdit(false);
                    }
                    blurEraserView.setParameter(parameter);
                    blurEraserView.postInvalidate();
                    t().a().n(FrameEditorActivity.fullFragmentOf(FrameEditorActivity.this)).h();
                }

                @Override
                public void onLevel(int levelValue) {
                    FrameEditorActivity.applyLevel(FrameEditorActivity.this, levelValue);
                }

                @Override
                public void onCancel() {
                    setProcessing(false);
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
     * installed into the DrawView.
     */
    public final void finishEditing(boolean apply) {
        hideEditorPanel();
        if (apply) {
            new ApplyBitmapTask().execute();
        }
        onLayerChanged();
    }

    /**
     * Mirrors showEffectFragment but uses motionListener and the "motion_fragment" tag in the same
     * container. Whichever of the two fragments was shown last sits on top.
     */
    public final void showMotionFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        motionBlurFragment = (MotionBlurFragment) t().d("motion_fragment");
        if (motionBlurFragment == null) {
            motionBlurFragment = MotionBlurFragment.newInstance();
            motionBlurFragment.setCallback(motionListener);
            if (blurBitmap == null || blurBitmap.isRecycled()) {
                motionBlurFragment.setSourceBitmap(baseBitmap);
            } else {
                if (currentIndex == 0 || currentIndex == 2) {
                    motionBlurFragment.setSourceBitmap(blurBitmap);
                } else {
                    motionBlurFragment.setSourceBitmap(baseBitmap);
                }
            }
            motionBlurFragment.B1(getIntent().getExtras());
            t().a().c(R.id.motion_fragment_container, motionBlurFragment, "motion_fragment").h();
        } else {
            motionBlurFragment.setCallback(motionListener);
            if (blurBitmap == null || blurBitmap.isRecycled()) {
                motionBlurFragment.setSourceBitmap(baseBitmap);
            } else {
                if (currentIndex == 0 || currentIndex == 2) {
                    motionBlurFragment.setSourceBitmap(blurBitmap);
                } else {
                    motionBlurFragment.setSourceBitmap(baseBitmap);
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
            // Resetting undoStack after adding the layer means the new layer becomes the starting
            // point rather than a step that can be undone.
            undoStack.reset();
            onSelectionCleared();
        }
        if (fromState) {
            deselectAllStickers();
        }
    }

    /**
     * With exactly one group, the group picker is hidden (8 is View.GONE) and that group's assets
     * are loaded straight away with replace set to false. Otherwise the groups themselves are
     * listed with replace set to true. In the single-group case frameNames must contain an entry,
     * or get(0) throws.
     */
    public final void initFrameViews() {
        AssetLoader.getInstance();
        blendBitmap = findViewById(R.id.btnAddBackground);
        blendBitmap.setOnClickListener(view -> onStickerTabClick(view));
        previewImage2 = (ImageView) findViewById(R.id.back_frame);
        previewImage2.setOnClickListener(view -> onFrameTabClick(view));
        frameItems = initTabButtons();
        if (frameItems.size() == 1) {
            isPendingUpdate = true;
            previewImage2.setVisibility(8);
            filteredItems = loadFrameAssets(frameNames.get(0), frameItems.get(0).getGroupId());
            onLayersLoaded(filteredItems, false);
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
        if (shopFragment == null && (shopFragment = (ShopFragment) t().d("ShopFragmentTab")) == null) {
            shopFragment = ShopFragment.newInstance(getIntent().getExtras(), false);
            t().a().c(R.id.fml_sticker_shop_container, shopFragment, "ShopFragmentTab").h();
        }
    }

    public final void initHairColorList() {
        gpuImage = new GPUImage(this);
        blurGpuImage = new GPUImage(this);
        if (isFirstRun) {
            // The background thread leaves isFirstRun set when baseBitmap is still null, so a
            // later call starts another attempt.
            new Thread() {
                @Override
                public void run() {
                    if (baseBitmap != null) {
                        FrameEditorActivity.gpuImageOf(FrameEditorActivity.this).s(baseBitmap);
                        isFirstRun = false;
                    }
                }
            }.start();
        }

        RecyclerView backgroundList = (RecyclerView) findViewById(R.id.rcv_frame_hair_color);
        fragmentManagerHelper = new ColorHorizontalAdapter(this, backgroundList, FormatRegistry.hairColors);
        fragmentManagerHelper.setListener(new ColorHorizontalAdapter.OnColorSelectListener() {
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
        backgroundList.setAdapter(fragmentManagerHelper);
    }

    /**
     * Negative values other than -1 do nothing. An adapter item whose resourceId is -1 is also
     * skipped, so the existing watermark stays.
     */
    public final void applyCurrentFrame() {
        if (activeToolIndex == -1) {
            setWaterMarkBitmap(baseBitmap);
        } else {
            if (frameAdapter != null && activeToolIndex >= 0) {
                ResourceItem currentThumb = frameAdapter.getItem(activeToolIndex);
                if (currentThumb.resourceId != -1) {
                    setWaterMarkBitmap(BitmapFactory.decodeResource(getResources(), currentThumb.resourceId));
                }
            }
        }
    }

    public final void setFlipperAnimations(Animation in, Animation out) {
        viewFlipper.setInAnimation(in);
        viewFlipper.setOutAnimation(out);
    }

    /**
     * The DrawView is created in code and centered (-1 is RelativeLayout.TRUE). The fadeIn and
     * fadeOut fields actually hold the bottom-to-top slide animations.
     */
    public final void initPipViews() {
        blurEraserView = new DrawView(this);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        editorContainer.addView(blurEraserView, contentParams);

        viewFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);

        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
    }

    /**
     * The old watermark is removed and rebuilt rather than updated, but its locked state is
     * carried over. It is positioned with the DrawView's offsets, so blurEraserView must already
     * exist. Clicking the new view calls togglePipWatermark.
     */
    public final void setWaterMarkBitmap(Bitmap bitmap) {
        boolean isLocked = waterMarkView == null ? false : waterMarkView.isLocked();
        stickerContainer2.removeView(waterMarkView);
        waterMarkView = null;
        DrawView drawView = blurEraserView;
        waterMarkView = new WaterMarkView(activityRef, bitmap, drawView.offsetX, drawView.offsetY,
                DrawView.getBlurEraserOffset(drawView), isLocked, () -> {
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
     * Renders the DrawView's result off the UI thread while the loading dialog is shown. It then
     * rebuilds the sticker layer on the UI thread.
     */
    public class ApplyBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            return blurEraserView.getResultBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            FrameEditorActivity.loadingDialogOf(FrameEditorActivity.this).dismiss();
            // Every child is removed, not only StickerViews, before saved layers are restored from
            // addedViews. The current sticker is cleared so no stale selection points at a removed
            // view.
            stickerContainer.removeAllViews();
            if (!FrameEditorActivity.addedViewsOf(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.restoreLayers(FrameEditorActivity.this);
            }
            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
            // The rendered bitmap is handed back to the same DrawView, folding the sticker layers
            // into its image.
            blurEraserView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.loadingDialogOf(FrameEditorActivity.this).show();
        }
    }
}
