package e2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import util.BitmapCreator;

/**
 * The cut-out screen's picture view, in one of three states:
 * - outline (default): the user traces a closed outline over the bitmap; on release the callback
 *   gets the cut (pixels inside the outline kept, the rest cleared, same size as the bitmap) and
 *   the outline in bitmap coordinates;
 * - blur (setStateBlur(true)): updateBlur feathers the cut's edge and hands back the new bitmap;
 * - translate (setTranslate(true)): one drag or pinch moves or zooms the shared matrix, then the
 *   callback gets the bitmap and path back unchanged.
 * The matrix is the host's: it is read and changed in place, so the next view shares the zoom.
 */
public class BlurView extends View {

    public interface CallbackListener {
        void onResult(Bitmap bitmap, Path path);
    }

    public Bitmap bitmap;
    public Bitmap shownBitmap;
    public Matrix matrix;
    public Path path;
    public Path drawingPath;
    public CallbackListener callbackListener;
    public boolean stateBlur = false;
    public boolean translate = false;
    public Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    // translate gesture state, in screen coordinates
    public float lastX;
    public float lastY;
    public float lastSpan;

    public BlurView(Context context, Bitmap bitmap, Matrix matrix) {
        super(context);
        this.bitmap = bitmap;
        this.shownBitmap = bitmap;
        this.matrix = matrix;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(4.0f);
        outlinePaint.setPathEffect(new DashPathEffect(new float[]{12.0f, 8.0f}, 0.0f));
    }

    public void setCallbackListener(CallbackListener listener) {
        this.callbackListener = listener;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
        invalidate();
    }

    public void setStateBlur(boolean stateBlur) {
        this.stateBlur = stateBlur;
        invalidate();
    }

    public void setTranslate(boolean translate) {
        this.translate = translate;
    }

    /**
     * Feathers the cut's edge inwards: the cut's alpha is blurred (radius progress / 2 px) and the
     * cut is kept only as much as that blurred alpha, so no cleared pixel comes back. Progress 0
     * gives the cut unchanged. The new bitmap goes to the callback.
     */
    public void updateBlur(int progress) {
        Bitmap mask = BitmapCreator.blur(bitmap.extractAlpha(), progress / 2);
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        shownBitmap = result;
        invalidate();
        if (callbackListener != null) {
            callbackListener.onResult(result, path);
        }
    }

    /**
     * The cut of the outline: a bitmap of the source's size holding the source's pixels inside
     * the closed path and transparent pixels elsewhere.
     */
    public Bitmap cutByPath(Path outline) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL);
        canvas.drawPath(outline, fill);
        Paint source = new Paint();
        source.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, source);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shownBitmap == null) {
            return;
        }
        canvas.drawBitmap(shownBitmap, matrix, bitmapPaint);
        if (!stateBlur && !translate) {
            Path outline = drawingPath != null ? drawingPath : path;
            if (outline != null) {
                Path onScreen = new Path();
                outline.transform(matrix, onScreen);
                canvas.drawPath(onScreen, outlinePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stateBlur || bitmap == null) {
            return false;
        }
        if (translate) {
            return onTranslateTouch(event);
        }
        float[] point = toBitmap(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawingPath = new Path();
                drawingPath.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawingPath != null) {
                    drawingPath.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawingPath != null) {
                    drawingPath.lineTo(point[0], point[1]);
                    drawingPath.close();
                    path = drawingPath;
                    drawingPath = null;
                    if (callbackListener != null) {
                        callbackListener.onResult(cutByPath(path), path);
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private boolean onTranslateTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    if (lastSpan > 0) {
                        float midX = (event.getX(0) + event.getX(1)) / 2.0f;
                        float midY = (event.getY(0) + event.getY(1)) / 2.0f;
                        matrix.postScale(span / lastSpan, span / lastSpan, midX, midY);
                    }
                    lastSpan = span;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on screen carries the drag on
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(kept);
                lastY = event.getY(kept);
                break;
            case MotionEvent.ACTION_UP:
                if (callbackListener != null) {
                    callbackListener.onResult(bitmap, path);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    public void release() {
        callbackListener = null;
        shownBitmap = null;
    }
}
