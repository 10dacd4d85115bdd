package app.blur.effect;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.photo.beauty.plus.filters.pictures.R;

/**
 * Only inflates its layout; the listener and bitmap hooks below do nothing.
 */
public class BorderBitmapFragment extends Fragment {

    public interface BorderBitmapListener {
    }

    public static BorderBitmapFragment newInstance() {
        return new BorderBitmapFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_border_bitmap, container, false);
    }

    /**
     * The listener passed here is not stored, so no BorderBitmapListener is ever called.
     */
    public void setListener(BorderBitmapListener listener) {
    }

    public void onBitmapSelected(Bitmap bitmap) {
    }

    public void onReset() {

    }
}
