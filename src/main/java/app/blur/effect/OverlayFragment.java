/*
 * Photo, overlay, placement matrix, opacity and an apply flag are held in fields. Each setter and
 * control writes one of them and then calls refresh, which updates the apply button and redraws
 * the preview by building a blended copy. Views are found in initViews, while the seek-bar and
 * apply listeners are attached in initActions.
 */
package app.blur.effect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.photo.beauty.plus.filters.pictures.R;

import base.BaseFragment;

/**
 * Blends an overlay picture over the photo at an opacity. The picture is picked through the
 * activity (request 8181), whose result comes back through setOverlayBitmap or drawWithMatrix.
 * Apply hands the blended photo to the listener; back closes without a result.
 */
public class OverlayFragment extends BaseFragment {

    public static final int REQUEST_PICK_OVERLAY = 8181;

    public Bitmap previewBitmap;
    public Bitmap overlayBitmap;
    // Places the overlay on the photo; null stretches it over the whole photo.
    public Matrix overlayMatrix;
    /**
     * A percentage from 0 to 100, turned into a 0-255 alpha in getBlendedBitmap.
     */
    public int opacity = 50;
    public boolean applyEnabled;
    public ResultCallback listener;
    public ImageView previewView;
    public SeekBar opacityBar;
    public View applyButton;

    @Override
    public int getLayoutId() {
        return R.layout.overlay_fragment;
    }

    @Override
    public void initViews(View view) {
        previewView = view.findViewById(R.id.imvOverlayPreview);
        opacityBar = view.findViewById(R.id.seekbarOverlay);
        applyButton = view.findViewById(R.id.btnApply_overlay);
        opacityBar.setProgress(opacity);
        view.findViewById(R.id.btnBack_overlay).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.btnPick_overlay).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Started on the activity rather than the fragment, so the picked image comes back to
            // the activity's onActivityResult and not to this fragment.
            requireActivity().startActivityForResult(intent, REQUEST_PICK_OVERLAY);
        });
        view.findViewById(R.id.btnClear_overlay).setOnClickListener(v -> clearOverlay());
        // Shows the preview at once if a photo was set before the views existed.
        refresh();
    }

    @Override
    public void initData() {
    }

    public void setOverlayBitmap(Bitmap overlayResource) {
        overlayBitmap = overlayResource;
        // Clearing the matrix makes the new overlay stretch over the whole photo.
        overlayMatrix = null;
        refresh();
    }

    /** Places the overlay with the given matrix in photo pixels; null fits it centred inside. */
    public void drawWithMatrix(Bitmap overlayResource, Matrix referenceMatrix) {
        overlayBitmap = overlayResource;
        overlayMatrix = referenceMatrix;
        // Fit-centre example: a 1000x800 photo and a 500x500 overlay give scale min(2, 1.6) = 1.6,
        // an 800x800 overlay shifted by (100, 0). If the photo is not set yet, the matrix stays
        // null and the overlay is stretched instead.
        if (overlayMatrix == null && overlayBitmap != null && previewBitmap != null) {
            float scale = Math.min((float) previewBitmap.getWidth() / overlayBitmap.getWidth(),
                    (float) previewBitmap.getHeight() / overlayBitmap.getHeight());
            overlayMatrix = new Matrix();
            overlayMatrix.postScale(scale, scale);
            overlayMatrix.postTranslate((previewBitmap.getWidth() - overlayBitmap.getWidth() * scale) / 2,
                    (previewBitmap.getHeight() - overlayBitmap.getHeight() * scale) / 2);
        }
        refresh();
    }

    @Override
    public void initActions() {
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacity = progress;
                refresh();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        applyButton.setOnClickListener(v -> {
            if (listener != null && previewBitmap != null) {
                // Sends a new bitmap; previewBitmap itself is never drawn on.
                listener.onApply(getBlendedBitmap());
            }
        });
    }

    public void clearOverlay() {
        overlayBitmap = null;
        overlayMatrix = null;
        refresh();
    }

    /** Apply is allowed when the editor has an edit waiting, or once an overlay is chosen. */
    public void setApplyEnabled(boolean enabled) {
        applyEnabled = enabled;
        refresh();
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
        refresh();
    }

    public void setOnOverlayListener(ResultCallback listener) {
        this.listener = listener;
    }

    public void onBackPressed() {
        if (listener != null) {
            listener.onFinish(false);
        }
    }

    /** The photo with the overlay drawn on it at opacity percent. */
    public Bitmap getBlendedBitmap() {
        // Working on a mutable copy keeps previewBitmap unchanged across repeated redraws; without
        // an overlay the copy is returned plain.
        Bitmap result = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (overlayBitmap != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // Example: 50% gives round(127.5) = 128, and 100% gives 255.
            paint.setAlpha(Math.round(opacity * 2.55f));
            Canvas canvas = new Canvas(result);
            if (overlayMatrix == null) {
                // A null source rect takes the whole overlay and scales it to the destination
                // rect, stretching it if the aspect ratios differ.
                canvas.drawBitmap(overlayBitmap, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
            } else {
                canvas.drawBitmap(overlayBitmap, overlayMatrix, paint);
            }
        }
        return result;
    }

    public void refresh() {
        if (applyButton != null) {
            // Apply is enabled by the flag or by a chosen overlay, so clearOverlay disables it
            // again unless the flag is set.
            applyButton.setEnabled(applyEnabled || overlayBitmap != null);
        }
        if (previewView != null && previewBitmap != null) {
            // Each refresh, including every step of the opacity bar, builds a new full-size
            // blended copy.
            previewView.setImageBitmap(getBlendedBitmap());
        }
    }
}
