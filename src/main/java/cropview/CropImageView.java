/*
 * Fits the bitmap into the given size once, in the constructor, and measures the view to exactly
 * that size, so a view pixel is always a bitmap pixel times scale. A touch-down picks a handle,
 * moves turn view-pixel deltas into bitmap pixels for moveBy or resize, and each draw maps the
 * rectangle back to view pixels. setMode resets the rectangle whenever the ratio changes, and the
 * four getters scale it by sampleSize.
 */
package cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the given size with a crop rectangle over it. The rectangle is kept
 * in bitmap pixels: dragging inside moves it, dragging an edge or a corner resizes it, and in a
 * fixed-ratio mode it keeps its shape. The edges it reports are in pixels of the image it was
 * built from (the decoded bitmap times the sample size it was decoded with).
 */
public class CropImageView extends View {
    // Width and height of each mode; mode 0 is free.
    public static final float[][] RATIOS = {null, {1, 1}, {2, 1}, {1, 2}, {3, 2}, {2, 3}, {4, 3},
            {3, 4}, {4, 5}, {16, 9}, {9, 16}};
    /**
     * Edge flags combine with OR, so a corner is two of them: top-left is LEFT | TOP = 6. MOVE is
     * a separate bit that findHandle never mixes with edges.
     */
    public static final int MOVE = 1, LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;

    public Bitmap bitmap;
    public int sampleSize;
    // View pixels per bitmap pixel.
    public float scale;
    public int viewWidth;
    public int viewHeight;
    public int mode;
    public RectF crop = new RectF();
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint shadePaint = new Paint();
    /**
     * 0 while nothing is being dragged, otherwise the value findHandle returned on touch-down.
     */
    public int handle;
    public float lastX;
    public float lastY;
    /**
     * In view pixels, 24 dp: how close a touch must be to grab an edge.
     */
    public float touchRadius;

    public CropImageView(Context context, String imagePath, int maxWidth, int maxHeight, Bitmap bitmap, int sampleSize) {
        super(context);
        // Kept at least 1 so the position getters never multiply by 0.
        this.sampleSize = Math.max(1, sampleSize);
        if (bitmap == null && imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = this.sampleSize;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        this.bitmap = bitmap;
        // For a 2000x1000 bitmap in a 1000x1000 box, scale = min(0.5, 1.0) = 0.5, giving a
        // 1000x500 view.
        scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        viewWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        viewHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(density);
        gridPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
        setMode(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always the fitted bitmap size that scale
        // relies on.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setCropGridColor(int color) {
        gridPaint.setColor(color);
        borderPaint.setColor(color);
        invalidate();
    }

    /** Free mode takes the whole bitmap; a ratio mode the largest centred rectangle of it. */
    public void setMode(int mode) {
        this.mode = mode;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] ratio = RATIOS[mode];
        if (ratio == null) {
            crop.set(0, 0, w, h);
        } else {
            // For a 1000x800 bitmap in 16:9 mode, cw = min(1000, 1422.2) = 1000 and ch = 562.5,
            // centred at top 118.75.
            float cw = Math.min(w, h * ratio[0] / ratio[1]);
            float ch = cw * ratio[1] / ratio[0];
            crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        }
        invalidate();
    }

    public int getLeftPos() {
        // Rounds in decoded pixels before scaling, so with sampleSize 2 a left of 10.4 reports 20.
        return Math.round(crop.left) * sampleSize;
    }

    public int getTopPos() {
        return Math.round(crop.top) * sampleSize;
    }

    public int getRightPos() {
        return Math.round(crop.right) * sampleSize;
    }

    public int getBottomPos() {
        return Math.round(crop.bottom) * sampleSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, viewWidth, viewHeight), bitmapPaint);
        // The four shade rectangles tile the area around the crop (above, below, then left and
        // right between t and b) without overlapping.
        float l = crop.left * scale, t = crop.top * scale, r = crop.right * scale, b = crop.bottom * scale;
        canvas.drawRect(0, 0, viewWidth, t, shadePaint);
        canvas.drawRect(0, b, viewWidth, viewHeight, shadePaint);
        canvas.drawRect(0, t, l, b, shadePaint);
        canvas.drawRect(r, t, viewWidth, b, shadePaint);
        for (int i = 1; i < 3; i++) {
            float x = l + (r - l) * i / 3;
            float y = t + (b - t) * i / 3;
            canvas.drawLine(x, t, x, b, gridPaint);
            canvas.drawLine(l, y, r, y, gridPaint);
        }
        canvas.drawRect(l, t, r, b, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handle = findHandle(x, y);
                lastX = x;
                lastY = y;
                // Returning false when no handle was hit leaves the rest of the gesture to other
                // views.
                return handle != 0;
            case MotionEvent.ACTION_MOVE:
                if (handle == MOVE) {
                    // lastX and lastY are updated on every move, so each delta is only the step
                    // since the previous event.
                    moveBy((x - lastX) / scale, (y - lastY) / scale);
                } else if (handle != 0) {
                    resize(handle, (x - lastX) / scale, (y - lastY) / scale);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle = 0;
                return true;
        }
        return false;
    }

    /** The edges near the point (view pixels), MOVE inside the rectangle, or 0. */
    public int findHandle(float x, float y) {
        float l = crop.left * scale, t = crop.top * scale, r = crop.right * scale, b = crop.bottom * scale;
        boolean inX = x > l - touchRadius && x < r + touchRadius;
        boolean inY = y > t - touchRadius && y < b + touchRadius;
        int edges = 0;
        // else-if means a touch near both sides of a narrow rectangle grabs left, and likewise top
        // over bottom.
        if (inY && Math.abs(x - l) < touchRadius) edges |= LEFT;
        else if (inY && Math.abs(x - r) < touchRadius) edges |= RIGHT;
        if (inX && Math.abs(y - t) < touchRadius) edges |= TOP;
        else if (inX && Math.abs(y - b) < touchRadius) edges |= BOTTOM;
        // A touch inside the rectangle moves it only when it is not within reach of an edge.
        if (edges == 0 && x > l && x < r && y > t && y < b) {
            return MOVE;
        }
        return edges;
    }

    public void moveBy(float dx, float dy) {
        // Clamps the shift so the rectangle stays inside the bitmap: with left 10 and dx -30, dx
        // becomes -10.
        dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
        dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
        crop.offset(dx, dy);
    }

    /** Moves the dragged edges by dx, dy (bitmap pixels), inside the bitmap and not below a minimum size. */
    public void resize(int edges, float dx, float dy) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // The smallest size is the touch diameter in bitmap pixels, but never more than the
        // bitmap's shorter side.
        float min = Math.min(Math.min(w, h), touchRadius * 2 / scale);
        float[] ratio = RATIOS[mode];
        if (ratio == null) {
            // In free mode each dragged edge moves on its own, between the bitmap border and min
            // away from its opposite edge.
            if ((edges & LEFT) != 0) crop.left = Math.max(0, Math.min(crop.right - min, crop.left + dx));
            if ((edges & RIGHT) != 0) crop.right = Math.min(w, Math.max(crop.left + min, crop.right + dx));
            if ((edges & TOP) != 0) crop.top = Math.max(0, Math.min(crop.bottom - min, crop.top + dy));
            if ((edges & BOTTOM) != 0) crop.bottom = Math.min(h, Math.max(crop.top + min, crop.bottom + dy));
            return;
        }
        float r = ratio[0] / ratio[1];
        // The edge opposite the dragged one stays put; an undragged direction stays centred.
        float ax = (edges & LEFT) != 0 ? crop.right : (edges & RIGHT) != 0 ? crop.left : crop.centerX();
        float ay = (edges & TOP) != 0 ? crop.bottom : (edges & BOTTOM) != 0 ? crop.top : crop.centerY();
        float newWidth;
        // A vertical-only drag turns its height change into a width through r, so width alone
        // drives the rest.
        if ((edges & LEFT) != 0) newWidth = crop.width() - dx;
        else if ((edges & RIGHT) != 0) newWidth = crop.width() + dx;
        else if ((edges & TOP) != 0) newWidth = (crop.height() - dy) * r;
        else newWidth = (crop.height() + dy) * r;
        // The room the anchor leaves; a centred direction can grow only to twice its distance to
        // the nearer border.
        float maxW = (edges & LEFT) != 0 ? ax : (edges & RIGHT) != 0 ? w - ax : 2 * Math.min(ax, w - ax);
        float maxH = (edges & TOP) != 0 ? ay : (edges & BOTTOM) != 0 ? h - ay : 2 * Math.min(ay, h - ay);
        float maxWidth = Math.min(maxW, maxH * r);
        // Example, 1:1 on a 1000x1000 bitmap with crop 100..300 and RIGHT dragged by 50: ax 100,
        // ay 200, newWidth 250, maxW 900, maxH 400, so 250 stands and the crop becomes 100, 75,
        // 350, 325.
        newWidth = Math.min(maxWidth, Math.max(Math.min(min, maxWidth), newWidth));
        float newHeight = newWidth / r;
        // Rebuilds the rectangle from the anchor: the fixed opposite edge, or the kept centre.
        float left = (edges & LEFT) != 0 ? ax - newWidth : (edges & RIGHT) != 0 ? ax : ax - newWidth / 2;
        float top = (edges & TOP) != 0 ? ay - newHeight : (edges & BOTTOM) != 0 ? ay : ay - newHeight / 2;
        crop.set(left, top, left + newWidth, top + newHeight);
    }
}
