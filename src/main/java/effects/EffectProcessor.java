/*
 * Draws a source bitmap with one pixel effect, worked out once and cached until the mode or amount
 * changes. Changing either setting drops the cache and invalidates the view. The next draw or
 * getter then calls render. render reads the source's ARGB pixels into a row-major array and runs
 * the static apply over them. It then writes the result into a new ARGB_8888 bitmap. apply depends
 * only on the array, size, mode and amount, and every sample goes through pixel, which clamps
 * coordinates to the picture's edge. The random generator is seeded from mode and amount, so the
 * same inputs give the same bands and grain each time.
 */
package effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * Shows a bitmap with one glitch or distortion effect, worked out pixel by pixel. Modes: -1 none,
 * 0 RGB, 1 RB, 2 GB, 3 RG (colour channels pulled apart), 4 negative, 5 swirl, 6 pixel,
 * 9 emboss, 10 sepia, 11 bulge, 12 cross-hatch, 13 glitch, 14 neon, 15 droste, 16 scanline,
 * 17 red paper, 18 colour tint, 19 VHS. The amount (0-100) sets each effect's strength; shifts
 * and sizes grow with the picture, so a small preview looks like the full picture.
 */
public class EffectProcessor extends View {

    public Bitmap source;
    /**
     * Cached result: null means stale and render rebuilds it. It is always a bitmap of its own,
     * made in render, and release recycles it.
     */
    public Bitmap rendered;
    /**
     * Places the rendered bitmap in the view in onDraw; a new matrix only redraws and leaves the
     * cached pixels alone.
     */
    public Matrix setUpMatrix = new Matrix();
    // Starts on RGB, the effect the glitch list highlights first.
    public int mode = 0;
    /**
     * With shift below, 15 on a picture whose shorter side is 800 px gives d = 15 * 800 / 400 = 30
     * px.
     */
    public int amount = 15;
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public EffectProcessor(Context context, Bitmap source) {
        super(context);
        this.source = source;
    }

    public void setSetUpMatrix(Matrix matrix) {
        setUpMatrix = matrix;
        // The matrix does not change any pixel, so the cache is kept and only a redraw is asked
        // for.
        invalidate();
    }

    public void setTranslateValues(int amount) {
        this.amount = amount;
        // Dropping the cache makes the next render recompute with the new amount.
        rendered = null;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        rendered = null;
        invalidate();
    }

    /** The effect on the bitmap this processor was given (the small copy, for a thumbnail). */
    public Bitmap getPreview() {
        // Hands out the cached bitmap itself, so it is shared with this view and replaced after
        // the next setting change.
        return render();
    }

    /** The effect on the full bitmap, as a bitmap of its own. */
    public Bitmap getResultBitmap() {
        // The mutable copy belongs to the caller, so a later release or recompute does not touch
        // it.
        return render().copy(Bitmap.Config.ARGB_8888, true);
    }

    public void release() {
        if (rendered != null && rendered != source) {
            rendered.recycle();
        }
        rendered = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fills the area: the matrix fits the picture inside it.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(render(), setUpMatrix, paint);
    }

    public Bitmap render() {
        if (rendered == null) {
            int w = source.getWidth(), h = source.getHeight();
            int[] src = new int[w * h];
            // Stride w gives a row-major array, index y * w + x, which apply and pixel both rely
            // on.
            source.getPixels(src, 0, w, 0, 0, w, h);
            int[] dst = apply(src, w, h, mode, amount);
            rendered = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            rendered.setPixels(dst, 0, w, 0, 0, w, h);
        }
        return rendered;
    }

    /** The shift in pixels for an amount: amount / 400 of the shorter side, at least 1. */
    public static int shift(int amount, int w, int h) {
        // Example: amount 15 on 1080 x 1920 gives 15 * 1080 / 400 = 40.5, rounded to 41. Amount 1
        // on 100 px gives 0.25, which rounds to 0 and is raised to 1. Amount 0 or less gives 0.
        return amount <= 0 ? 0 : Math.max(1, Math.round(amount * Math.min(w, h) / 400f));
    }

    public static int[] apply(int[] src, int w, int h, int mode, int amount) {
        int[] dst = new int[src.length];
        int d = shift(amount, w, h);
        float cx = w / 2f, cy = h / 2f, radius = Math.min(w, h) / 2f;
        // The seed comes from mode and amount only, so a thumbnail and the full picture draw their
        // random choices in the same order.
        Random random = new Random(mode * 1000 + amount);
        // A band is a twentieth of the height, at least 1 so y % band never divides by zero.
        // bandShift and bandRed hold for every row of a band.
        int band = Math.max(1, h / 20), bandShift = 0, bandRed = 0;
        // One scanline row per 200 px of the shorter side, at least 1: 1080 gives 5.
        int line = Math.max(1, Math.min(w, h) / 200);
        // Computed once for the tint: amount 50 gives 180 degrees, cos -1 and sin 0.
        double angle = Math.toRadians(amount * 3.6), cos = Math.cos(angle), sin = Math.sin(angle);
        for (int y = 0; y < h; y++) {
            if (y % band == 0) {
                // Glitch: about two bands in five slide sideways and split their red.
                boolean moved = random.nextFloat() < 0.4f;
                // nextInt(6d + 1) - 3d spans -3d to 3d. With d = 0 it is nextInt(1), always 0, so
                // no band moves.
                bandShift = moved ? random.nextInt(6 * d + 1) - 3 * d : 0;
                bandRed = moved ? d : 0;
            }
            for (int x = 0; x < w; x++) {
                int p = src[y * w + x];
                int a = p >>> 24, r = (p >> 16) & 255, g = (p >> 8) & 255, b = p & 255;
                // Integer luma with 0.299/0.587/0.114 weights; white gives 255000 / 1000 = 255.
                int lum = (r * 299 + g * 587 + b * 114) / 1000;
                switch (mode) {
                    case 0:
                        // Red comes from d px to the right, green from d below and blue from d to
                        // the left.
                        r = red(src, w, h, x + d, y);
                        g = green(src, w, h, x, y + d);
                        b = blue(src, w, h, x - d, y);
                        break;
                    case 1:
                        r = red(src, w, h, x + d, y);
                        b = blue(src, w, h, x - d, y);
                        break;
                    case 2:
                        g = green(src, w, h, x + d, y);
                        b = blue(src, w, h, x - d, y);
                        break;
                    case 3:
                        r = red(src, w, h, x + d, y);
                        g = green(src, w, h, x - d, y);
                        break;
                    case 4:
                        r = 255 - r;
                        g = 255 - g;
                        b = 255 - b;
                        break;
                    case 5: {
                        // Swirl: turns each point round the centre, most at the centre.
                        double dx = x - cx, dy = y - cy, dist = Math.hypot(dx, dy);
                        if (dist < radius) {
                            double t = 1 - dist / radius;
                            // t runs from 1 at the centre to 0 at the rim. Example: amount 100,
                            // dist = radius / 2 gives t = 0.5 and a quarter turn.
                            double turn = amount / 100.0 * 2 * Math.PI * t * t;
                            double c = Math.cos(-turn), s = Math.sin(-turn);
                            // Rotating by -turn finds the source point that the swirl carries onto
                            // this pixel.
                            p = pixel(src, w, h, (int) Math.round(cx + dx * c - dy * s), (int) Math.round(cy + dx * s + dy * c));
                        }
                        // Writing p and skipping to the next pixel keeps the sampled pixel's own
                        // alpha instead of repacking.
                        dst[y * w + x] = p;
                        continue;
                    }
                    case 6: {
                        // Pixel: each block takes the colour at its centre.
                        int block = Math.max(1, 2 * d);
                        dst[y * w + x] = pixel(src, w, h, x / block * block + block / 2, y / block * block + block / 2);
                        continue;
                    }
                    case 9:
                        // The luma difference across the diagonal is scaled by amount / 15 around
                        // grey 128. Example: a difference of 20 at amount 30 gives 128 + 40 = 168.
                        r = g = b = clamp(128 + (lum(src, w, h, x + 1, y + 1) - lum(src, w, h, x - 1, y - 1)) * amount / 15);
                        break;
                    case 10: {
                        // Blend toward sepia: 0.5 at amount 0, 1 at amount 100, so even amount 0
                        // tints halfway.
                        float t = Math.min(1f, 0.5f + amount / 200f);
                        // The red row's weights sum to 1.351, so bright pixels clamp at 255.
                        int sr = clamp((int) (r * 0.393f + g * 0.769f + b * 0.189f));
                        int sg = clamp((int) (r * 0.349f + g * 0.686f + b * 0.168f));
                        int sb = clamp((int) (r * 0.272f + g * 0.534f + b * 0.131f));
                        r = Math.round(r + (sr - r) * t);
                        g = Math.round(g + (sg - g) * t);
                        b = Math.round(b + (sb - b) * t);
                        break;
                    }
                    case 11: {
                        // Bulge: a point at distance r from the centre shows the one at r * (r/R)^s.
                        double dx = x - cx, dy = y - cy, dist = Math.hypot(dx, dy);
                        // Example: amount 100, dist = radius / 2 gives f = 0.5, sampling at radius
                        // / 4 and magnifying the middle. Amount 0 gives f = 1 and no change; the
                        // centre pixel is kept.
                        if (dist < radius && dist > 0) {
                            double f = Math.pow(dist / radius, amount / 100.0);
                            p = pixel(src, w, h, (int) Math.round(cx + dx * f), (int) Math.round(cy + dy * f));
                        }
                        dst[y * w + x] = p;
                        continue;
                    }
                    case 12: {
                        // Lines run every step px, at least 3. Luma under 190 gets one diagonal
                        // set, under 120 adds the crossing set, and under 60 adds lines halfway
                        // between the first set. floorMod handles x - y below zero.
                        int step = Math.max(3, 2 * d);
                        boolean ink = (lum < 190 && (x + y) % step == 0) || (lum < 120 && Math.floorMod(x - y, step) == 0)
                                || (lum < 60 && (x + y + step / 2) % step == 0);
                        r = g = b = ink ? 0 : 255;
                        break;
                    }
                    case 13:
                        // Green and blue come from the band's shift, and red from bandRed further
                        // on. Alpha stays the unshifted pixel's, and unmoved bands copy the
                        // source.
                        p = pixel(src, w, h, x + bandShift, y);
                        r = red(src, w, h, x + bandShift + bandRed, y);
                        g = (p >> 8) & 255;
                        b = p & 255;
                        break;
                    case 14: {
                        // Neon: the picture's colours kept only on its edges (Sobel), on black.
                        int gx = lum(src, w, h, x + 1, y - 1) + 2 * lum(src, w, h, x + 1, y) + lum(src, w, h, x + 1, y + 1)
                                - lum(src, w, h, x - 1, y - 1) - 2 * lum(src, w, h, x - 1, y) - lum(src, w, h, x - 1, y + 1);
                        int gy = lum(src, w, h, x - 1, y + 1) + 2 * lum(src, w, h, x, y + 1) + lum(src, w, h, x + 1, y + 1)
                                - lum(src, w, h, x - 1, y - 1) - 2 * lum(src, w, h, x, y - 1) - lum(src, w, h, x + 1, y - 1);
                        // |gx| + |gy| is the Sobel edge strength. At amount 15 a strength of 128
                        // keeps the full colour; flat areas give k = 0, which is black.
                        float k = (Math.abs(gx) + Math.abs(gy)) * amount / (15f * 128f);
                        r = clamp((int) (r * k));
                        g = clamp((int) (g * k));
                        b = clamp((int) (b * k));
                        break;
                    }
                    case 15: {
                        // Droste: the picture repeated inside itself, each copy smaller by f.
                        float f = Math.min(0.9f, 0.4f + amount / 200f);
                        float dx = x - cx, dy = y - cy;
                        // Points inside the inner copy's box are zoomed out by 1 / f, up to 8
                        // levels. Example: w = 400, f = 0.5, limit 100: dx 30 becomes 60, then
                        // 120, which stops.
                        for (int i = 0; i < 8 && Math.abs(dx) < cx * f && Math.abs(dy) < cy * f; i++) {
                            dx /= f;
                            dy /= f;
                        }
                        dst[y * w + x] = pixel(src, w, h, Math.round(cx + dx), Math.round(cy + dy));
                        continue;
                    }
                    case 16:
                        // Every other group of line rows is dimmed by amount percent; amount 100
                        // makes them black.
                        if ((y / line) % 2 == 1) {
                            float keep = 1 - amount / 100f;
                            r = Math.round(r * keep);
                            g = Math.round(g * keep);
                            b = Math.round(b * keep);
                        }
                        break;
                    case 17: {
                        // Contrast is stretched around 128 by 1 + amount / 25 (double at 25). The
                        // result maps to red 60..255 and green and blue 0..60.
                        int l = clamp(Math.round((lum - 128) * (1 + amount / 25f) + 128));
                        r = 60 + l * 195 / 255;
                        g = b = l * 60 / 255;
                        break;
                    }
                    case 18: {
                        // Colour tint: hue turned by amount * 3.6 degrees, brightness kept.
                        int nr = (int) ((.213 + cos * .787 - sin * .213) * r + (.715 - cos * .715 - sin * .715) * g + (.072 - cos * .072 + sin * .928) * b);
                        int ng = (int) ((.213 - cos * .213 + sin * .143) * r + (.715 + cos * .285 + sin * .140) * g + (.072 - cos * .072 - sin * .283) * b);
                        int nb = (int) ((.213 - cos * .213 - sin * .787) * r + (.715 - cos * .715 + sin * .715) * g + (.072 + cos * .928 + sin * .072) * b);
                        r = clamp(nr);
                        g = clamp(ng);
                        b = clamp(nb);
                        break;
                    }
                    case 19: {
                        // VHS: red and blue drift apart, every other line is dimmer, and grain.
                        r = red(src, w, h, x + d, y);
                        b = blue(src, w, h, x - d, y);
                        // Amount 15 gives nextInt(11) - 5, so -5..5, and amount 0 gives 0. The
                        // same grain goes on all three channels as brightness noise.
                        int grain = random.nextInt(2 * amount / 3 + 1) - amount / 3;
                        // Odd line groups drop to 80% whatever the amount.
                        float keep = (y / line) % 2 == 1 ? 0.8f : 1f;
                        r = clamp(Math.round(r * keep) + grain);
                        g = clamp(Math.round(g * keep) + grain);
                        b = clamp(Math.round(b * keep) + grain);
                        break;
                    }
                    default:
                        // Any mode not listed, such as -1, copies the pixel unchanged.
                        break;
                }
                // Repacks with the source pixel's alpha.
                dst[y * w + x] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        return dst;
    }

    public static int pixel(int[] src, int w, int h, int x, int y) {
        // Out-of-range coordinates repeat the border pixel: x = -5 reads column 0.
        return src[Math.max(0, Math.min(h - 1, y)) * w + Math.max(0, Math.min(w - 1, x))];
    }

    public static int red(int[] src, int w, int h, int x, int y) {
        return (pixel(src, w, h, x, y) >> 16) & 255;
    }

    public static int green(int[] src, int w, int h, int x, int y) {
        return (pixel(src, w, h, x, y) >> 8) & 255;
    }

    public static int blue(int[] src, int w, int h, int x, int y) {
        return pixel(src, w, h, x, y) & 255;
    }

    public static int lum(int[] src, int w, int h, int x, int y) {
        int p = pixel(src, w, h, x, y);
        // Same weights as the lum in apply, for neighbouring pixels.
        return (((p >> 16) & 255) * 299 + ((p >> 8) & 255) * 587 + (p & 255) * 114) / 1000;
    }

    public static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
