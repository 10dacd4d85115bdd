package app.brush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch painting over a photo. Strokes go to a transparent layer of the photo's size, so the
 * eraser clears them back to the photo without touching the photo itself.
 * Mode 1 stamps the brush bitmaps along the finger, mode 2 draws a solid colour line, mode 3 a
 * dashed colour line, mode 4 a glowing line (colour halo blurred by the light radius, white core).
 * Sizes and widths are in photo pixels; alpha is 0-255.
 */
public class BrushCanvasView extends View {

    public interface OnBrushListener {
        void onBrushChanged();
    }

    public Bitmap sourceBitmap;
    public Bitmap strokeBitmap;
    public Canvas strokeCanvas;
    public Matrix matrix = new Matrix();
    public OnBrushListener listener;
    public List<Bitmap> bitmaps = new ArrayList<>();

    public int mode = 1;
    public boolean eraserMode;
    public int sizeBitmap = 50;
    public int alphaPaint = 255;
    public float strokeWidthSolid = 20;
    public int strokeWidth = 50;
    public int blurRadiusLight = 20;
    public int color = Color.RED;

    public Path path = new Path();
    public float lastX, lastY;
    public int stampIndex;
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BrushCanvasView(Context context, Bitmap bitmap) {
        super(context);
        sourceBitmap = bitmap;
        strokeBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas(strokeBitmap);
    }

    public void setOnBrushListener(OnBrushListener listener) {
        this.listener = listener;
    }

    /** The matrix is kept by reference: the owner may change it later and redraw. */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    public int getSizeBitmap() {
        return sizeBitmap;
    }

    public void setSizeBitmap(int sizeBitmap) {
        this.sizeBitmap = sizeBitmap;
    }

    public int getAlphaPaint() {
        return alphaPaint;
    }

    public void setAlphaPaint(float alpha) {
        alphaPaint = Math.max(0, Math.min(255, Math.round(alpha)));
    }

    public float getStrokeWidthSolid() {
        return strokeWidthSolid;
    }

    public void setStrokeWidthSolid(int width) {
        strokeWidthSolid = width;
    }

    /** Width of the eraser. */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public void setBlurRadiusLight(int radius) {
        blurRadiusLight = radius;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        stampIndex = 0;
    }

    /** The photo with every stroke drawn on it, at the photo's size. */
    public Bitmap getSourceBitmap() {
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(strokeBitmap, 0, 0, null);
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fills the container: the matrix places the photo inside it.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
        canvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);
        // A colour line is shown live and drawn to the layer when the finger lifts, so its own
        // overlaps do not darken a half-transparent line.
        if (!eraserMode && mode != 1 && !path.isEmpty()) {
            drawColourPath(canvas, path);
        }
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0], y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                if (eraserMode) {
                    strokeCanvas.drawPath(path, eraserPaint());
                } else if (mode == 1) {
                    stamp(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1 && !eraserMode) {
                    stampAlong(x, y);
                } else {
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                if (eraserMode) {
                    strokeCanvas.drawPath(path, eraserPaint());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode != 1 || eraserMode) {
                    path.lineTo(x, y);
                }
                if (eraserMode) {
                    strokeCanvas.drawPath(path, eraserPaint());
                } else if (mode != 1) {
                    drawColourPath(strokeCanvas, path);
                }
                path.reset();
                if (listener != null) {
                    listener.onBrushChanged();
                }
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    public Paint eraserPaint() {
        Paint paint = linePaint(strokeWidth);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }

    public Paint linePaint(float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width);
        return paint;
    }

    public void drawColourPath(Canvas canvas, Path line) {
        Paint paint = linePaint(strokeWidthSolid);
        paint.setColor(color);
        paint.setAlpha(alphaPaint);
        if (mode == 3) {
            paint.setPathEffect(new DashPathEffect(new float[]{strokeWidthSolid, strokeWidthSolid * 2}, 0));
        } else if (mode == 4) {
            if (blurRadiusLight > 0) {
                paint.setMaskFilter(new BlurMaskFilter(blurRadiusLight, BlurMaskFilter.Blur.NORMAL));
            }
            paint.setStrokeWidth(strokeWidthSolid + blurRadiusLight);
            canvas.drawPath(line, paint);
            paint = linePaint(strokeWidthSolid / 2);
            paint.setColor(Color.WHITE);
            paint.setAlpha(alphaPaint);
        }
        canvas.drawPath(line, paint);
    }

    /** Stamps brush bitmaps from the last stamp to (x, y), spaced by half the brush size. */
    public void stampAlong(float x, float y) {
        float step = Math.max(1, sizeBitmap / 2f);
        float dx = x - lastX, dy = y - lastY;
        float distance = (float) Math.hypot(dx, dy);
        while (distance >= step) {
            lastX += dx / distance * step;
            lastY += dy / distance * step;
            stamp(lastX, lastY);
            dx = x - lastX;
            dy = y - lastY;
            distance = (float) Math.hypot(dx, dy);
        }
    }

    /** Draws the next brush bitmap centred on (x, y), its longer side scaled to sizeBitmap. */
    public void stamp(float x, float y) {
        if (bitmaps == null || bitmaps.isEmpty() || sizeBitmap <= 0) {
            return;
        }
        Bitmap brush = bitmaps.get(stampIndex++ % bitmaps.size());
        float scale = (float) sizeBitmap / Math.max(brush.getWidth(), brush.getHeight());
        float w = brush.getWidth() * scale, h = brush.getHeight() * scale;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alphaPaint);
        strokeCanvas.drawBitmap(brush, null, new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2), paint);
    }
}
