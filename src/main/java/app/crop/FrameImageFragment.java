package app.crop;

import android.graphics.Bitmap;
import android.view.View;

import com.photo.beauty.plus.filters.pictures.R;

import base.BaseFragment;

public class FrameImageFragment extends BaseFragment {

    public FrameListener listener;

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void closeFrame() {
        if (listener != null) {
            // Closing is always reported as false; nothing here reports true.
            listener.onToggled(false);
        }
    }

    @Override
    public void initActions() {

    }

    public void onReset() {

    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_frame_image;
    }

    @Override
    public void initData() {

    }

    public void onTextReceived(String text) {

    }

    public void onIndexSelected(int index) {

    }

    public void onBitmapReceived(Bitmap bitmap) {

    }

    /**
     * Gets this fragment's on or off state.
     */
    public interface FrameListener {
        void onToggled(boolean isToggled);
    }
}
