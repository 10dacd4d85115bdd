/*
 * Despite the class name, applies a brightness change of the stored level to a bitmap through one
 * native call.
 */
package app.filter;

import android.graphics.Bitmap;

import imagefilter.BitmapFilter;
import imagefilter.NativeFilters;

public class FilterEffect implements BitmapFilter{
    public int level = 0;

    public FilterEffect(int level) {
        super();
        this.level = level;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        return NativeFilters.applyBrightness(level, bitmap);
    }

}
