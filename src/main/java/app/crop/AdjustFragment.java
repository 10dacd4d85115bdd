package app.crop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.photo.beauty.plus.filters.pictures.R;
import com.photo.frame.collageFunction.helper.Parameter;

/**
 * The editor's full adjust panel ("FULL_FRAGMENT"): the filter panel (presets, textures, lights)
 * with its navigation bar shown. It works on the editor's photo and, on apply, hands back the
 * result with the chosen texture and light. The layout's buttons call the activity's
 * myClickHandler, which passes them on here.
 */
public class AdjustFragment extends FilterFragment {
    public Bitmap resultBitmap;
    public boolean pendingChanges;
    // The parameter the panel was opened with: cancel goes back to it.
    public Parameter shownParameter = new Parameter();

    public AdjustFragment() {
        navigationVisible = true;
        // Keeps the latest render or preview for apply; each one is a change not yet applied.
        resultListener = new ResultListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                resultBitmap = bitmap;
                pendingChanges = true;
            }

            @Override
            public void onBitmapPreview(Bitmap bitmap) {
                resultBitmap = bitmap;
                pendingChanges = true;
            }
        };
        // The chosen preset (-1 for none) goes to the editor as its level.
        selectionListener = position -> {
            if (editListener != null) {
                editListener.onLevel(position);
            }
        };
    }

    public void setBitmapSource(Bitmap bitmap) {
        setBitmap(bitmap);
        resultBitmap = bitmap;
    }

    public void updateParameters(Bitmap bitmap, Parameter parameter) {
        setImage(bitmap, parameter);
    }

    /** Opens the panel on a new photo with the editor's current texture and light. */
    public void setImage(Bitmap bitmap, Parameter parameter) {
        setBitmap(bitmap);
        resultBitmap = bitmap;
        if (parameter != null) {
            shownParameter.set(parameter);
        }
        pendingChanges = false;
        if (this.parameter != null && textureAdapter != null) {
            this.parameter.set(shownParameter);
            updateBitmap(bitmap);
            refreshPreview();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The parameter given before the view existed is taken now that the strips are built.
        if (savedInstanceState == null) {
            parameter.set(shownParameter);
            applyAdapterSelections();
            if (parameter.isParameterReallyChanged(new Parameter())) {
                startRenderTask();
            }
        }
    }

    public boolean hasPendingChanges() {
        return pendingChanges;
    }

    /** Drops what was chosen since the panel opened and closes it. */
    public void onBackPressed() {
        parameter.set(shownParameter);
        applyAdapterSelections();
        pendingChanges = false;
        if (editListener != null) {
            editListener.onCancel();
        }
        getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
    }

    public void myClickHandler(View view) {
        int id = view.getId();
        if (id == R.id.button_effect_apply) {
            pendingChanges = false;
            shownParameter.set(parameter);
            if (editListener != null) {
                // A copy: the panel draws into its working bitmap again on its next render.
                editListener.onResult(resultBitmap.copy(Bitmap.Config.ARGB_8888, true), new Parameter(parameter));
            }
        } else if (id == R.id.button_effect_cancel) {
            onBackPressed();
        } else {
            onControlClicked(id);
        }
    }

    public interface OnPreviewListener {
        void onPreview(int page);
    }

    public interface OnEditListener {
        void onResult(Bitmap bitmap, Parameter parameter);

        void onLevel(int level);

        void onCancel();
    }

    /** The editor's name for the same listener. */
    public interface ParameterListener extends OnEditListener {
    }
}
