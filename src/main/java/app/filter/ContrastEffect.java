/*
 * Wraps one contrast level and applies it to a bitmap through a single native call, returning
 * whatever that call returns.
 */
package app.filter;

import android.graphics.Bitmap;

import imagefilter.BitmapFilter;
import imagefilter.NativeFilters;

/*
 * Pixel contrast calculation class
 * 
 */
public class ContrastEffect implements BitmapFilter {
    public float contrast = 0;

    public ContrastEffect(float clevel) {
        super();
        this.contrast = clevel;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        return NativeFilters.applyContrast(contrast, bitmap);
    }

}
