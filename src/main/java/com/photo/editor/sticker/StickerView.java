package com.photo.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.photo.frame.collageFunction.textsticker.BaseData;


/**
 * An image sticker. Its handles: delete on the top-left corner, flip on the top-right, duplicate
 * on the bottom-left, zoom and rotate on the bottom-right. What it draws is built from its source
 * picture (or the colour version of it) with blur, focal zoom and motion blur on top, and the
 * bitmap alpha.
 */
public class StickerView extends DecorateView {

    /**
     * Told when the sticker is selected or let go by touch, deleted, or asks for a copy of itself.
     */
    public interface StickerEditModeListener {
        void onEditModeEnter(StickerView sticker);

        void onEditModeExit(StickerView sticker);

        void onDuplicate(Bitmap bitmap, Matrix matrix);
    }

    // Copies drawn to build a zoom or motion blur.
    public static final int BLUR_STEPS = 8;

    public StickerData stickerData;
    /** The picture as first given, which removing the colour goes back to. */
    public Bitmap defaultBitmap;
    /** The picture that colours and effects start from. */
    public Bitmap originalBitmap;
    /** The coloured picture, or null for none. */
    public Bitmap colorBitmap;
    /** What is drawn: the source with the effects on. */
    public Bitmap stickerBitmap;
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public int bitmapAlpha = 255;
    public int blurSticker;
    public int focalZoomHorizontal;
    public int focalZoomVertical;
    public float motionBlurDistance;
    public float motionBlurAngle;
    public int colorStickerIndex;
    public StickerEditModeListener editModeListener;

    public StickerView(Context context, Bitmap bitmap, StickerData data, Bitmap deleteIcon, Bitmap zoomIcon,
                       String pathAssets, String path, int flipRes, int addRes) {
        super(context);
        defaultBitmap = bitmap;
        originalBitmap = bitmap;
        stickerBitmap = bitmap;
        handleBitmaps[TOP_LEFT] = deleteIcon;
        handleBitmaps[TOP_RIGHT] = BitmapFactory.decodeResource(getResources(), flipRes);
        handleBitmaps[BOTTOM_RIGHT] = zoomIcon;
        handleBitmaps[BOTTOM_LEFT] = BitmapFactory.decodeResource(getResources(), addRes);
        if (data != null) {
            stickerData = data;
        } else {
            stickerData = new StickerData(pathAssets, path);
            // A new sticker starts in the middle of the screen, at most a third of its width wide.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float scale = Math.min(1f, metrics.widthPixels / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            stickerData.canvasMatrix.postScale(scale, scale);
            stickerData.canvasMatrix.postTranslate((metrics.widthPixels - bitmap.getWidth() * scale) / 2f,
                    (metrics.heightPixels - bitmap.getHeight() * scale) / 2f);
        }
    }

    public void setStickerViewEditModeListener(StickerEditModeListener listener) {
        editModeListener = listener;
    }

    @Override
    public BaseData getData() {
        return stickerData;
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    public Bitmap getSavedStickerBitmap() {
        return stickerBitmap;
    }

    @Override
    public RectF getContentBounds() {
        return new RectF(stickerData.xPos, stickerData.yPos,
                stickerData.xPos + stickerBitmap.getWidth(), stickerData.yPos + stickerBitmap.getHeight());
    }

    @Override
    public void drawContent(Canvas canvas) {
        bitmapPaint.setAlpha(bitmapAlpha);
        canvas.drawBitmap(stickerBitmap, stickerData.xPos, stickerData.yPos, bitmapPaint);
    }

    @Override
    public void onHandleTap(int corner) {
        if (corner == TOP_LEFT) {
            removeFromParent();
            if (editModeListener != null) {
                editModeListener.onEditModeExit(this);
            }
        } else if (corner == TOP_RIGHT) {
            flip();
        } else if (corner == BOTTOM_LEFT && editModeListener != null) {
            editModeListener.onDuplicate(stickerBitmap, new Matrix(stickerData.canvasMatrix));
        }
    }

    @Override
    public void onSelectedByTouch() {
        if (editModeListener != null) {
            editModeListener.onEditModeEnter(this);
        }
    }

    /**
     * A tap on a sticker that is already selected opens its tools too.
     */
    @Override
    public void onBodyTap() {
        onSelectedByTouch();
    }

    @Override
    public void onDeselectedByTouch() {
        if (editModeListener != null) {
            editModeListener.onEditModeExit(this);
        }
    }

    /**
     * Turns the sticker about its centre on screen.
     */
    public void rotate(float degrees) {
        float[] center = getMappedCenter();
        stickerData.canvasMatrix.postRotate(degrees, center[0], center[1]);
        invalidate();
    }

    /**
     * Mirrors the pictures left to right, so the sticker flips in place and keeps its handles.
     */
    public void flip() {
        Bitmap flippedDefault = mirror(defaultBitmap);
        originalBitmap = originalBitmap == defaultBitmap ? flippedDefault : mirror(originalBitmap);
        defaultBitmap = flippedDefault;
        if (colorBitmap != null) {
            colorBitmap = mirror(colorBitmap);
        }
        invalidateSticker();
    }

    public static Bitmap mirror(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    public void setBitmapAlpha(int alpha) {
        bitmapAlpha = alpha;
        invalidate();
    }

    public int getBlurSticker() {
        return blurSticker;
    }

    public void setBlurSticker(int radius) {
        blurSticker = radius;
        invalidateSticker();
    }

    public int getFocalZoomHorizontal() {
        return focalZoomHorizontal;
    }

    public int getFocalZoomVertical() {
        return focalZoomVertical;
    }

    /**
     * Zoom blur about the centre, its strength along each axis in 0..100.
     */
    public void applyFocalZoom(int horizontal, int vertical) {
        focalZoomHorizontal = horizontal;
        focalZoomVertical = vertical;
        invalidateSticker();
    }

    public float getMotionBlurDistance() {
        return motionBlurDistance;
    }

    public float getMotionBlurAngle() {
        return motionBlurAngle;
    }

    /**
     * Smears the picture over distance pixels in the direction of angle degrees.
     */
    public void applyMotionBlur(float distance, float angle) {
        motionBlurDistance = distance;
        motionBlurAngle = angle;
        invalidateSticker();
    }

    /**
     * Sets every effect at once (motion blur distance and angle, blur radius, focal zoom across
     * and down) and rebuilds the sticker; zeros take them all off.
     */
    public void updateSticker(float distance, float angle, int blur, int horizontal, int vertical) {
        motionBlurDistance = distance;
        motionBlurAngle = angle;
        blurSticker = blur;
        focalZoomHorizontal = horizontal;
        focalZoomVertical = vertical;
        invalidateSticker();
    }

    /**
     * A new picture for the sticker, for example after erasing: it becomes the source and the
     * picture that removing the colour goes back to.
     */
    public void setBitmapSticker(Bitmap bitmap) {
        defaultBitmap = bitmap;
        originalBitmap = bitmap;
        colorBitmap = null;
        invalidateSticker();
    }

    public void setColorBitmap(Bitmap bitmap) {
        colorBitmap = bitmap;
        invalidateSticker();
    }

    public int getColorStickerIndex() {
        return colorStickerIndex;
    }

    public void setColorStickerIndex(int index) {
        colorStickerIndex = index;
    }

    public void setBorderStyle(int color, float width) {
        borderPaint.setColor(color);
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Builds what is drawn again from the source and the effect values.
     */
    public void invalidateSticker() {
        Bitmap result = colorBitmap != null ? colorBitmap : originalBitmap;
        if (blurSticker > 0) {
            result = boxBlur(result, blurSticker);
        }
        if (focalZoomHorizontal > 0 || focalZoomVertical > 0) {
            result = zoomBlur(result, focalZoomHorizontal, focalZoomVertical);
        }
        if (motionBlurDistance > 0) {
            result = motionBlur(result, motionBlurDistance, motionBlurAngle);
        }
        stickerBitmap = result;
        invalidate();
    }

    /**
     * Two box passes, across then down. Colours are weighted by alpha so transparent pixels do not
     * darken the edges.
     */
    public static Bitmap boxBlur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] pass = new int[w * h];
        boxPass(pixels, pass, h, w, radius, w, 1);
        boxPass(pass, pixels, w, h, radius, 1, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each line of length len over a window of 2 * radius + 1, with step between pixels of
     * a line and lineStep between lines.
     */
    public static void boxPass(int[] in, int[] out, int lines, int len, int radius, int lineStep, int step) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -radius; i < len; i++) {
                int enter = i + radius;
                if (enter < len) {
                    int p = in[base + enter * step];
                    int pa = p >>> 24;
                    a += pa;
                    r += ((p >> 16) & 0xFF) * pa;
                    g += ((p >> 8) & 0xFF) * pa;
                    b += (p & 0xFF) * pa;
                    count++;
                }
                int leave = i - radius - 1;
                if (leave >= 0) {
                    int p = in[base + leave * step];
                    int pa = p >>> 24;
                    a -= pa;
                    r -= ((p >> 16) & 0xFF) * pa;
                    g -= ((p >> 8) & 0xFF) * pa;
                    b -= (p & 0xFF) * pa;
                    count--;
                }
                if (i >= 0) {
                    out[base + i * step] = a == 0 ? 0
                            : (int) (a / count) << 24 | (int) (r / a) << 16 | (int) (g / a) << 8 | (int) (b / a);
                }
            }
        }
    }

    public static Bitmap zoomBlur(Bitmap source, int horizontal, int vertical) {
        Matrix step = new Matrix();
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < BLUR_STEPS; i++) {
            // Copy i of n is drawn at 1/(i+1) over the earlier ones, which keeps a running average.
            float t = i / (float) BLUR_STEPS;
            step.setScale(1f + t * horizontal / 300f, 1f + t * vertical / 300f, source.getWidth() / 2f, source.getHeight() / 2f);
            paint.setAlpha(255 / (i + 1));
            canvas.drawBitmap(source, step, paint);
        }
        return result;
    }

    public static Bitmap motionBlur(Bitmap source, float distance, float angle) {
        double radians = Math.toRadians(angle);
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < BLUR_STEPS; i++) {
            float offset = distance * (i / (float) (BLUR_STEPS - 1) - 0.5f);
            paint.setAlpha(255 / (i + 1));
            canvas.drawBitmap(source, (float) (offset * Math.cos(radians)), (float) (offset * Math.sin(radians)), paint);
        }
        return result;
    }
}
