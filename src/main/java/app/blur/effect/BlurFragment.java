/*
 * Shows a seek bar for a blur amount, mirrors its value in a text label and passes each new value
 * to the BlurListener set through setListener. The fragment only reports values; the blurring
 * itself is done by the listener.
 */
package app.blur.effect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.photo.beauty.plus.filters.pictures.R;

public class BlurFragment extends Fragment {

    public interface BlurListener {
        void onBlurChanged(int value);
    }

    public BlurListener listener;
    public SeekBar seekBar;
    public TextView blurCountView;
    public View rootView;

    public BlurFragment() {

    }

    public void setListener(BlurListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cut_blur_fragment, container, false);
        seekBar = rootView.findViewById(R.id.seekbar_blur_cut);
        blurCountView = rootView.findViewById(R.id.tvBlurCount);
        blurCountView.setText(String.valueOf(10));
        // The start value is set before the change listener is attached, so 10 appears on screen
        // without being reported to the listener.
        seekBar.setProgress(10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blurCountView.setText(String.valueOf(progress));
                // Runs for every progress change, whether it comes from a drag or from code;
                // listener is used directly here, so setListener is expected before the bar can
                // move.
                listener.onBlurChanged(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return rootView;
    }

    public void applyBlur(int progress) {

    }
}
