/*
 * Holds one color overlay setting, a mode plus hue, saturation and lightness values, and applies
 * it by passing all four unchanged, with the bitmap, to one native filter call.
 */
package app.filter;

import android.graphics.Bitmap;

import imagefilter.BitmapFilter;
import imagefilter.NativeFilters;

/*
 * color overlay class
 */
public class ColorOverlayEffect implements BitmapFilter {
    /**
     * All four fields are final, so an instance always applies the same setting.
     */
    public final int mode;
    public final float hue;
    public final float saturation;
    public final float lightness;

    public ColorOverlayEffect(int mode, float hue, float saturation, float lightness) {
        this.mode = mode;
        this.hue = hue;
        this.lightness = lightness;
        this.saturation = saturation;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        return NativeFilters.applyColorOverlay(mode, hue, saturation, lightness, bitmap);
    }

}
