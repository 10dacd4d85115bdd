/*
 * Hosts a brush canvas (BrushView) over a screen-width copy of a source bitmap, set up for
 * blurring, color splash, sticker erasing or overlay restoring according to the "mode" argument.
 * onCreateView binds the views, builds the brush and blur-amount panels behind a tab bar, attaches
 * the click handlers, then scales the bitmaps and creates the draw view. Brush size and hardness
 * are kept in the "setting" SharedPreferences: they are read when the canvas and panel are built
 * and written as the sliders move. While a slider moves, a preview icon is added to the canvas
 * layout; it is removed when sliding stops. Save hands either the draw view's result or, in
 * eraser_sticker mode, the sticker clipped by the drawn mask to listener.onApply.
 */
package app.blur.effect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import drawing.BrushView;
import editor.StrokeEvent;

import com.google.android.material.tabs.TabLayout;
import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.sticker.StickerView;

import util.BitmapCreator;
import util.DensityUtil;

import filter.pictures.activity.editor.FrameEditorActivity;

import app.imageutil.FileUtils;

/**
 * Callers must set the source bitmap before the view is created, because onCreateView scales it
 * and builds the canvas from it. In eraser_sticker mode they must also set the sticker view and
 * touch offset first.
 */
public class BlurEraserFragment extends Fragment {
    public View rootView;
    public Bitmap sourceBitmap;
    public TextView headerText;
    public FrameLayout contentFrame;
    public TabLayout tabLayout;
    public ResultCallback listener;

    public ImageButton backButton;
    public BrushView drawView;
    public CutEraserFragment.CutEraserController brushPanelListener;
    public BlurFragment.BlurListener blurAmountListener;
    public ImageButton saveButton;
    public RelativeLayout canvasLayout;
    public ImageView previewImage;
    /**
     * Read from the "mode" argument. "blur", "colorSplash" and "eraser_sticker" each get their own
     * setup in setupDrawView; any other value, including the "null" default, takes the overlay
     * path.
     */
    public String mode;
    public LinearLayout toggleButton;
    public StickerView stickerView;
    public float offsetX;
    public float offsetY;
    // set on tab switch so the next value reported by the size/hardness panel is ignored
    public boolean ignoreStrokeChange = false;
    /**
     * One-shot skip for the hardness callback, set together with ignoreStrokeChange when the blur
     * tab is selected.
     */
    public boolean ignoreBlurChange = false;
    public boolean ignoreModeChange = false;
    public Context context;
    /**
     * Built only in eraser_sticker setup, where it places the sticker; the save handler inverts
     * it.
     */
    public Matrix canvasMatrix;
    /**
     * Optional. When non-null it is scaled to screen width along with the source, and it feeds the
     * fallback mode.
     */
    public Bitmap overlayBitmap;
    public CutEraserFragment brushPanel;
    public BlurFragment blurAmountPanel;
    public CutEraserFragment currentPanel;
    public FragmentActivity activity;

    /**
     * The mode goes into the arguments bundle, so onCreate reads it back even when the fragment is
     * recreated.
     */
    public static BlurEraserFragment newInstance(String mode) {
        BlurEraserFragment fragment = new BlurEraserFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
        this.rootView = null;
        this.drawView.release();
    }

    /**
     * Type 0 previews brush size, any other type previews hardness, and both re-save the value.
     * For size, position 3 is raised to 5, so 5 is stored and overrides what the caller just
     * saved. For hardness, position 30 gives blurValue 15: the icon is drawn at 65 with twice the
     * stored size, and 30 is stored. Positions 0 and 1 give 4, which stores 8.
     */
    public final void updatePreview(int type, int position) {
        // The icon is removed before it is added again because addView throws if the view already
        // has a parent.
        removeFromLayout(this.previewImage);
        int iconSize;
        Bitmap previewIcon;
        if (type == 0) {
            iconSize = position;
            if (position < 5) {
                iconSize = 5;
            }
            previewIcon = BitmapCreator.createSizeBitmap(iconSize);
            saveSetting(0, iconSize);
        } else {
            iconSize = getSetting(0) * 2;
            int blurValue = position / 2;
            if (blurValue < 1) {
                blurValue = 4;
            }
            previewIcon = BitmapCreator.createHardnessBitmap(blurValue + 50, iconSize);
            saveSetting(1, (blurValue + 50 - 50) * 2);
        }
        this.previewImage.setImageBitmap(previewIcon);
        addToLayout(this.previewImage);
    }

    public final void addToLayout(View v) {
        this.canvasLayout.addView(v);
    }

    /**
     * Removes the preview icon only if it is currently a child of the canvas layout. This clears a
     * leftover icon when tabs change.
     */
    public final void refreshPreview() {
        int i = 0;
        while (i < this.canvasLayout.getChildCount()) {
            View view = this.canvasLayout.getChildAt(i);
            if (view == this.previewImage) {
                removeFromLayout(this.previewImage);
            }
            i++;
        }
    }

    public final void removeFromLayout(View v) {
        this.canvasLayout.removeView(v);
    }

    /**
     * Half of the height that remains after the tabs, content frame, header and image are taken
     * from the screen, used as the top offset that centers the image. For example, (2000 − 150 −
     * 400 − 100 − 1000) / 2 = 175. The division is on ints, so an odd remainder is dropped.
     */
    public final float computeAvailableHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (float) (((((metrics.heightPixels - this.tabLayout.getHeight()) - this.contentFrame.getHeight()) - this.rootView.findViewById(R.id.pip_header_cut).getHeight()) - this.sourceBitmap.getHeight()) / 2);
    }

    /**
     * Type 0 writes "size" and any other type writes "hardness". apply() commits asynchronously.
     */
    public final void saveSetting(int type, int value) {
        SharedPreferences.Editor sharedPreferences = this.context.getSharedPreferences("setting", 0).edit();
        if (type == 0) {
            sharedPreferences.putInt("size", value);
        } else {
            sharedPreferences.putInt("hardness", value);
        }
        sharedPreferences.apply();
    }

    /**
     * Needs rootView, an already scaled sourceBitmap and brushPanel, which setupTabs creates
     * during bindViews.
     */
    public final void setupDrawView() {
        if (this.mode.equals("blur")) {
            this.drawView = new BrushView(getContext(), this.sourceBitmap, true);
        } else if (this.mode.equals("colorSplash")) {
            this.headerText.setText("Color Splash");
            this.drawView = new BrushView(getContext(), this.sourceBitmap, false);
            rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
        } else if (this.mode.equals("eraser_sticker")) {

            // A blank canvas with the source's size and config, so the sticker is drawn in the
            // source's coordinate space.
            Bitmap resultingImage = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas canvas = new Canvas(resultingImage);


            this.canvasMatrix = new Matrix();


            // The sticker's own matrix is copied, then shifted by the negative offsets so its
            // placement is relative to the source bitmap's area.
            this.canvasMatrix.set(stickerView.getStickerData().getCanvasMatrix());
            this.canvasMatrix.postTranslate(-offsetX, -offsetY);

            // scale around the mapped origin so the sticker lines up with the scaled preview
            float scaleX = DensityUtil.getScale(((FrameEditorActivity) this.getActivity()).editorView);
            // Mapping (0,0) through the shifted matrix gives the pivot for scaling. If it maps to
            // (120,80) and the scale is 0.5, a point at (220,80) ends at 120 + 0.5·100 = 170,
            // while the pivot stays fixed.
            float points[] = {0, 0};
            canvasMatrix.mapPoints(points);

            this.canvasMatrix.postScale(scaleX,scaleX, points[0], points[1]);
            canvas.setMatrix(this.canvasMatrix);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // The sticker is drawn at its stored position under the matrix; the save handler
            // undoes both the matrix and this position.
            canvas.drawBitmap(stickerView.getSavedStickerBitmap(), stickerView.stickerData.xPos, stickerView.stickerData.yPos, paint);

            this.drawView = new BrushView(getContext(), this.sourceBitmap, resultingImage);
            rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
            // The fallback mode passes overlayBitmap as set by the caller, which may be null.
            this.drawView = new BrushView(getContext(), this.sourceBitmap, this.overlayBitmap);
        }

        // Undo state changes go to brushPanel, and brushPanel's undo/redo controls are forwarded
        // back to drawView.
        this.drawView.setOnUndoStateListener(this.brushPanel);
        // New canvases start from the stored size and hardness, both defaulting to 50.
        this.drawView.setStrokeWidth(getSetting(0));
        this.drawView.setBlurRadius(getSetting(1));
        this.brushPanel.setUndoRedoListener(this.drawView.getOnUndoClick());
        addToLayout(this.drawView);
    }

    /**
     * Scales to screen width while keeping the aspect ratio. A 1000×500 bitmap on a 1080-wide
     * screen has ratio 2.0 and becomes 1080×540, with the height truncated and no filtering.
     * setupDrawView runs last so the canvas is built from the scaled bitmaps.
     */
    public final void scaleBitmaps() {
        double aspectRatio = ((double) this.sourceBitmap.getWidth()) / ((double) this.sourceBitmap.getHeight());
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        this.sourceBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, width, (int) (((double) width) / aspectRatio), false);
        if (this.overlayBitmap != null) {
            aspectRatio = ((double) this.overlayBitmap.getWidth()) / ((double) this.overlayBitmap.getHeight());
            width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            this.overlayBitmap = Bitmap.createScaledBitmap(this.overlayBitmap, width, (int) (((double) width) / aspectRatio), false);
        }
        setupDrawView();
    }

    /**
     * Key 0 reads "size" and any other key reads "hardness"; both default to 50.
     */
    public final int getSetting(int key) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("setting", 0);
        if (key == 0) {
            return sharedPreferences.getInt("size", 50);
        }
        return sharedPreferences.getInt("hardness", 50);
    }

    public final void setupClickListeners() {
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap;
                if (BlurEraserFragment.this.mode.equals("eraser_sticker")) {
                    // The mask is in the canvas's image space, which is the source-bitmap space
                    // the sticker was drawn into.
                    Bitmap mask = drawView.getMaskBitmap();

                    Bitmap stickerBitmap = stickerView.getSavedStickerBitmap();

                    Matrix inverted = new Matrix();
                    // The inverse of the matrix used to place the sticker, then the stored position
                    // taken off, maps the mask from image space back to sticker space. canvasMatrix
                    // is only set in eraser_sticker mode, which is the only mode that reaches here.
                    canvasMatrix.invert(inverted);
                    inverted.postTranslate(-stickerView.stickerData.xPos, -stickerView.stickerData.yPos);

                    // bring the drawn mask back into sticker coordinates
                    Bitmap mappedMask = Bitmap.createBitmap(stickerBitmap.getWidth(), stickerBitmap.getHeight(), stickerBitmap.getConfig());
                    Canvas maskCanvas = new Canvas(mappedMask);
                    maskCanvas.setMatrix(inverted);


                    maskCanvas.drawBitmap(mask, 0, 0, null);
                    Bitmap erasedSticker = Bitmap.createBitmap(mappedMask.getWidth(), mappedMask.getHeight(), mappedMask.getConfig());
                    Canvas resultCanvas = new Canvas(erasedSticker);

                    // The mapped mask is copied first; SRC_IN then keeps sticker pixels only where
                    // the mask has alpha, so the result alpha is the sticker alpha times the mask
                    // alpha.
                    resultCanvas.drawBitmap(mappedMask, 0, 0, null);

                    // keep only the sticker pixels covered by the mask
                    final Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    paint.setAntiAlias(true);
                    resultCanvas.drawBitmap(stickerView.getSavedStickerBitmap(),0f,0f, paint);
                    bitmap = erasedSticker;

                    // Only the intermediate copy is recycled. erasedSticker is handed to the listener.
                    mappedMask.recycle();
                } else {
                    // Every other mode returns the draw view's own composited result.
                    bitmap = BlurEraserFragment.this.drawView.getResultBitmap();
                }
                BlurEraserFragment.this.listener.onApply(bitmap);
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BlurEraserFragment.this.listener != null) {
                    BlurEraserFragment.this.listener.onFinish(false);
                }
            }
        });
        this.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the canvas between modes 1 and 2. isToggle is true when switching to 2 and
                // false when switching back to 1. The broadcast is sent only once an activity has
                // been cached.
                Intent intent = new Intent("toggle-broadcastintent");
                intent.setAction("toggle-broadcastintent");
                if (drawView.getMode() == 1) {
                    drawView.setMode(2);
                    intent.putExtra("isToggle", true);
                } else {
                    drawView.setMode(1);
                    intent.putExtra("isToggle", false);
                }
                if (activity != null) {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            }
        });
    }

    public final void createListeners() {
        // Receives the brush panel's callbacks and applies them to drawView; size and hardness are
        // also persisted and previewed.
        this.brushPanelListener = new CutEraserFragment.CutEraserController() {
            @Override
            public void onSizeChanged(int size) {
                // Swallows exactly one size report after a switch to the blur tab, then clears the
                // flag.
                if (BlurEraserFragment.this.ignoreStrokeChange) {
                    ignoreStrokeChange = false;
                    return;
                }
                drawView.setStrokeWidth(size);
                saveSetting(0, size);
                updatePreview(0, size);
            }

            @Override
            public void onSizeSeekStop() {
                // The preview lives only while a slider is being dragged.
                removeFromLayout(previewImage);
            }

            @Override
            public void onHardnessSeekStop() {
                removeFromLayout(previewImage);
            }

            @Override
            public void onHardnessChanged(int hardness) {
                if (BlurEraserFragment.this.ignoreBlurChange) {
                    ignoreBlurChange = false;
                    return;
                }
                drawView.setBlurRadius(hardness);
                saveSetting(1, hardness);
                updatePreview(1, hardness);
            }

            @Override
            public void selectEraser() {
                // Eraser mode turns restore off, and selectRedraw turns it on, so strokes either
                // remove or bring back pixels.
                drawView.setRestore(false);
            }

            @Override
            public void selectRedraw() {
                drawView.setRestore(true);
            }

            @Override
            public void attachView(StrokeEvent strokeEvent) {
            }

            @Override
            public void setZoomMode(boolean currentMode) {
                drawView.setStateZoom(currentMode);
            }
        };

        // The blur amount goes straight to the canvas and, unlike size and hardness, is not
        // stored.
        this.blurAmountListener = new BlurFragment.BlurListener() {
            @Override
            public void onBlurChanged(int blurValue) {
                drawView.setBlurBitmap(blurValue);
            }
        };
    }

    /**
     * rootView and context must already be set. createListeners runs before setupTabs because the
     * panels receive those listener objects; before that the fields are null.
     */
    public final void bindViews() {
        this.headerText = (TextView) this.rootView.findViewById(R.id.textView_header);
        this.contentFrame = (FrameLayout) this.rootView.findViewById(R.id.content);
        this.backButton = (ImageButton) this.rootView.findViewById(R.id.btnBack);
        this.saveButton = (ImageButton) this.rootView.findViewById(R.id.btnSave);
        this.canvasLayout = (RelativeLayout) this.rootView.findViewById(R.id.linear);
        this.previewImage = (ImageView) this.rootView.findViewById(R.id.copedImage);
        this.tabLayout = (TabLayout) this.rootView.findViewById(R.id.tablayout_cut);
        this.toggleButton = (LinearLayout) this.rootView.findViewById(R.id.btn_toggle);
        FileUtils.applyTabFont(this.tabLayout,this.context);
        createListeners();
        setupTabs(this.tabLayout);
        // View heights are zero until layout has run, so sizing waits for the first global layout
        // pass. The listener then removes itself so later layouts do not rescale the image.
        // drawView already exists by then, because scaleBitmaps runs later in onCreateView.
        this.contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    BlurEraserFragment.this.contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    BlurEraserFragment.this.contentFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int screenWidth = BlurEraserFragment.this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
                int heightAboveContent = BlurEraserFragment.this.getActivity().getWindowManager().getDefaultDisplay().getHeight() - BlurEraserFragment.this.contentFrame.getHeight();
                // The height left for editing is the display height minus the content frame, tabs
                // and header. For a 1080×1200 image with 900 left, the ratio is 0.75, so the width
                // becomes 810 and the x shift is (1080 − 810) / 2 = 135.
                int heightEdit = heightAboveContent - (BlurEraserFragment.this.tabLayout.getHeight() + BlurEraserFragment.this.headerText.getHeight());
                int imageHeight = BlurEraserFragment.this.sourceBitmap.getHeight();
                if (imageHeight > heightEdit) {
                    // shrink the image to fit and center it horizontally
                    float newRatio = ((float) heightEdit) / ((float) imageHeight);
                    BlurEraserFragment.this.drawView.setScale(newRatio);
                    BlurEraserFragment.this.drawView.setTranslate((((float) screenWidth) - (((float) BlurEraserFragment.this.sourceBitmap.getWidth()) * newRatio)) / 2.0f);
                } else {
                    // An image that fits is not scaled; it is only moved down to be centered
                    // vertically.
                    BlurEraserFragment.this.drawView.setTranslateY(BlurEraserFragment.this.computeAvailableHeight());
                }
            }
        });
        // Only the blur brush has a blur amount: the other modes drop that tab.
        if (!this.mode.equals("blur")) {
            this.tabLayout.removeTabAt(1);
        }
    }

    /**
     * The panel replaces whatever is in the content frame under the tag "fragmentBlur"; commit()
     * runs asynchronously.
     */
    public void showFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, "fragmentBlur").commit();
    }

    /**
     * Reports finishing with true, whereas the back button reports false.
     */
    public void closeEditor() {
        if (this.listener != null) {
            this.listener.onFinish(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing "mode" key yields the literal string "null", which setupDrawView treats as
            // the fallback mode.
            this.mode = getArguments().getString("mode", "null");
        }
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_blur_eraser, container, false);
        // The context is taken from the container, so the fragment must be inflated into a parent.
        this.context = container.getContext();
        bindViews();
        setupClickListeners();
        // Order matters here. bindViews creates brushPanel in setupTabs, and setupDrawView then
        // wires the undo listener into it. The click handlers only read drawView when clicked, so
        // they can be attached before drawView exists.
        scaleBitmaps();
        return this.rootView;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public void setOverlayBitmap(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    @Override
    public void onAttach(@NonNull Context activity) {
        super.onAttach(activity);
        // The host activity is cached only once; onCreate fills it in as well if it is still null.
        if (this.activity == null) {
            this.activity = getActivity();
        }
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * The offsets are read only when eraser_sticker mode builds its sticker matrix.
     */
    public void setTouchOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setStickerView(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    /**
     * The brush panel starts from the stored size and hardness, and the blur panel starts at 100.
     * Tab 0 turns restore off and shows the brush panel. The other tab shows the blur panel and
     * arms both ignore flags, so the next size and hardness reports are dropped. Either switch
     * clears a leftover preview icon, and the brush panel is shown first.
     */
    public final void setupTabs(TabLayout tabLayout) {
        this.brushPanel = CutEraserFragment.newInstance(getSetting(0), getSetting(1));
        this.brushPanel.setController(this.brushPanelListener);
        this.currentPanel = this.brushPanel;
        this.blurAmountPanel = new BlurFragment();
        this.blurAmountPanel.applyBlur(100);
        this.blurAmountPanel.setListener(this.blurAmountListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    drawView.setRestore(false);
                    BlurEraserFragment.this.showFragment(brushPanel);
                } else {
                    BlurEraserFragment.this.showFragment(blurAmountPanel);
                    ignoreStrokeChange = true;
                    ignoreBlurChange = true;
                }
                BlurEraserFragment.this.refreshPreview();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showFragment(this.brushPanel);
    }

}
