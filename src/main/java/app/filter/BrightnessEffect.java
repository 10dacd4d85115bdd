package app.filter;

import android.graphics.Bitmap;

import imagefilter.BitmapFilter;
import imagefilter.NativeFilters;

/*
 * Saturation adjustment model class
 */
public class BrightnessEffect implements BitmapFilter {
    public float saturation;

    public BrightnessEffect(float level) {
        super();
        this.saturation = level;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
       // Applies saturation, not brightness, and unlike the other native calls the bitmap comes
       // first.
       return NativeFilters.applySaturation(bitmap, saturation);
    }
}
