package app.blur.effect;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.photo.beauty.plus.filters.pictures.R;

import base.BaseFragment;

/**
 * Supplies only its layout id; all the overlay methods here do nothing and keep no state.
 */
public class OverlayFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.overlay_fragment;
    }

    @Override
    public void initViews(View view) {
    }

    @Override
    public void initData() {
    }

    public void setOverlayBitmap(Bitmap overlayResource) {
    }

    public void drawWithMatrix(Bitmap overlayResource, Matrix referenceMatrix) {
    }

    @Override
    public void initActions() {
    }

    public void clearOverlay() {
    }

    public void setApplyEnabled(boolean enabled) {
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
    }

    public void setOnOverlayListener(ResultCallback listener) {
    }
}
