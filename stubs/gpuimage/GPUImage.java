/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage (gpuimage 2.1.0). The library renders its
 * filters with OpenGL ES, which this host lacks: its GPUImage constructor fails under Robolectric.
 * This plain class keeps the three calls the frame editor makes and does on the CPU the one filter
 * it is given there, the colour blend that tints a sticker (GPUImageColorBlendFilter with a solid
 * colour as the second input: the colour's hue and saturation, the photo's luminosity). Any other
 * filter leaves the picture as it is.
 */
package gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    public Bitmap image;
    public GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        Bitmap out = image.copy(Bitmap.Config.ARGB_8888, true);
        if (!(filter instanceof GPUImageColorBlendFilter) || ((GPUImageColorBlendFilter) filter).getBitmap() == null) {
            return out;
        }
        Bitmap blend = ((GPUImageColorBlendFilter) filter).getBitmap();
        int w = out.getWidth(), h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = blend.getPixel((i % w) * blend.getWidth() / w, (i / w) * blend.getHeight() / h);
            px[i] = colorBlend(px[i], c);
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    // The blend colour's hue and saturation with the base pixel's luminosity (the W3C "color" mode).
    static int colorBlend(int base, int color) {
        float[] b = {Color.red(base) / 255f, Color.green(base) / 255f, Color.blue(base) / 255f};
        float[] c = {Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
        float d = lum(b) - lum(c);
        float[] r = {c[0] + d, c[1] + d, c[2] + d};
        float l = lum(r), n = Math.min(r[0], Math.min(r[1], r[2])), x = Math.max(r[0], Math.max(r[1], r[2]));
        for (int k = 0; k < 3; k++) {
            if (n < 0) r[k] = l + (r[k] - l) * l / (l - n);
            if (x > 1) r[k] = l + (r[k] - l) * (1 - l) / (x - l);
        }
        return Color.argb(Color.alpha(base), Math.round(r[0] * 255), Math.round(r[1] * 255), Math.round(r[2] * 255));
    }

    static float lum(float[] c) {
        return 0.3f * c[0] + 0.59f * c[1] + 0.11f * c[2];
    }
}
