package app.blur.effect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picture in picture: the background photo blurred and cropped to the frame, the frame on it,
 * then the foreground photo shown only through the white window of the mark. Everything is laid
 * out in the frame's pixels; the matrix scales that to the screen. Dragging moves the inner photo
 * and pinching zooms it.
 */
public class PipView extends View {

    /** Told when the user touches the picture, so the owner can close its panels. */
    public interface DismissListener {
        void onDismiss();
    }

    public Bitmap foreground, background, container, mark;
    public Bitmap blurredBackground, mask;
    public Matrix matrix = new Matrix();
    public Matrix foregroundMatrix = new Matrix();
    public RectF window;
    public int blur = 50;
    public DismissListener dismissListener;
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public float lastX, lastY, lastSpan;
    public boolean restart = true;

    public PipView(Context context, Bitmap foreground, Bitmap background, Bitmap container, Bitmap mark) {
        super(context);
        this.foreground = foreground;
        this.background = background;
        this.container = container;
        this.mark = mark;
        window = new RectF(0, 0, container.getWidth(), container.getHeight());
        mask = buildMask(mark, container.getWidth(), container.getHeight());
        blurredBackground = blurBitmap(background, blur);
        fitForeground();
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        requestLayout();
        invalidate();
    }

    public void setOnTouchListener(DismissListener listener) {
        dismissListener = listener;
    }

    public Bitmap getForegroundBitmap() {
        return foreground;
    }

    public Bitmap getBackgroundBitmap() {
        return background;
    }

    /**
     * The bounding box of the mark's white window, {minX, minY, maxX, maxY} in the mark's pixels.
     * The foreground photo is refitted to cover it.
     */
    public void setWindowBounds(float[] box) {
        float sx = (float) container.getWidth() / mark.getWidth();
        float sy = (float) container.getHeight() / mark.getHeight();
        window = new RectF(box[0] * sx, box[1] * sy, (box[2] + 1) * sx, (box[3] + 1) * sy);
        fitForeground();
        invalidate();
    }

    public void setForeground(Bitmap bitmap) {
        boolean sameSize = bitmap.getWidth() == foreground.getWidth() && bitmap.getHeight() == foreground.getHeight();
        foreground = bitmap;
        // A filtered copy keeps the place and zoom the user gave the photo.
        if (!sameSize) {
            fitForeground();
        }
        invalidate();
    }

    public void setBackground(Bitmap bitmap) {
        background = bitmap;
        blurredBackground = blurBitmap(background, blur);
        invalidate();
    }

    /** Replaces both photos with one. */
    public void setSourceBitmap(Bitmap bitmap) {
        foreground = bitmap;
        setBackground(bitmap);
        fitForeground();
    }

    /** Blur of the background, 0 (none) to 100. */
    public void setBlur(int blur) {
        this.blur = blur;
        blurredBackground = blurBitmap(background, blur);
        invalidate();
    }

    /** The composed picture at the frame's size. */
    public Bitmap getBitmap() {
        Bitmap result = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        compose(new Canvas(result));
        return result;
    }

    /** Frees the bitmaps this view made; the photos it was given belong to the caller. */
    public void release() {
        if (mask != null) mask.recycle();
        if (blurredBackground != null && blurredBackground != background) blurredBackground.recycle();
        mask = null;
        blurredBackground = null;
    }

    public void compose(Canvas canvas) {
        float w = container.getWidth(), h = container.getHeight();
        if (blurredBackground != null) {
            canvas.drawBitmap(blurredBackground, coverMatrix(blurredBackground, new RectF(0, 0, w, h)), paint);
        }
        canvas.drawBitmap(container, 0, 0, paint);
        // The photo goes to its own layer and the mask keeps only the part under its white window.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        canvas.drawBitmap(foreground, foregroundMatrix, paint);
        if (mask != null) {
            Paint maskPaint = new Paint();
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, maskPaint);
        }
        canvas.restoreToCount(layer);
    }

    public Matrix drawMatrix() {
        RectF bounds = new RectF(0, 0, container.getWidth(), container.getHeight());
        matrix.mapRect(bounds);
        Matrix m = new Matrix(matrix);
        m.postTranslate(-bounds.left, -bounds.top);
        return m;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RectF bounds = new RectF(0, 0, container.getWidth(), container.getHeight());
        matrix.mapRect(bounds);
        setMeasuredDimension(Math.round(bounds.width()), Math.round(bounds.height()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(drawMatrix());
        compose(canvas);
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix inverse = new Matrix();
        drawMatrix().invert(inverse);
        int count = event.getPointerCount();
        float[] points = new float[count * 2];
        for (int i = 0; i < count; i++) {
            points[i * 2] = event.getX(i);
            points[i * 2 + 1] = event.getY(i);
        }
        inverse.mapPoints(points);
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += points[i * 2] / count;
            y += points[i * 2 + 1] / count;
        }
        float span = count > 1 ? (float) Math.hypot(points[2] - points[0], points[3] - points[1]) : 0;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && dismissListener != null) {
            dismissListener.onDismiss();
        }
        // A finger going down or up moves the centre: the next move starts from there.
        if (action == MotionEvent.ACTION_MOVE && !restart) {
            foregroundMatrix.postTranslate(x - lastX, y - lastY);
            if (count > 1 && lastSpan > 0) {
                foregroundMatrix.postScale(span / lastSpan, span / lastSpan, x, y);
            }
            invalidate();
        }
        restart = action != MotionEvent.ACTION_MOVE;
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }

    /** Scales the foreground to cover the window and centres it there. */
    public void fitForeground() {
        foregroundMatrix = coverMatrix(foreground, window);
    }

    public static Matrix coverMatrix(Bitmap bitmap, RectF box) {
        float scale = Math.max(box.width() / bitmap.getWidth(), box.height() / bitmap.getHeight());
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate(box.centerX() - bitmap.getWidth() * scale / 2, box.centerY() - bitmap.getHeight() * scale / 2);
        return m;
    }

    /** Opaque where the mark is white, clear where it is black or transparent; frame-sized. */
    public static Bitmap buildMask(Bitmap mark, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(mark, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int white = Math.min(Color.red(p), Math.min(Color.green(p), Color.blue(p)));
            pixels[i] = Color.argb(Color.alpha(p) * white / 255, 0, 0, 0);
        }
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mask.setPixels(pixels, 0, width, 0, 0, width, height);
        return mask;
    }

    /**
     * Box-blurs a copy at most 300 pixels wide, three passes; the radius grows with the level
     * up to a tenth of that width. Drawing it scaled up smooths it further. Level 0 is the photo.
     */
    public static Bitmap blurBitmap(Bitmap source, int level) {
        if (level <= 0) {
            return source;
        }
        float scale = Math.min(1f, 300f / source.getWidth());
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int radius = Math.max(1, level * w / 1000);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, w, h, radius, true);
            boxBlur(pixels, w, h, radius, false);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /** One running-mean pass along the rows (or the columns), edges clamped. */
    public static void boxBlur(int[] pixels, int w, int h, int radius, boolean rows) {
        int lines = rows ? h : w, length = rows ? w : h;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[rows ? l * w + i : i * w + l];
            }
            int a = 0, r = 0, g = 0, b = 0, n = radius * 2 + 1;
            for (int i = -radius; i <= radius; i++) {
                int p = line[Math.max(0, Math.min(length - 1, i))];
                a += p >>> 24; r += (p >> 16) & 255; g += (p >> 8) & 255; b += p & 255;
            }
            for (int i = 0; i < length; i++) {
                pixels[rows ? l * w + i : i * w + l] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                int out = line[Math.max(0, i - radius)];
                int in = line[Math.min(length - 1, i + radius + 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 255) - ((out >> 16) & 255);
                g += ((in >> 8) & 255) - ((out >> 8) & 255);
                b += (in & 255) - (out & 255);
            }
        }
    }
}
