/*
 * Fragment that shows one rounded image, with its resource and click callback set through setters
 * and an optional corner radius in dp read from the "roundedImv" argument. The setters must run
 * before onCreateView, because the view reads these fields only once, when it is built.
 */
package app.image;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.makeramen.roundedimageview.RoundedImageView;
import com.photo.beauty.plus.filters.pictures.R;

import app.imageutil.FileUtils;

public class ImageFragment extends Fragment {

    /**
     * Zero means no image was set, so the image view keeps whatever its layout gives it.
     */
    public int imageResId;
    public ImageFragment.ImageClickListener listener;

    public interface ImageClickListener {
        void onImageClick();
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setListener(ImageFragment.ImageClickListener listener) {
        this.listener = listener;
    }

    private void onImageClicked(View view) {
        listener.onImageClick();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_fragment, container, false);
        RoundedImageView imv = view.findViewById(R.id.imv);

        if (imageResId != 0) {
            imv.setImageResource(imageResId);
        }

        // A listener set after the view is created is never attached, so the image stays
        // unclickable.
        if (listener != null) {
            imv.setOnClickListener(this::onImageClicked);
        }

        // Optional corner radius passed in the fragment arguments
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, and the check below then leaves the
            // corners unchanged.
            int roundedSize = getArguments().getInt("roundedImv");
            if (roundedSize > 0) {
                // The pixel value is cast to int before being stored as a float, so a result such
                // as 31.5 becomes 31.0.
                float roundedPx = (int) FileUtils.dpToPixels(roundedSize, view.getContext());
                imv.setCornerRadius(roundedPx, roundedPx, roundedPx, roundedPx);
            }
        }
        return view;
    }


}
