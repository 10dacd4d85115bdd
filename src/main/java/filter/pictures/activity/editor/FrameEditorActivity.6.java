/*
 * Hosts the frame editor screen: it routes every toolbar click to a tab, a fragment or an image
 * operation, restores the editor's state from launch extras, and takes in the results of the
 * pickers, shop and cut screens it starts. All of these share the activity's public fields. These
 * include the working bitmaps, the open-tab id in selectedIndex, the isCropOpen/isEditorOpen pair
 * and the launch Bundle in intentExtras. restoreEditState reads intentExtras, so it must be
 * assigned first. Request codes passed to openShop, pickImageFromGallery and
 * startActivityForResult come back to onActivityResult, which dispatches on them.
 */
package filter.pictures.activity.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filters.ui.ColorHorizontalAdapter;
import app.filters.ui.StickerAdapter;
import app.blur.effect.OverlayFragment;
import cache.StickerCache;
import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.sticker.StickerView;
import com.safedk.android.utils.Logger;
import app.crop.EditCallbacks;
import app.crop.FilterFragment;
import app.crop.FrameImageFragment;
import app.imageutil.ActivityHelper;
import app.ui.helpers.PrefsHelper;
import app.ui.helpers.TextLibController;
import app.sticker.ItemClickListener;
import app.sticker.ResourceItem;
import app.blur.effect.ImagePicker;
import dorvaria.StickerFragment;
import app.adapters.ThumbnailAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ItemClickListener so list adapters can report taps back here; most state is kept in
 * public fields that helpers and fragments read and write directly.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ItemClickListener {
    public EditCallbacks contentFragment;
    public OverlayFragment blendFilterHolder;
    public FilterFragment blurFragment;
    public boolean isImageChanged;
    public boolean hasPendingEdit;
    public StickerAdapter primaryFragmentTransaction;
    public StickerView currentSticker;
    public TextView titleLabel;
    public HorizontalScrollView toolScrollView;
    /**
     * Set to -2 when a border frame is restored from extras with selectedFrameType 0.
     */
    public int currentMode;
    /**
     * View id of the toolbar button whose tab is open, or -1 when none is; clicking the same id
     * again closes the tab.
     */
    public int selectedIndex;
    public FrameImageFragment adjustFragment;
    /**
     * Fallback source for colour splash when blurBitmap cannot be used.
     */
    public Bitmap baseBitmap;
    public Bitmap originalBitmap;
    /**
     * Preferred colour-splash source, but only while it is not recycled and currentIndex is 0 or
     * 2.
     */
    public Bitmap blurBitmap;
    public int fromFrame;
    public ThumbnailAdapter colorPicker;
    public SeekBar opacitySeekBar;
    public SeekBar blurSeekBar;
    public RecyclerView frameRecyclerView;
    public TextView opacityLabel;
    public TextView blurLabel;
    public LinearLayout bottomToolbar;
    public ImageButton applyButton;
    public ColorHorizontalAdapter colorAdapter;
    public ImageButton closeButton;
    public EditorView blurEraserView;
    public StickerView selectedSticker;
    /**
     * Launch extras; restoreEditState dereferences it unguarded, so it must be non-null before
     * that call.
     */
    public Bundle intentExtras;
    public Animation slideInAnimation;
    public LinearLayoutManager layoutManager;
    public LinearLayoutManager frameLayoutManager;
    public RelativeLayout focalZoomPanel;
    public RecyclerView stickerRecyclerView;
    public Animation fadeOutAnimation;
    public SeekBar brightnessSeekBar;
    public SeekBar contrastSeekBar;
    public SeekBar saturationSeekBar;
    public FrameLayout stickerContainer;
    public SeekBar hueSeekBar;
    public boolean hasFrames;
    public SeekBar sharpenSeekBar;
    public ImagePicker colorListener;
    public TextLibController stickerManager;
    public String[] frameNames;
    public StickerFragment brushProcessor;
    public ImageView previewImage2;
    public final int defaultPadding;
    public final int maxSize;
    public int columnCount;
    public FragmentActivity hostActivity;
    public Context appContext;
    public int currentIndex;
    public int activeToolIndex;
    public int pipFragmentContainerId;
    /**
     * Snapshot of activeToolIndex taken when the sticker tab is opened.
     */
    public int previousIndex;
    public List<String> packNames;
    public boolean isTextEditing;
    public boolean isEditorOpen;
    public boolean eraserActive;
    /**
     * While false, the save and cancel buttons clear isEditorOpen before testing it, so the
     * in-place confirm path runs only when both flags are true.
     */
    public boolean isCropOpen;
    public List<ResourceItem> frameItems;
    public List<ResourceItem> stickerItems;
    public boolean isPendingUpdate;
    public int selectedFrameIndex;
    public boolean isCutSupported;
    public boolean isBlurDirty;
    /**
     * Views queued by other code and added to stickerContainer in list order by
     * attachPendingViews.
     */
    public ArrayList<View> pendingViews;

    /**
     * Single onClick entry for the toolbar; it first ends any eraser session and deselects the
     * selected sticker, so those never stay active across a tool switch.
     */
    public void myClickHandler(View view) {
        finishEraser(false);
        if (selectedSticker != null) {
            selectedSticker.setViewSelected(false);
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
            // Remembers the active tool before the sticker tab replaces it, and saves the eraser
            // view's matrix so the current placement is kept.
            previousIndex = activeToolIndex;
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
                stickerManager.openTextLib(hostActivity, stickerContainer, pipFragmentContainerId);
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
            // isCropOpen are true. Otherwise save calls saveEdit(columnCount) and cancel calls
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
                saveEdit(columnCount);
            }
        } else if (viewId == R.id.button_cancel_pip_image) {
            if (!isCropOpen) {
                isEditorOpen = false;
            }
            if (isEditorOpen) {
                blurEraserView.confirmEdit();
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
            // brushProcessor.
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
        } else if (contentFragment != null && contentFragment.m0()) {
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
                // it is missing or its m0() check is false, and the restore follows 100 ms later
                // either way.
                adjustFragment =
                        (FrameImageFragment) t().d("frameImageFragment");
                if (adjustFragment == null || !adjustFragment.m0()) {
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
            if (primaryFragmentTransaction != null) {
                showTab(8);
                int index = intentExtras.getInt("selectedStickerPos", -1);
                if (index >= 0) {
                    if (StickerCache.items != null && StickerCache.items.size() > index) {
                        ResourceItem item = StickerCache.items.get(index);
                        blurFragment.setEffectWithLevel(true, item.index);
                        blurFragment.startRenderTask();
                        primaryFragmentTransaction.setSelectedPosition(index);
                        if (layoutManager != null) {
                            layoutManager.y1(index);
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
            toolScrollView.postDelayed(() -> scrollToEnd(), 1500);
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
        // Both need brushProcessor to exist.
        if (requestCode == 2311) {
            if (resultCode == RESULT_OK) {
                if (imageReturnedIntent != null) {
                    String downloadedStickerIp = imageReturnedIntent.getStringExtra("is_use_sticker");
                    if (imageReturnedIntent.getBooleanExtra("is_download_completed", false)) {
                        if (brushProcessor != null) {
                            int sticker = brushProcessor.loadStickers(downloadedStickerIp);
                            brushProcessor.refreshAdapters();
                            brushProcessor.selectPage(sticker);
                        }
                    } else {
                        if (downloadedStickerIp != null && !downloadedStickerIp.equals("")) {
                            if (brushProcessor != null) {
                                brushProcessor.selectSticker(downloadedStickerIp);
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
                addBitmapLayer(bitmap, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (colorListener != null) {
                // Request 1 results go to colorListener's handleResult, but only when that
                // listener exists.
                colorListener.handleResult(imageReturnedIntent, 1);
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
            if (colorPicker != null) {
                colorPicker.setSelected(-1);
            }
            if (blurEraserView != null) {
                blurEraserView.resetImageLayout();
                blurEraserView.invalidate();
            }
            setTransparentMode(true);
            // set anh cua watermark
            setWaterMarkBitmap(bitmap);
        } else if (requestCode == 2312 && resultCode == RESULT_OK) {
            if (imageReturnedIntent != null) {

                // Frame shop return: applied only when the fragment tagged "frameImageFragment"
                // exists and its m0() check is true. A completed download resets it before the
                // chosen id is passed in.
                adjustFragment =
                        (FrameImageFragment) t().d("frameImageFragment");
                if (adjustFragment != null && adjustFragment.m0()) {
                    if (imageReturnedIntent.getBooleanExtra("is_download_completed", false)) {
                        adjustFragment.onReset();
                    }
                    String id = imageReturnedIntent.getStringExtra("is_use_sticker");
                    if (id != null && !id.equals("")) {
                        adjustFragment.onTextReceived(id);
                    }
                }
            }
            // ket qua tu chon frame
        } else if (requestCode == 2313 && resultCode == RESULT_OK) {
            if (imageReturnedIntent != null) {
                if (imageReturnedIntent.getBooleanExtra("is_download_completed", false)) {
                    // After a download the frame list is rebuilt before the returned name is
                    // looked up, so the new frame can be found.
                    frameItems = loadStickerList();
                }
                String downloadedStickerIp = imageReturnedIntent.getStringExtra("is_use_sticker");
                if (downloadedStickerIp != null && !downloadedStickerIp.equals("")) {
                    selectFrameByName(downloadedStickerIp);
                }
            }
        } else if (requestCode == 8181 && resultCode == RESULT_OK) {
            // Both overlay results are ignored when blendFilterHolder is null. 8181 sets the
            // overlay bitmap, and 8228 draws the new bitmap with a null matrix argument.
            if (blendFilterHolder != null) {
                Bitmap bitmap = loadBitmapFromIntent(imageReturnedIntent);
                blendFilterHolder.setOverlayBitmap(bitmap);
            }
        } else if (requestCode == 8228 && resultCode == RESULT_OK) {

            if (blendFilterHolder != null) {
                Bitmap bitmap = loadBitmapFromIntent(imageReturnedIntent);
                blendFilterHolder.drawWithMatrix(bitmap,
                        null);
            }
        }
    }
}
