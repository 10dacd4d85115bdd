/*
 * Static helpers that copy a bitmap's pixels into an int array, pass the array to
 * NativeImageProcessor for one adjustment, and write the result back into the same bitmap, which
 * is then returned. Pixels are row-major with stride width, so a 4×3 bitmap gives a 12-element
 * array with pixel (x, y) at index y*4+x. The bitmap must be mutable for the write-back.
 */
package imagefilter;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;

public final class NativeFilters {

    /**
     * 应用通道曲线
     *
     * @param rgb              RGB曲线
     * @param red              rgb中的R红色
     * @param green            rgb中的G绿色
     * @param blue             rgb中的B蓝色
     */
    public static Bitmap applyCurves(int[] rgb, int[] red, int[] green, int[] blue, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        // The shared RGB curve is applied first, and the per-channel curves then work on its
        // output; either step is skipped when its curves are null.
        if (rgb != null) {
            pix = NativeImageProcessor.applyRGBCurve(pix, rgb, width, height);
        }

        if (red != null || green != null || blue != null) {
            pix = NativeImageProcessor.applyChannelCurves(pix, red, green, blue, width, height);
        }
        try {
            // An IllegalStateException from setPixels, which an immutable bitmap raises, is
            // ignored here, so such a bitmap comes back unchanged.
            bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        } catch (IllegalStateException ignored) {
        }
        return bitmap;
    }

    /**
     * 应用亮度
     *
     * @param brightness 亮度值
     */
    public static Bitmap applyBrightness(int brightness, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        // Unlike the curve calls, the result is not reassigned; pix is written back as it stands
        // after the call.
        NativeImageProcessor.doBrightness(pix, brightness, width, height);
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 应用颜色层，遮罩
     *
     * @param depth 深度
     * @param red   r
     * @param green g
     * @param blue  b
     */
    public static Bitmap applyColorOverlay(int depth, float red, float green, float blue, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        NativeImageProcessor.doColorOverlay(pix, depth, red, green, blue, width, height);
        // Here, unlike in applyCurves, an IllegalStateException from setPixels is not caught and
        // reaches the caller.
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 应用对比度
     *
     * @param contrast 对比度值
     */
    public static Bitmap applyContrast(float contrast, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        NativeImageProcessor.doContrast(pix, contrast, width, height);
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 应用饱和度
     *
     * @param saturation 饱和度值
     */
    public static Bitmap applySaturation(Bitmap bitmap, float saturation) {
        // The bitmap comes first in this signature, unlike in the other helpers.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pix = new int[width * height];
        bitmap.getPixels(pix, 0, width, 0, 0, width, height);
        NativeImageProcessor.doSaturation(pix, saturation, width, height);
        bitmap.setPixels(pix, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
