package app.filter;

import android.graphics.Bitmap;

import imagefilter.BitmapFilter;
import imagefilter.NativeFilters;

/*
 * Saturation adjustment model class
 */
public class SaturationEffect implements BitmapFilter {
    public float saturation;

    public SaturationEffect(float level) {
        super();
        this.saturation = level;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
       // Unlike the other native calls, the saturation call takes the bitmap first.
       return NativeFilters.applySaturation(bitmap, saturation);
    }
}
