/*
 * Lets the user cut a region out of an image and passes the result to the next screen. The image
 * is loaded by the branch that the "from" extra selects, and the first step shows it in a
 * BlurView. When the BlurView's callback reports a bitmap and an outline, resetBitmaps shows the
 * tabs, which switch between a CropView for erasing and restoring and a BlurView for softening. On
 * save, the working bitmap is cropped to the outline's bounds, written in the background, and then
 * routed by fromSource. The shared fields croppedBitmap, restoreBitmap, cropPath and matrix carry
 * the working image, the restore source, the outline and the screen transform across views, and
 * brush size and hardness persist in the "setting" preferences.
 */
package filter.pictures.activity.editor;

import app.blur.effect.BlurFragment;
import app.blur.effect.CutEraserFragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.photo.beauty.plus.filters.pictures.R;
import com.safedk.android.utils.Logger;

import e2.BlurView;
import e2.CropView;

import app.media.ProgressHelper;

import app.ui.helpers.EventLogger;

import app.imageutil.ActivityHelper;
import app.imageutil.FileUtils;
import app.imageutil.MessageHelper;

import editor.StrokeEvent;
import com.photo.editor.sticker.StickerView;
import app.blur.effect.ImagePicker;

import filter.pictures.activity.gallery.SaveAndShareActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Its public fields are read and replaced by listeners, tab switches and AsyncTask callbacks, so a
 * field's value depends on which step the user is in.
 */
public class CutActivity extends AppCompatActivity {

    /**
     * The image as loaded; loadBitmaps rescales it to screen width unless fromSource is 999, and
     * onBackPressed restarts the outline step from it.
     */
    public Bitmap originalBitmap;
    /**
     * The working image: the eraser callback and tool switches replace it, and save crops it;
     * cropByPath falls back to originalBitmap when it is null.
     */
    public Bitmap croppedBitmap;
    public TabLayout tabLayout;
    public FrameLayout frameLayout;
    public CropView cropView;
    public RelativeLayout container;
    public BlurView blurView;
    public ImageView brushPreview;
    public CutEraserFragment brushOptionsFragment;
    public BlurFragment blurFragment;
    /**
     * Outline used on save only when the current blurView reports no path; it is set by the
     * restore handlers and, for source 999, by loadPointPath.
     */
    public Path cropPath;
    /**
     * Passed to every new CropView as its restore source; it is set in resetBitmaps, or in
     * loadBitmaps for source 999.
     */
    public Bitmap restoreBitmap;
    public ProgressHelper loadingHelper;
    public ImagePicker imagePicker;
    /**
     * Width over height of the decoded image, taken before scaling; a 2000x1000 image gives 2.0,
     * so on a 1080-wide screen it becomes 1080x540.
     */
    public double aspectRatio;
    public int imageWidth;
    public int imageHeight;
    public int screenWidth;
    public int screenHeight;
    /**
     * scale, offsetX and offsetY are field defaults (0) until computeLayoutScale runs, and
     * updateMatrix reads them.
     */
    public float scale;
    public float offsetX;
    public float offsetY;
    /**
     * Offsets from the extras; loadPointPath subtracts them from every outline point.
     */
    public int boundTop;
    public int boundLeft;
    /**
     * The "from" extra, 0 when absent; it chooses the loading branch, the save target and the next
     * screen.
     */
    public int fromSource;
    /**
     * Cleared by resetBitmaps once an outline is accepted, so back returns to the outline step
     * instead of closing.
     */
    public boolean finishOnBack = true;
    /**
     * A single instance given to every BlurView and CropView; updateMatrix resets it in place
     * rather than replacing the object.
     */
    public Matrix matrix = new Matrix();
    public ImageButton backButton;
    public ImageButton saveButton;
    public CropView.EraserChangeListener eraserListener;
    /**
     * Supplied by the fragment through attachView; only CropViews built afterwards receive it, in
     * createCropView.
     */
    public StrokeEvent undoStateListener;
    public CutEraserFragment currentFragment;
    /**
     * Written in onPostExecute before routing, and read by the ImagePicker's onPicked.
     */
    public String savedPath;
    /**
     * Lets computeLayoutScale do its work once, on the first layout after a BlurView exists.
     */
    public boolean needsLayout = true;
    // Set when switching to the blur tool so the seek bar callbacks fired by that switch are ignored once.
    public boolean skipStrokeChange = false;
    /**
     * Both flags are set by switchTool(1). onHardnessChanged clears skipBlurChange on the first
     * call and skipBlurRadius on the second, so only the third hardness change is applied.
     */
    public boolean skipBlurChange = false;

    public CutEraserFragment.CutEraserController brushOptionsListener;
    public BlurFragment.BlurListener blurListener;
    public boolean skipBlurRadius = false;
    /**
     * Taken from the "shop" extra; when true, route -3/975 also forwards the typeItem and package
     * extras.
     */
    public boolean fromShop = false;
    /**
     * The CropView built for source 999; showBlurView shows it in place of a BlurView.
     */
    public CropView stickerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        ActivityHelper.setupScreen(this);
        // bindViews reads the "from" extra into fromSource, which loadBitmaps needs in order to
        // pick its loading branch.
        bindViews();
        loadBitmaps();
        setupClickListeners();

        // Must run before setupTabs, which hands brushOptionsListener and blurListener to
        // the fragments. It must also run before createCropView, which attaches eraserListener
        // to the new CropView.
        setupListeners();
        setupTabs(tabLayout);
        hideTabs();

        // For source 999 the outline comes from the extras and a CropView is built at once. This
        // depends on setupTabs having run, because createCropView and loadPointPath both use
        // brushOptionsFragment.
        if (fromSource == 999) {
            loadPointPath();
            stickerView = createCropView(originalBitmap);

        }

        Bundle bundle = getIntent().getExtras();
        // Missing key gives false.
        fromShop = bundle.getBoolean("shop", false);
        // For source 999 this shows stickerView with the tabs; for any other source it starts the
        // outline step on the scaled original.
        showBlurView(originalBitmap);

        // The picker finishes route -4: after the gallery result, onPicked sends the saved cut as
        // the foreground and the picked path as the background to FrameEditorActivity with
        // fromFrame -2, then closes this screen.
        imagePicker = new ImagePicker(this);
        imagePicker.setListener(new ImagePicker.Listener() {
            @Override
            public void onPicked() {
                int maxSize = FileUtils.calculateInSampleSize(CutActivity.this, 1, 1500.0f);
                Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
                intent.putExtra("selectedImagePath", savedPath);
                intent.putExtra("background", imagePicker.path);
                intent.putExtra("MAX_SIZE", maxSize);
                intent.putExtra("selectedFrameRes", 0);
                intent.putExtra("selectedFrameType", 0);
                intent.putExtra("fromFrame", -2);
                FileUtils.prepare(CutActivity.this);
                startActivityLogged(CutActivity.this, intent);
                finish();
            }

            @Override
            public void onLoadFinished() {
                loadingHelper.dismiss();
            }

            @Override
            public void onLoadStarted() {
                loadingHelper.show();
            }
        });
    }


    public final void setupClickListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path from the current blurView is preferred over the stored cropPath; either
                // way only the bounding rectangle of the outline is cut from croppedBitmap.
                if (blurView != null && blurView.getPath() != null) {
                    saveBitmapAndContinue(cropByPath(croppedBitmap, blurView.getPath()));
                } else {
                    saveBitmapAndContinue(cropByPath(croppedBitmap, cropPath));
                }
                // This is set before the background save completes; routes -4 and a failed save
                // leave the screen open.
                finishOnBack = true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the button and the system back share the
                // finish-or-restart logic.
                onBackPressed();
            }
        });
    }


    /**
     * Builds the three listeners used later: the brush-options controller, the blur slider
     * listener and the eraser callback. It must run before setupTabs and createCropView hand them
     * out.
     */
    public final void setupListeners() {
        brushOptionsListener = new CutEraserFragment.CutEraserController() {
            @Override
            public void onHardnessSeekStop() {
                // The preview shown while a slider is dragged is removed as soon as the drag
                // stops.
                removeView(brushPreview);
            }

            @Override
            public void onSizeSeekStop() {
                removeView(brushPreview);
            }

            @Override
            public void selectRedraw() {
                // Restore mode: when true, the CropView paints back from its restore source
                // instead of erasing.
                cropView.setRestore(true);
            }

            @Override
            public void selectEraser() {
                cropView.setRestore(false);
            }

            @Override
            public void onHardnessChanged(int progress) {
                if (!skipBlurChange) {
                    if (!skipBlurRadius) {
                        cropView.setBlurRadius(progress);
                        updatePreview(1, progress);
                    } else {
                        skipBlurRadius = false;
                    }
                } else {
                    skipBlurChange = false;
                }
            }

            @Override
            public void setZoomMode(boolean enabled) {
                // Zoom on shows the CropView alone; zoom off replaces it with a translate-mode
                // BlurView built from its current bitmap.
                setTranslateMode(enabled);
            }

            @Override
            public void onSizeChanged(int progress) {
                // Skips the one size callback that follows switchTool(1); later changes apply to
                // the CropView, save the size and show the preview.
                if (!skipStrokeChange) {
                    cropView.setStrokeWidth(progress);
                    updatePreview(0, progress);
                } else {
                    skipStrokeChange = false;
                }
            }

            @Override
            public void attachView(StrokeEvent strokeEvent) {
                // It is stored for later, because the current cropView is not updated here.
                undoStateListener = strokeEvent;
            }
        };
        blurListener = new BlurFragment.BlurListener() {
            @Override
            public void onBlurChanged(int progress) {
                blurView.updateBlur(progress);
            }
        };
        eraserListener = new CropView.EraserChangeListener() {
            @Override
            public void onEraserChanged(Bitmap updatedBitmap) {
                // The erased bitmap becomes the working image, so a save or a tool switch uses it.
                croppedBitmap = updatedBitmap;
            }
        };
    }


    public final void bindViews() {
        backButton = (ImageButton) findViewById(R.id.btnBack);
        saveButton = (ImageButton) findViewById(R.id.btnSave);
        container = (RelativeLayout) findViewById(R.id.linear);
        brushPreview = (ImageView) findViewById(R.id.copedImage);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_cut);
        frameLayout = (FrameLayout) findViewById(R.id.pip_header_cut);

        FileUtils.applyTabFont(tabLayout, this);
        // Runs on every layout pass, but computeLayoutScale acts only once a blurView exists and
        // needsLayout is still true.
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> computeLayoutScale());
        fromSource = getIntent().getIntExtra("from", 0);

        loadingHelper = new ProgressHelper(this);
    }


    public final void setupTabs(TabLayout tabLayout) {
        // The fragment opens with the stored size and hardness, defaulting to 50 each.
        brushOptionsFragment = CutEraserFragment.newInstance(getBrushSetting(0), getBrushSetting(1));
        brushOptionsFragment.setController(brushOptionsListener);
        currentFragment = brushOptionsFragment;

        blurFragment = new BlurFragment();
        blurFragment.setListener(blurListener);

        // onBackPressed calls setupTabs again; without clearing, each return would add another
        // listener and switchTool would run once per listener.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchTool(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Position 0 opens the eraser on a new CropView from croppedBitmap; position 1 moves the
     * CropView's current bitmap into a new blur-mode BlurView carrying cropPath. Any other
     * position does nothing.
     */
    public final void switchTool(int position) {
        switch (position) {
            case 0:
                blurView.setStateBlur(false);
                // The outgoing BlurView's callback is redirected so that a later report from it
                // restarts the eraser with a fresh bitmap and path.
                blurView.setCallbackListener((blurredBitmap, blurredPath) -> restoreBlurState(blurredBitmap, blurredPath));
                removeView(blurView);
                createCropView(croppedBitmap);
                showView(cropView);
                showFragment(brushOptionsFragment);
                break;
            case 1:
                croppedBitmap = cropView.getCropBitmap();
                blurView = new BlurView(this, croppedBitmap, matrix);
                blurView.setCallbackListener((blurredBitmap, blurredPath) -> restoreBitmapOnly(blurredBitmap, blurredPath));
                blurView.setPath(cropPath);
                blurView.setStateBlur(true);
                removeView(cropView);
                showView(blurView);
                showFragment(blurFragment);
                // The fragment swap fires slider callbacks with values that are not the user's;
                // these flags make the listeners drop them.
                skipBlurChange = true;
                skipBlurRadius = true;
                skipStrokeChange = true;
                break;
        }
    }

    /**
     * These three handlers are identical: they store the reported bitmap as the working and
     * restore image, open the eraser tool, and keep the path as cropPath.
     */
    private void restoreCropState(Bitmap bitmap, Path path) {
        resetBitmaps(bitmap);
        setCropPath(path);
    }

    private void restoreTranslateState(Bitmap bitmap, Path path) {
        resetBitmaps(bitmap);
        setCropPath(path);
    }

    private void restoreBlurState(Bitmap bitmap, Path path) {
        resetBitmaps(bitmap);
        setCropPath(path);
    }

    /**
     * Used by the blur tool: it takes the softened bitmap and keeps the existing cropPath.
     */
    private void restoreBitmapOnly(Bitmap bitmap, Path path) {
        setCropBitmap(bitmap);
    }

    /**
     * The tab bar and the fragment container R.id.content are always shown or hidden together.
     */
    public final void showTabs() {
        tabLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.content).setVisibility(View.VISIBLE);
    }

    public final void hideTabs() {
        tabLayout.setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.GONE);
    }


    /**
     * The container is emptied first in both branches; the BlurView's callback routes back through
     * resetBitmaps, which reopens the eraser tool.
     */
    public void setTranslateMode(boolean isTranslate) {
        if (isTranslate) {
            container.removeAllViews();
            showView(cropView);
        } else {
            container.removeAllViews();
            croppedBitmap = cropView.getCropBitmap();
            blurView = new BlurView(this, croppedBitmap, matrix);
            blurView.setCallbackListener((blurredBitmap, blurredPath) -> restoreTranslateState(blurredBitmap, blurredPath));
            blurView.setPath(cropPath);
            blurView.setTranslate(true);
            showView(blurView);
        }
    }


    /**
     * brushPreview is the brush preview and is laid over the current view. Any other view
     * replaces the container's content.
     */
    public final void showView(View view) {
        if (view != brushPreview) {
            container.removeAllViews();
        }
        container.addView(view);
    }

    public final void removeView(View view) {
        container.removeView(view);
    }


    /**
     * brushType 0 draws the size icon, and any other value draws the hardness icon; each icon also
     * saves its setting. The preview is removed before it is added again, because adding a view
     * that already has a parent throws.
     */
    public final void updatePreview(int brushType, int progress) {
        removeView(brushPreview);

        Bitmap previewBitmap;

        if (brushType == 0) {
            previewBitmap = createSizeBrushIcon(progress);
        } else {
            previewBitmap = createBlurBrushIcon(progress);
        }
        brushPreview.setImageBitmap(previewBitmap);
        showView(brushPreview);
    }

    /**
     * The region is the path clipped to the bitmap's rectangle, and its bounds give the cut. For
     * example, a path spanning x 100..300 and y 50..250 on a 1080x540 bitmap yields a 200x200
     * bitmap from (100,50). Pixels inside the bounds but outside the outline are kept.
     */
    public final Bitmap cropByPath(Bitmap sourceBitmap, Path clipPath) {
        Bitmap clipBitmap = sourceBitmap;

        if (clipBitmap == null) {
            clipBitmap = originalBitmap;
        }
        if (clipPath == null) {
            return clipBitmap;
        } else {
            Region region = new Region();
            region.setPath(clipPath, new Region(0, 0, clipBitmap.getWidth(), clipBitmap.getHeight()));
            Rect rect = region.getBounds();
            try {
                clipBitmap = Bitmap.createBitmap(clipBitmap, rect.left, rect.top, rect.width(), rect.height());
            } catch (Exception e) {
                // An empty or invalid region keeps the uncropped bitmap.
            }
            return clipBitmap;
        }

    }

    /**
     * The entry step of the cut. Apart from source 999, it builds a BlurView whose callback calls
     * restoreCropState and resets croppedBitmap to the given bitmap.
     */
    public final void showBlurView(Bitmap bitmap) {
        container.removeAllViews();
        if (fromSource == 999) {
            showView(stickerView);

            showTabs();
        } else {
            blurView = new BlurView(this, bitmap, matrix);
            blurView.setCallbackListener((sourceBitmap, sourcePath) -> restoreCropState(sourceBitmap, sourcePath));
            showView(blurView);
            croppedBitmap = bitmap;
        }

    }


    /**
     * Both bitmaps must be set before switchTool(0), because createCropView reads restoreBitmap
     * and the CropView is built from croppedBitmap.
     */
    public void resetBitmaps(Bitmap bitmap) {
        croppedBitmap = Bitmap.createBitmap(bitmap);
        restoreBitmap = Bitmap.createBitmap(bitmap);
        showTabs();
        switchTool(0);
        // The next back press returns to the outline step instead of finishing.
        finishOnBack = false;
    }

    public void setCropBitmap(Bitmap bitmap) {
        croppedBitmap = bitmap;
    }


    // Maps an EXIF orientation value to a rotation in degrees.
    public static int rotationForOrientation(int orientation) {
        if (orientation == 6) {
            return 90;
        } else if (orientation == 3) {
            return 180;
        } else if (orientation == 8) {
            return 270;
        } else {
            return 0;
        }
    }

    /**
     * The path and orientation come from the intent, except for source 999, which reads the
     * app-private file. Returns null only when the -3/-6 branch throws.
     */
    public final Bitmap loadBitmap() {

        // Reads the EXIF orientation first, then decodes the stream. If the file is missing or
        // closing fails, control falls through to the generic branch below, which decodes the same
        // path again.
        if (fromSource == 975) {
            try {
                Bitmap bitmap;
                String filePath = getIntent().getStringExtra("path");

                int orientation = FileUtils.readExifOrientation(filePath);
                FileInputStream inputstream = new FileInputStream(filePath);

                bitmap = BitmapFactory.decodeStream(inputstream);
                inputstream.close();

                // Widths below 500 or above 1500 pass through the FileUtils scaling helpers; a
                // 1000-wide image is left as it is.
                if (bitmap.getWidth() < 500) {
                    bitmap = FileUtils.scaleToWidth500(bitmap);

                }

                if (bitmap.getWidth() > 1500) {
                    bitmap = FileUtils.scaleToWidth1500(bitmap);
                }

                bitmap = FileUtils.fixOrientation(bitmap, filePath, orientation);
                return bitmap;

            } catch (FileNotFoundException e3) {
                e3.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        if (fromSource != -3 && fromSource != -6) {
            // The orientation here comes from the private file's own EXIF data, not from the
            // extras.
            if (fromSource == 999) {
                FileInputStream inputstream = null;
                try {
                    inputstream = openFileInput("tmp191119");
                } catch (FileNotFoundException e3) {
                    e3.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
                String fullPath = getFileStreamPath("tmp191119").getAbsolutePath();

                try {
                    if (inputstream != null) inputstream.close();
                    bitmap = FileUtils.fixOrientation(bitmap, fullPath, FileUtils.readExifOrientation(fullPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return bitmap;
            } else {
                String path;
                Bitmap newBitmap = null;

                path = getIntent().getStringExtra("path");
                int orientation = getIntent().getIntExtra("orientationImage", 0);
                newBitmap = BitmapFactory.decodeFile(path);
                // The orientation extra is mapped to degrees first; if rotateBitmap returns null,
                // the unrotated bitmap is used.
                Bitmap rotated = FileUtils.rotateBitmap(newBitmap, rotationForOrientation(orientation));
                return rotated == null ? newBitmap : rotated;
            }
        } else {
            String path;
            path = getIntent().getStringExtra("path");

            // Unlike the generic branch, the raw orientation extra is passed to fixOrientation
            // without mapping, and the decode is mutable.
            int orientation = getIntent().getExtras().getInt("orientationImage", 0);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);

                if (bitmap.getWidth() < 500) {
                    bitmap = FileUtils.scaleToWidth500(bitmap);

                }

                if (bitmap.getWidth() > 1500) {
                    bitmap = FileUtils.scaleToWidth1500(bitmap);
                }

                bitmap = FileUtils.fixOrientation(bitmap, path, orientation);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final void loadBitmaps() {
        // imageWidth and imageHeight are read twice: before scaling to derive aspectRatio, and
        // after it so that the matrix uses the displayed size.
        originalBitmap = loadBitmap();
        imageWidth = originalBitmap.getWidth();

        imageHeight = originalBitmap.getHeight();
        aspectRatio = (double) imageWidth / (double) imageHeight;
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        if (fromSource != 999) {
            // A duration of 1 equals Toast.LENGTH_LONG.
            Toast.makeText(this, getResources().getString(R.string.toast_draw),
                    1).show();
            // The image is scaled to the screen's width while keeping its ratio; for example,
            // 2000x1000 on a 1080-wide screen becomes 1080x540.
            originalBitmap = Bitmap.createScaledBitmap(originalBitmap, screenWidth, (int) (screenWidth / aspectRatio), false);

        } else {
            // For source 999 the working bitmap is the same object as the original, and
            // restoreBitmap comes from Bitmap.createBitmap.
            croppedBitmap = originalBitmap;
            restoreBitmap = Bitmap.createBitmap(originalBitmap);
        }


        imageWidth = originalBitmap.getWidth();

        imageHeight = originalBitmap.getHeight();


        updateMatrix();
    }

    public final void openSaveAndShareScreen(String imagePath) {
        Intent saveShareIntent = new Intent(getApplicationContext(), SaveAndShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHOOSE", imagePath);
        saveShareIntent.putExtras(bundle);
        startActivityLogged(this, saveShareIntent);
    }

    /**
     * Request code 999 is the one that onActivityResult matches; without a gallery app the user
     * gets a toast and the screen stays open.
     */
    public void openGalleryPicker() {
        EventLogger.logEvent(this, "Home-Frame");
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction("android.intent.action.GET_CONTENT");

        try {
            startActivityForResultLogged(this, Intent.createChooser(photoPickerIntent, "Select Picture"), 999);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Progress below 5 is raised to 5. The icon is brushSize + 10 square with a filled circle of
     * diameter brushSize; for example, progress 30 gives a 40x40 icon with radius 15 and saves 30.
     * Saving here means later CropViews use the clamped size.
     */
    public Bitmap createSizeBrushIcon(int progress) {
        int brushSize = progress;

        if (brushSize < 5) {
            brushSize = 5;
        }

        int iconSize = brushSize + 10;

        Bitmap brushIcon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas brushCanvas = new Canvas(brushIcon);
        Paint brushPaint = new Paint();

        brushPaint.setStrokeWidth(5.0f);
        brushPaint.setStyle(Paint.Style.FILL);

        brushCanvas.drawCircle(brushIcon.getWidth() / 2.0f, brushIcon.getHeight() / 2.0f, brushSize / 2.0f,
                brushPaint);

        saveBrushSetting(0, brushSize);
        return brushIcon;
    }

    /**
     * Example with the stored size 50 and progress 60: halfProgress 30, hardness 80, shrinkRatio
     * 0.02, a 100x100 icon, circle radius 50 - 1 = 49, and hardness 60 saved. Progress 0 or 1 is
     * raised to 4, so hardness 8 is saved. Odd progress rounds down, so 61 saves 60.
     */
    public Bitmap createBlurBrushIcon(int progress) {
        int halfProgress = progress / 2;

        if (halfProgress < 1) {
            halfProgress = 4;
        }

        int hardness = halfProgress + 50;
        float diff = (float) (100 - hardness);
        float shrinkRatio = diff * 0.001f;

        // The icon's width comes from the stored brush size, not from this progress, so the
        // hardness icon matches the size preview.
        int blurIconWidth = getBrushSetting(0) * 2;
        float center = (float) (blurIconWidth / 2);

        float radius = center - (shrinkRatio * center);
        Bitmap originalBlurBitmap = Bitmap.createBitmap(blurIconWidth, blurIconWidth, Bitmap.Config.ARGB_8888);
        Canvas blurCanvas = new Canvas(originalBlurBitmap);
        Paint blurPaint = new Paint();
        blurPaint.setStrokeWidth(1.0f);
        blurPaint.setStyle(Paint.Style.FILL);
        blurCanvas.drawCircle(center, center, radius,
                blurPaint);

        Bitmap blurIcon = Bitmap.createBitmap(originalBlurBitmap.getWidth(), originalBlurBitmap.getHeight(),
                originalBlurBitmap.getConfig());
        Canvas blurIconCanvas = new Canvas(blurIcon);
        Path blurCirclePath = new Path();

        blurCirclePath.addCircle(center, center,
                radius, Path.Direction.CW);

        blurIconCanvas.drawBitmap(originalBlurBitmap, 0.0f, 0.0f, null);
        blurIconCanvas.drawPath(blurCirclePath, createStrokePaint(hardness));

        // (hardness - 50) * 2 gives back the even progress value that getBrushSetting(1) then
        // returns.
        saveBrushSetting(1, (hardness - 50) * 2);
        return blurIcon;
    }


    /**
     * The bitmap is wrapped in a StickerView with the delete, zoom, flip and addition icons. When
     * a blurView exists, its path is handed to the CropView. The new CropView is stored in the
     * field, wired to the current listeners and the fragment's undo/redo, and given the stored
     * size and hardness.
     */
    public final CropView createCropView(Bitmap bitmap) {
        Bitmap deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);

        Bitmap zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);

        StickerView stickerView = new StickerView(this, bitmap, null, deleteIcon, zoomIcon, null, null, R.drawable.ic_flip, R.drawable.ic_addition);

        if (blurView != null) {
            cropView = new CropView(this, stickerView, blurView.getPath(), restoreBitmap, matrix);
        } else {
            cropView = new CropView(this, stickerView, restoreBitmap, matrix);
        }
        cropView.setOnEraserChange(eraserListener);
        cropView.setOnUndoStateListener(undoStateListener);
        brushOptionsFragment.setUndoRedoListener(cropView.getOnUndoClickListener());
        cropView.setStrokeWidth(getBrushSetting(0));
        cropView.setBlurRadius(getBrushSetting(1));

        return cropView;
    }




    /**
     * Sources -6, -3, -2, -5 and 999 write to the app-private file "tmp191119" and leave the
     * returned path empty. Every other source writes a timestamped PNG under external storage and
     * returns its path. A failed write returns null: a message shows and the cut stays open.
     */
    public void saveBitmapAndContinue(Bitmap snippingBitmap) {
        // Compression and the file write run in doInBackground, while the progress dialog and all
        // routing run on the UI thread in onPreExecute and onPostExecute.
        new AsyncTask<Bitmap, Void, String>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                if (!isFinishing()) {
                    loadingHelper.show();
                }
            }

            @Override
            public String doInBackground(Bitmap... params) {
                FileOutputStream outputStream;
                String imagePath = "";
                Bitmap bitmap = params[0];

                try {
                    switch (fromSource) {
                        case -6:
                        case -3:
                        case -2:
                        case -5:
                        case 999:
                            // Mode 0 is Context.MODE_PRIVATE, so each save overwrites the same
                            // private file.
                            outputStream = openFileOutput("tmp191119", 0);
                            break;
                        default:
                            // Each external save gets a new name from the current milliseconds
                            // inside the directory given by R.string.directory.
                            imagePath = Environment.getExternalStorageDirectory().toString()
                                    + getString(R.string.directory)
                                    + String.valueOf(System.currentTimeMillis()) + ".png";
                            outputStream = new FileOutputStream(new File(imagePath));
                            break;
                    }

                    // PNG is lossless, so the quality value 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    return null;
                }
                return imagePath;
            }

            @Override
            public void onPostExecute(String savedPath) {
                super.onPostExecute(savedPath);
                loadingHelper.dismiss();
                if (savedPath == null) {
                    MessageHelper.showToast(CutActivity.this, R.string.save_image_error);
                    return;
                }
                // Stored before routing because onBackgroundReady reads this field later. The -4
                // route sends the user through the gallery picker, and onActivityResult hands that
                // result to imagePicker.
                CutActivity.this.savedPath = savedPath;
                // -2 and 999 return RESULT_OK to the caller, with 999 adding the saved value under
                // "bitmap". -3/975 and -6 open FrameEditorActivity, -4 opens the gallery picker
                // and leaves this screen open, and every other source opens the save-and-share
                // screen.
                switch (fromSource) {
                    case -2:
                        Intent intent2 = new Intent();
                        setResult(RESULT_OK, intent2);
                        finish();
                        break;
                    case -3:
                    case 975:
                        int imageSize = FileUtils.calculateInSampleSize(CutActivity.this, 1, 1500.0f);
                        Intent intent3 = new Intent(getApplicationContext(), FrameEditorActivity.class);
                        intent3.putExtra("selectedImagePath", savedPath);
                        intent3.putExtra("MAX_SIZE", imageSize);
                        intent3.putExtra("selectedFrameRes", 0);
                        intent3.putExtra("selectedFrameType", 0);
                        intent3.putExtra("fromFrame", -3);
                        intent3.putExtra("hideBlur", true);
                        intent3.putExtra("hideEffect", true);
                        intent3.putExtra("hideGlitch", true);
                        if (fromShop) {
                            intent3.putExtra("shop", true);
                            intent3.putExtra("typeItem", getIntent().getExtras().getString("typeItem"));
                            intent3.putExtra("package", getIntent().getExtras().getString("package"));
                        } else {
                            intent3.putExtra("shop", false);
                        }
                        FileUtils.prepare(CutActivity.this);
                        startActivityLogged(CutActivity.this, intent3);
                        finish();
                        break;
                    case 999:
                        Intent intent4 = new Intent();
                        intent4.putExtra("bitmap", savedPath);
                        setResult(RESULT_OK, intent4);
                        finish();
                        break;
                    case -6:
                        int maxSize = FileUtils.calculateInSampleSize(CutActivity.this, 1, 1500.0f);
                        Intent frameEditorIntent = new Intent(getApplicationContext(), FrameEditorActivity.class);
                        frameEditorIntent.putExtra("selectedImagePath", savedPath);
                        frameEditorIntent.putExtra("MAX_SIZE", maxSize);
                        frameEditorIntent.putExtra("fromFrame", -6);
                        frameEditorIntent.putExtra("shop", false);
                        FileUtils.prepare(CutActivity.this);
                        startActivityLogged(CutActivity.this, frameEditorIntent);
                        finish();
                        break;
                    case -4:
                        openGalleryPicker();
                        break;
                    default:
                        openSaveAndShareScreen(savedPath);
                        finish();
                        break;
                }
            }
        }.execute(snippingBitmap);
    }

    /**
     * Type 0 writes "size", and any other type writes "hardness". apply() updates the in-memory
     * preferences at once, so an immediate getBrushSetting already sees the new value.
     */
    public final void saveBrushSetting(int type, int value) {
        SharedPreferences.Editor editor = getSharedPreferences("setting", 0).edit();
        if (type == 0) {
            editor.putInt("size", value);
        } else {
            editor.putInt("hardness", value);
        }
        editor.apply();
    }

    public final int getBrushSetting(int type) {
        SharedPreferences prefs = getSharedPreferences("setting", 0);
        // Both settings default to 50 when unset.
        return type == 0 ? prefs.getInt("size", 50) : prefs.getInt("hardness", 50);
    }

    /**
     * The stroke width is the stored brush size. A radius of 100 or more, or 0 or less, gives a
     * hard edge with no mask. Otherwise the blur is size * (100 - radius) * 1.8 / 200; for
     * example, size 50 and radius 80 give 9.0.
     */
    public final Paint createStrokePaint(int blurRadius) {
        int strokeSize = getBrushSetting(0);
        Paint newPaint = new Paint();
        newPaint.setAlpha(0);
        newPaint.setAntiAlias(true);
        newPaint.setStyle(Paint.Style.STROKE);
        newPaint.setStrokeJoin(Paint.Join.ROUND);
        newPaint.setStrokeCap(Paint.Cap.ROUND);
        newPaint.setStrokeWidth((float) strokeSize);
        newPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (blurRadius >= 100 || blurRadius <= 0) {
            newPaint.setMaskFilter(null);
        } else if (blurRadius <= 0) {
            newPaint.setMaskFilter(new BlurMaskFilter(((float) strokeSize) * 1.8f / 2.0f, BlurMaskFilter.Blur.NORMAL));
        } else {
            newPaint.setMaskFilter(new BlurMaskFilter(strokeSize * (100 - blurRadius) * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL));
        }
        return newPaint;
    }

    /**
     * Reads the bounds and the "points" list from the extras and joins the points into an open
     * polyline: moveTo for the first point, then lineTo for each later one. An empty list gives an
     * empty path.
     */
    public final void loadPointPath() {


        boundLeft = getIntent().getExtras().getInt("boundLeft");
        boundTop = getIntent().getExtras().getInt("boundTop");

        ArrayList<Point> points = getIntent().getExtras().getParcelableArrayList("points");
        Path newPath = new Path();
        for (int i = 0; i < points.size(); i++) {

            if (i == 0) {

                newPath.moveTo(points.get(i).x, points.get(i).y);
            } else {

                newPath.lineTo(points.get(i).x, points.get(i).y);

            }
        }

        // Moves the outline so it is relative to the cropped bounds.
        Matrix matrix = new Matrix();
        // For example, a point at (250,400) with boundLeft 200 and boundTop 300 ends up at
        // (50,100).
        matrix.postTranslate((float) (-boundLeft), (float) (-boundTop));


        Path croppedPath = new Path();
        croppedPath.addPath(newPath, matrix);


        setCropPath(croppedPath);
        showFragment(brushOptionsFragment);
    }


    public void setCropPath(Path path) {
        cropPath = path;

    }


    /**
     * Example: screen height 2000, header 200, image 1080x2400. Available height is 1800, so scale
     * is 0.75 and offsetX is (1080 - 810) / 2 = 135. offsetY uses the unscaled height and the tab
     * bar's height as well. Nothing happens before a BlurView exists, and nothing happens after
     * the first run.
     */
    private void computeLayoutScale() {
        if (this.blurView != null && this.needsLayout) {
            float availableHeight = (float) (this.screenHeight - frameLayout.getHeight());

            this.scale = availableHeight / this.imageHeight;

            this.offsetX = ((float) this.screenWidth - (((float) this.imageWidth) * this.scale)) / 2.0f;

            this.offsetY = ((float) ((this.screenHeight - frameLayout.getHeight()) - this.tabLayout.getHeight()) - (((float) this.imageHeight) * 1.0f)) / 2.0f;

            updateMatrix();
            this.needsLayout = false;
        }
    }

    /**
     * Images taller than the screen are scaled and centred horizontally. Shorter images are only
     * translated: for source 999 they are centred with 200 px reserved, so a 600x800 image on a
     * 1080x2000 screen moves to (240,500); for other sources they move down by offsetY.
     */
    public final void updateMatrix() {
        matrix.reset();
        if (imageHeight > screenHeight) {
            matrix.postScale(scale, scale);
            matrix.postTranslate(offsetX, 0);
        } else {
            if (fromSource == 999) {
                matrix.postTranslate((screenWidth - imageWidth) / 2.0f, (screenHeight - imageHeight - 200) / 2.0f);
            } else {
                matrix.postTranslate(0, offsetY);
            }
        }
    }


    public void showFragment(Fragment fragment) {
        // Replaces whatever fragment is in R.id.content; commit() schedules the change rather than
        // applying it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // -1 equals RESULT_OK; only the gallery request from openGalleryPicker is handled.
        if (requestCode == 999 && resultCode == -1) {
            imagePicker.handleResult(imageReturnedIntent, 999);
        }
    }

    @Override
    public void onBackPressed() {
        // At the outline step back closes the screen. After an outline was accepted, it rebuilds
        // the first step from originalBitmap, resets the current fragment, hides the tabs and
        // calls setupTabs to create fresh fragments.
        if (finishOnBack) {
            finish();
        } else {
            updateMatrix();
            showBlurView(originalBitmap);
            currentFragment.reset();
            finishOnBack = true;
            hideTabs();
            tabLayout.setVisibility(View.GONE);
            setupTabs(tabLayout);
        }
    }

    @Override
    public void onDestroy() {
        // Both views are released if they were ever built; the matrix is only cleared.
        super.onDestroy();
        if (matrix != null) {
            matrix.reset();
        }
        if (blurView != null) {
            blurView.release();
        }
        if (cropView != null) {
            cropView.release();
        }
    }

    // Logs the launch, then starts the activity unless the intent is null.
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Logs the launch, then starts the activity for a result unless the intent is null.
    public static void startActivityForResultLogged(FragmentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
