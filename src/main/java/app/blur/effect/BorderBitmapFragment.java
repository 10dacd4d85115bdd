/*
 * Width and colour are held in fields that the seek bar and the colour swatches change, and each
 * change redraws the preview by building a fresh bordered copy through getBorderedBitmap. The
 * photo can arrive before or after the views exist. refreshPreview skips until both preview and
 * sourceBitmap are set, and onCreateView ends with a refresh to catch up.
 */
package app.blur.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.photo.beauty.plus.filters.pictures.R;

/**
 * Puts a coloured border round the photo: the result is the photo on a canvas larger by the
 * border on each side. Apply hands it to the listener; back closes without a result.
 */
public class BorderBitmapFragment extends Fragment {

    public interface BorderBitmapListener extends ResultCallback {
    }

    /**
     * Starting seek-bar value; with getBorderedBitmap's scale it gives a border of 3% of the
     * shorter side.
     */
    public static final int DEFAULT_WIDTH = 30;

    public BorderBitmapListener listener;
    public Bitmap sourceBitmap;
    public int borderWidth = DEFAULT_WIDTH;
    public int borderColor = Color.WHITE;
    public ImageView preview;
    public SeekBar widthBar;

    public static BorderBitmapFragment newInstance() {
        return new BorderBitmapFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_border_bitmap, container, false);
        preview = view.findViewById(R.id.imvBorderPreview);
        widthBar = view.findViewById(R.id.seekbarBorder);
        // Set before the listener is attached, so this does not trigger a redraw.
        widthBar.setProgress(borderWidth);
        widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                borderWidth = progress;
                refreshPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        LinearLayout colorList = view.findViewById(R.id.listBorderColors);
        // Swatch side is 40 density-independent pixels converted to real pixels, e.g. 80 px at
        // density 2.0, with a gap of a fifth of that (16 px) to the right.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (String code : getResources().getStringArray(R.array.list_colors)) {
            // Color.parseColor throws IllegalArgumentException on a code it cannot read, so every
            // entry in list_colors must be a colour string such as a # hex code.
            int color = Color.parseColor(code);
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 5;
            colorList.addView(swatch, params);
            // Each lambda captures the colour of its own loop pass, so a tap sets exactly that
            // swatch's colour.
            swatch.setOnClickListener(v -> {
                borderColor = color;
                refreshPreview();
            });
        }
        view.findViewById(R.id.btnBack_border).setOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.btnSave_border).setOnClickListener(v -> {
            // Apply does nothing until a photo is given; it then sends a new bitmap and leaves
            // sourceBitmap unchanged.
            if (listener != null && sourceBitmap != null) {
                listener.onApply(getBorderedBitmap());
            }
        });
        refreshPreview();
        return view;
    }

    public void setListener(BorderBitmapListener listener) {
        this.listener = listener;
    }

    public void onBitmapSelected(Bitmap bitmap) {
        sourceBitmap = bitmap;
        refreshPreview();
    }

    /** Back to the starting width and colour. */
    public void onReset() {
        borderWidth = DEFAULT_WIDTH;
        borderColor = Color.WHITE;
        if (widthBar != null) {
            widthBar.setProgress(borderWidth);
        }
        refreshPreview();
    }

    public void onBackPressed() {
        if (listener != null) {
            listener.onFinish(false);
        }
    }

    /** The border is borderWidth thousandths of the photo's shorter side (0-100 gives 0-10%). */
    public Bitmap getBorderedBitmap() {
        // Worked example: a 1000x800 photo at width 30 gives round(800*30/1000f) = 24, so the
        // result is 1048x848. Needs a non-null sourceBitmap.
        int border = Math.round(Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight()) * borderWidth / 1000f);
        Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth() + 2 * border, sourceBitmap.getHeight() + 2 * border,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Fills the whole canvas with the border colour first; the photo drawn at (border, border)
        // then covers all but the frame.
        canvas.drawColor(borderColor);
        canvas.drawBitmap(sourceBitmap, border, border, null);
        return result;
    }

    public void refreshPreview() {
        // Skipped until both the view and a photo exist.
        if (preview != null && sourceBitmap != null) {
            preview.setImageBitmap(getBorderedBitmap());
        }
    }
}
