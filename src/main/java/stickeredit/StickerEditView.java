package stickeredit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.photo.editor.sticker.StickerView;

/**
 * The skew tool: shows the sticker's bitmap where the sticker sits, with a handle on each corner.
 * Dragging a handle moves that corner, and the bitmap is drawn stretched onto the four corners.
 * getSourceBitmap gives the skewed bitmap; reset puts the corners back.
 */
public class StickerEditView extends View {
    public StickerView sticker;
    public Bitmap bitmap;
    // The bitmap's corners in its own pixels (source) and where they are dragged to (target),
    // both in the order top-left, top-right, bottom-right, bottom-left.
    public float[] source;
    public float[] target;
    public Matrix placement = new Matrix();
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int dragged = -1;
    public float handleRadius;

    public StickerEditView(Context context, StickerView sticker, Bitmap saved) {
        super(context);
        this.sticker = sticker;
        this.bitmap = saved;
        float w = saved.getWidth(), h = saved.getHeight();
        source = new float[]{0, 0, w, 0, w, h, 0, h};
        RectF bounds = sticker.getContentBounds();
        placement.set(sticker.getData().getCanvasMatrix());
        placement.preTranslate(bounds.left, bounds.top);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        handlePaint.setColor(Color.WHITE);
        handlePaint.setShadowLayer(2, 0, 0, Color.BLACK);
        reset();
    }

    public void reset() {
        target = source.clone();
        invalidate();
    }

    public Matrix skewMatrix() {
        Matrix m = new Matrix();
        m.setPolyToPoly(source, 0, target, 0, 4);
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(placement);
        canvas.drawBitmap(bitmap, skewMatrix(), bitmapPaint);
        canvas.restore();
        float[] screen = target.clone();
        placement.mapPoints(screen);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawCircle(screen[i], screen[i + 1], handleRadius, handlePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix inverse = new Matrix();
        placement.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = nearestCorner(event.getX(), event.getY());
                return dragged >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    target[dragged * 2] = p[0];
                    target[dragged * 2 + 1] = p[1];
                    invalidate();
                }
                return true;
            default:
                dragged = -1;
                return true;
        }
    }

    // The corner whose handle is under the finger (on screen), or -1.
    public int nearestCorner(float x, float y) {
        float[] screen = target.clone();
        placement.mapPoints(screen);
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(screen[i * 2] - x, screen[i * 2 + 1] - y) <= handleRadius * 2) {
                return i;
            }
        }
        return -1;
    }

    // The bitmap drawn onto the dragged corners, cut to the box that holds them.
    public Bitmap getSourceBitmap() {
        RectF box = new RectF();
        Matrix m = skewMatrix();
        m.mapRect(box, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(box.width())), Math.max(1, Math.round(box.height())),
                Bitmap.Config.ARGB_8888);
        m.postTranslate(-box.left, -box.top);
        new Canvas(out).drawBitmap(bitmap, m, bitmapPaint);
        return out;
    }
}
