package util;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Brush preview icons for the eraser panels, drawn the same way as CutActivity's own previews but
 * without touching the saved settings, and the blur the brush and effect views compute on
 * bitmaps (plain Java: no RenderScript or GL on every host).
 */
public final class BitmapCreator {

    private BitmapCreator() {
    }

    /**
     * A filled circle of the brush size, padded by 10: size 30 gives a 40x40 icon.
     */
    public static Bitmap createSizeBitmap(int size) {
        int side = size + 10;
        Bitmap icon = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint();
        paint.setStrokeWidth(5.0f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(side / 2.0f, side / 2.0f, size / 2.0f, paint);
        return icon;
    }

    /**
     * hardness is the offset value (50..100) and size the icon side (twice the brush size). The
     * circle's edge is softened by the stroke paint of that hardness, as the brush will be.
     */
    public static Bitmap createHardnessBitmap(int hardness, int size) {
        float diff = (100 - hardness) * 0.001f;
        float half = (float) (size / 2);
        float radius = half - (diff * half);
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas circleCanvas = new Canvas(circle);
        Paint fill = new Paint();
        fill.setStrokeWidth(1.0f);
        fill.setStyle(Paint.Style.FILL);
        circleCanvas.drawCircle(half, half, radius, fill);

        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Path circlePath = new Path();
        circlePath.addCircle(half, half, radius, Path.Direction.CW);
        canvas.drawBitmap(circle, 0.0f, 0.0f, null);
        canvas.drawPath(circlePath, createStrokePaint(size / 2, hardness));
        return icon;
    }

    // The alpha-0 DST_IN stroke clears under it; its mask filter softens that edge.
    private static Paint createStrokePaint(int strokeSize, int hardness) {
        Paint paint = new Paint();
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth((float) strokeSize);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (hardness > 0 && hardness < 100) {
            paint.setMaskFilter(new BlurMaskFilter(strokeSize * (100 - hardness) * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL));
        }
        return paint;
    }

    /**
     * Returns a new bitmap blurred by three box passes of the given radius (close to a gaussian).
     * Colours are averaged premultiplied, so transparent pixels don't darken a cut's edge.
     * Radius 0 or less returns an unchanged copy.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius <= 0) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int n = w * h;
        int[][] ch = new int[4][n];
        for (int i = 0; i < n; i++) {
            int p = pixels[i];
            int a = p >>> 24;
            ch[0][i] = a;
            ch[1][i] = ((p >> 16) & 0xff) * a / 255;
            ch[2][i] = ((p >> 8) & 0xff) * a / 255;
            ch[3][i] = (p & 0xff) * a / 255;
        }
        int[] tmp = new int[n];
        for (int[] c : ch) {
            for (int pass = 0; pass < 3; pass++) {
                boxPass(c, tmp, w, h, radius, true);
                boxPass(tmp, c, w, h, radius, false);
            }
        }
        for (int i = 0; i < n; i++) {
            int a = ch[0][i];
            int r = a == 0 ? 0 : Math.min(255, ch[1][i] * 255 / a);
            int g = a == 0 ? 0 : Math.min(255, ch[2][i] * 255 / a);
            int b = a == 0 ? 0 : Math.min(255, ch[3][i] * 255 / a);
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    // One running-sum box pass along rows or columns; samples past the edge repeat the edge pixel.
    private static void boxPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int sum = 0;
            for (int k = -radius; k <= radius; k++) {
                sum += in[start + clamp(k, len) * step];
            }
            for (int i = 0; i < len; i++) {
                out[start + i * step] = (sum + window / 2) / window;
                sum += in[start + clamp(i + radius + 1, len) * step] - in[start + clamp(i - radius, len) * step];
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
