/*
 * Hosts a photo editing screen that keeps a base bitmap and an optional blurred copy, shows them
 * through a replaceable EditorCanvasView, and places stickers in a FrameLayout above it. A
 * ViewFlipper switches between a main tool bar and the tool panels, and a row of ten tab buttons
 * mirrors the selected panel. Glitch and PIP tools open as fragments in a shared container, take
 * the blurred or base bitmap as their source depending on currentIndex, and write their result
 * back into the canvas view through a callback. A background task pulls the canvas bitmap while a
 * progress indicator blocks input. Layout sizes, ad banner height and tool visibility are all set
 * up from initViews and the asset and file checks.
 */
package filter.pictures.activity.editor;

import ads.AdsHelper;
import app.crop.EditCallbacks;
import app.crop.FilterFragment;
import app.blur.effect.EraserFragment;
import app.blur.effect.ResultCallback;
import app.blur.effect.GlitchFragment;
import app.blur.effect.PipFragment;
import app.imageutil.FileUtils;
import app.imageutil.NetworkUtils;
import app.media.DeviceUtils;
import app.media.ProgressHelper;
import app.sticker.ItemClickListener;
import app.sticker.ResourceItem;
import app.filters.ui.ColorHorizontalAdapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdSize;
import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.sticker.DecorateView;
import com.photo.editor.sticker.StickerView;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;
import filter.pictures.app.name.TextViewToobarFont;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A FragmentActivity for the editor that also receives ItemClickListener events. Its methods share
 * public fields instead of passing arguments, so the order in which views, bitmaps and fragments
 * are assigned matters. initViews sets isCropOpen and the size fields that the header and layout
 * methods depend on. selectTabButton fills tabButtons lazily on first use.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FrameEditorActivity extends FragmentActivity implements ItemClickListener {

    /**
     * Drawable ids for the unselected look of each tab button, indexed like tabButtons;
     * selectTabButton uses them to restore the previous tab.
     */
    public static final int[] ALPHA_FRAMES;
    /**
     * Drawable ids for the selected look of each tab button, indexed like tabButtons. Its length
     * also bounds which positions selectTabButton will highlight.
     */
    public static final int[] BLUR_LEVELS;
    /**
     * Effect fragment that updateEffectFragment shows or hides; it is passed to
     * FragmentTransaction.show and hide, so at run time it must be a Fragment.
     */
    public EditCallbacks contentFragment;
    /**
     * Filter fragment that applyBitmapToPip refreshes with the base bitmap, the frame parameter,
     * the frame selection and the blend level; it may be null, and then that refresh step is
     * skipped.
     */
    public FilterFragment blurFragment;
    public boolean alphaMode;
    public TextView titleText2;
    public HorizontalScrollView toolScrollView;
    public TextView titleText3;
    public ProgressHelper loadingDialog;
    public boolean blurVisible;
    /**
     * Set to -1 by showPipFragment when the PIP tool opens.
     */
    public int selectedIndex;
    /**
     * Glitch fragment, looked up by its "glitch_fragment" tag before a new one is created, so
     * repeated calls reuse a single instance.
     */
    public GlitchFragment filterAdapter;
    /**
     * Source image for the tools; showWarningMessage closes the screen when it is null.
     */
    public Bitmap baseBitmap;
    /**
     * Height in pixels kept for the banner: the smart banner height when online, otherwise 0.
     */
    public float adHeight;
    /**
     * PIP fragment, reused through its "pip_fragment" tag like the glitch fragment.
     */
    public PipFragment filterAdapter2;
    /**
     * Blurred image handed to the tools instead of baseBitmap only when it is non-null, not
     * recycled and currentIndex is 0 or 2.
     */
    public Bitmap blurBitmap;
    public Parameter frameParameter;
    public LinearLayout eraserPanel;
    public RelativeLayout editorContainer;
    public TextView eraserSizeText;
    public LinearLayout cropPanel;
    public LinearLayout alphaPanel;
    public LinearLayout bottomToolbar;
    public LinearLayout bottomLayoutTwo;
    public LinearLayout editorToolbar;
    public LinearLayout confirmBottomLayout;
    public ColorHorizontalAdapter pattern;
    public ImageButton undoButton;
    /**
     * Canvas view inside editorContainer that holds the working bitmap; applyBitmapToPip replaces
     * it with a new instance, so references to it must not be kept elsewhere.
     */
    public EditorCanvasView blurEraserView;
    public StickerView selectedSticker;
    public Bundle intentExtras;
    public Animation slideInAnimation;
    public Animation fadeOutAnimation;
    public LinearLayout blendBottomLayout;
    public Animation fadeInAnimation;
    public Animation slideOutAnimation;
    /**
     * Ten tab buttons whose indexes match the flipper panels 0 to 9, filled by initTabButtons.
     */
    public Button[] tabButtons;
    /**
     * Parent of the sticker views; applyStickerMatrices casts every child to DecorateView, and
     * ApplyBitmapTask clears it after a bitmap is extracted.
     */
    public FrameLayout stickerContainer;
    public Bitmap overlayBitmap;
    /**
     * 140 density-independent pixels converted to pixels, for example 420 at a density of 3.0.
     */
    public float bottomOffset;
    /**
     * Its child 10 is the main tool bar and children 0 to 9 are the panels selected by showTab.
     */
    public ViewFlipper viewFlipper;
    public ImageView previewImage;
    public final int requestCode;
    /**
     * Header text that restoreEditorHeader puts back; initViews sets it to "Editor".
     */
    public String logTag;
    public FragmentActivity hostActivity;
    public Context context;
    /**
     * Mode value; 0 and 2 make the glitch and PIP tools start from blurBitmap.
     */
    public int currentIndex;
    /**
     * Matrix post-concatenated onto each sticker's canvas matrix in applyStickerMatrices.
     */
    public Matrix identityMatrix;
    /**
     * Holds the display height, because initViews assigns size.y here.
     */
    public int frameWidth;
    /**
     * Holds the display width, because initViews assigns size.x here.
     */
    public int frameHeight;
    /**
     * Index of the tab button currently highlighted, or -1 when none is.
     */
    public int activeIndex;
    /**
     * Alpha given to the paint of each new EditorCanvasView in applyBitmapToPip.
     */
    public int blurAlpha;
    public boolean isFrameApplied;
    public boolean isActiveAdapter;
    public boolean fromCamera;
    public boolean isBlurMode;
    /**
     * Set true by initViews; showAdPanel and restoreEditorHeader do nothing while it is false.
     */
    public boolean isCropOpen;
    public List<ResourceItem> blendList;
    /**
     * Items chosen by position in selectBlendPattern, which wraps positions past the end back to
     * 0.
     */
    public List<ResourceItem> filteredItems;
    public List<ResourceItem> insetItems;
    public List<ResourceItem> defaultInsets;
    public boolean isBlurDirty;
    /**
     * Filter index passed to blurFragment.applyFilterAt when a new bitmap is applied.
     */
    public int currentFrameSelection;
    public boolean eraserMode;
    public boolean blendMode;
    public ArrayList<View> pendingViews;
    /**
     * Blend level; only values above 0 make applyBitmapToPip reapply the effect level and start a
     * render.
     */
    public int blendAlphaValue;

    /**
     * Pulls the current bitmap out of the canvas view in the background, keeping the progress
     * indicator shown from onPreExecute until onPostExecute.
     */
    public class ApplyBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(Void... params) {
            // Runs off the main thread, so the extraction does not block the UI while the
            // indicator is showing.
            Bitmap bitmap = blurEraserView.getBlurEraserBitmap();
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // Back on the main thread: the indicator is dismissed first, then the stickers are
            // cleared and the extracted bitmap goes back into the canvas view.
            super.onPostExecute(result);
            getProgressIndicator(FrameEditorActivity.this).dismiss();
            // Every sticker view is removed here, so stickers live only in the container until
            // this point.
            stickerContainer.removeAllViews();
            // The panels are refreshed only when views are still pending; an empty list skips this
            // step.
            if (!FrameEditorActivity.getPendingViews(FrameEditorActivity.this).isEmpty()) {
                refreshPanels(FrameEditorActivity.this);
            }
            // Clears the current sticker so nothing still refers to a view that was just removed.
            setCurrentSticker(FrameEditorActivity.this, null);
            blurEraserView.setBlurEraserBitmap(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the indicator before doInBackground starts, so the user cannot edit while the
            // bitmap is read.
            getProgressIndicator(FrameEditorActivity.this).show();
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
                getSupportFragmentManager().beginTransaction().remove(getStickerListAdapter(FrameEditorActivity.this)).commit();
                applyAdjustments(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean isOriginal) {
                getSupportFragmentManager().beginTransaction().remove(getStickerListAdapter(FrameEditorActivity.this)).commit();
            }
        };


        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.motion_fragment_container);
        // Raised above its siblings so the fragment is drawn over the canvas and the tool bars.
        frameLayout.bringToFront();


        // Looked up by tag first, so a second call reuses the fragment already added instead of
        // stacking another.
        filterAdapter = (GlitchFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");

        if (filterAdapter == null) {
            filterAdapter = new GlitchFragment();

            // Modes 0 and 2 edit the blurred bitmap when one is available
            if (!(blurBitmap == null || blurBitmap.isRecycled())) {

                if (currentIndex == 0 || currentIndex == 2) {
                    filterAdapter.setBitmap(blurBitmap);
                } else {
                    filterAdapter.setBitmap(baseBitmap);
                }
            } else {
                filterAdapter.setBitmap(baseBitmap);
            }

            filterAdapter.setEditorCallback(editorCallback);

            // The intent extras are passed on as the fragment's arguments.
            filterAdapter.setArguments(getIntent().getExtras());

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.motion_fragment_container, filterAdapter, "glitch_fragment");
            // Uses commitAllowingStateLoss, so the add does not throw if the activity state has
            // already been saved.
            transaction.commitAllowingStateLoss();

        } else {

            // A reused fragment gets a new callback and source bitmap but is not added again,
            // since it is already attached.
            filterAdapter.setEditorCallback(editorCallback);

            if (!(blurBitmap == null || blurBitmap.isRecycled())) {

                if (currentIndex == 0 || currentIndex == 2) {
                    filterAdapter.setBitmap(blurBitmap);
                } else {
                    filterAdapter.setBitmap(baseBitmap);
                }
            } else {
                filterAdapter.setBitmap(baseBitmap);
            }
        }
    }

    /**
     * Puts back the save icon, the logTag title and hides the watermark, undoing showAdPanel;
     * nothing changes unless isCropOpen is set.
     */
    public final void restoreEditorHeader() {
        if (isCropOpen) {
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageBitmap(BitmapFactory.decodeResource(getResources(),
                  R.drawable.ic_save));
            ((TextViewToobarFont) findViewById(R.id.textView_header)).setText(logTag);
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
                getSupportFragmentManager().beginTransaction().remove(getFilterAdapter(FrameEditorActivity.this)).commit();
                applyAdjustments(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean isOriginal) {
                getSupportFragmentManager().beginTransaction().remove(getFilterAdapter(FrameEditorActivity.this)).commit();
            }
        };


        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.motion_fragment_container);
        frameLayout.bringToFront();


        // Tag lookup keeps a single PIP fragment across repeated calls.
        filterAdapter2 = (PipFragment) getSupportFragmentManager().findFragmentByTag("pip_fragment");

        if (filterAdapter2 == null) {
            filterAdapter2 = new PipFragment();

            // Picks the same source as the glitch tool: the blurred bitmap only for modes 0 and 2
            // when it is usable.
            if (!(blurBitmap == null || blurBitmap.isRecycled())) {

                if (currentIndex == 0 || currentIndex == 2) {
                    filterAdapter2.setSourceBitmaps(blurBitmap);
                } else {
                    filterAdapter2.setSourceBitmaps(baseBitmap);
                }
            } else {
                filterAdapter2.setSourceBitmaps(baseBitmap);
            }

            filterAdapter2.setEditorListener(editorCallback);

            filterAdapter2.setArguments(getIntent().getExtras());

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.motion_fragment_container, filterAdapter2, "pip_fragment");
            // Committed allowing state loss, like the glitch fragment.
            transaction.commitAllowingStateLoss();

        } else {
            // The existing fragment is rewired with this call's callback and a source bitmap
            // picked again.
            filterAdapter2.setEditorListener(editorCallback);

            if (!(blurBitmap == null || blurBitmap.isRecycled())) {

                if (currentIndex == 0 || currentIndex == 2) {
                    filterAdapter2.setSourceBitmaps(blurBitmap);
                } else {
                    filterAdapter2.setSourceBitmaps(baseBitmap);
                }
            } else {
                filterAdapter2.setSourceBitmaps(baseBitmap);
            }

        }


    }

    /**
     * true hides the eraser panel and labels the text as a transparent photo; false shows the
     * panel and labels it as a transparent frame.
     */
    public final void processTransparency(boolean isVisible) {
        if (isVisible) {
            eraserPanel.setVisibility(View.GONE);
            eraserSizeText.setText(getString(R.string.transparent_photo));
        } else {
            eraserPanel.setVisibility(View.VISIBLE);
            eraserSizeText.setText(getString(R.string.transparent_frame));
        }
    }

    /**
     * Moves the color adapter's selection to the selected sticker's color index; it does nothing
     * if either the sticker or the adapter is null.
     */
    public final void selectEchoColor() {
        if (selectedSticker != null) {
            ColorHorizontalAdapter adapter = pattern;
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
        setViewMargins(confirmBottomLayout, left, top, right, bottom);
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
    public final void isStickerAvailable() {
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
     * highlights button 3 and stores 3. Positions outside BLUR_LEVELS, such as -1, only clear the
     * highlight.
     */
    public final void selectTabButton(int position) {
        if (tabButtons == null) {
            initTabButtons();
        }
        if (activeIndex >= 0) {
            Button button = tabButtons[activeIndex];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, ALPHA_FRAMES[activeIndex]), null, null);
            button.setTextColor(ContextCompat.getColor(this, R.color.main_default_tint_icon));

        }
        if (position >= 0 && position < BLUR_LEVELS.length) {
            Button button = tabButtons[position];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, BLUR_LEVELS[position]), null, null);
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
        loadingDialog.setCancelable(false);
        bottomOffset = getResources().getDisplayMetrics().density * 140.0f;
        WindowManager windowManager = getWindowManager();
        // Display.getSize exists from API 13; older systems fall back to getWidth and getHeight,
        // giving the same values.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            // On a 1080×1920 portrait screen this stores 1080 in frameHeight and 1920 in
            // frameWidth.
            frameHeight = size.x;
            frameWidth = size.y;
        } else {
            Display display = windowManager.getDefaultDisplay();
            frameHeight = display.getWidth();
            frameWidth = display.getHeight();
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
            ((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(View.GONE);
        } else {
            AdsHelper.loadBanner(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1);
        }
        logTag = "Editor";
        ((TextViewToobarFont) findViewById(R.id.textView_header)).setText(logTag);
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
        if (blurFragment != null) {
            blurFragment.setOriginalBitmap(baseBitmap);
            // The frame parameter is pushed only when a texture or an overlay is selected, that
            // is, when at least one index is not 0.
            if (!(frameParameter.selectedTextureIndex == 0 && frameParameter.selectedOverlayIndex == 0)) {
                blurFragment.setParameter(frameParameter);
            }
            blurFragment.applyFilterAt(currentFrameSelection, frameParameter);
            if (blendAlphaValue > 0) {
                blurFragment.setEffectWithLevel(blurFragment.isEffectActive(), blendAlphaValue);
                blurFragment.startRenderTask();
            }
        }
        // The old canvas view is removed before the new one is added, so the container never holds
        // both.
        editorContainer.removeView(blurEraserView);
        blurEraserView = new EditorCanvasView(hostActivity);
        // -2 is WRAP_CONTENT, and the rule 13 with -1 is CENTER_IN_PARENT set to true, which
        // centers the view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(13, -1);
        blurEraserView.bitmapPaint.setAlpha(blurAlpha);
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
}
