package eraser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.photo.editor.sticker.StickerView;

import java.util.ArrayList;

/**
 * Lies over the sticker being edited and shows a working copy of its bitmap where the sticker
 * sits on screen. A finger stroke erases (mode 2) or brings back the sticker's own pixels (mode 3)
 * along its path, with the brush size and soft edge set from the editor's bars; in mode 4 a pinch
 * zooms and a drag moves the view for fine work. Every stroke can be undone and redone; the
 * listener hears when either becomes possible or impossible.
 */
public class EraserView extends View {

    public interface UndoRedoListener {
        void onUndoEnabled();

        void onUndoDisabled();

        void onRedoEnabled();

        void onRedoDisabled();
    }

    public static final int MODE_ERASE = 2;
    public static final int MODE_RESTORE = 3;
    public static final int MODE_ZOOM = 4;

    public StickerView sticker;
    public Bitmap originalBitmap;
    public Bitmap workBitmap;
    public Matrix bitmapMatrix = new Matrix();
    public Matrix zoomMatrix = new Matrix();
    public Matrix pipMatrix;
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path strokePath = new Path();
    public int mode = MODE_ERASE;
    public int sizeEraser = 50;
    public int hardness = 50;
    public float lastX;
    public float lastY;
    public ArrayList<Bitmap> undoStack = new ArrayList<>();
    public ArrayList<Bitmap> redoStack = new ArrayList<>();
    public UndoRedoListener undoRedoListener;
    public Runnable callbackListener;
    public ScaleGestureDetector scaleDetector;

    public EraserView(Context context, StickerView sticker) {
        super(context);
        this.sticker = sticker;
        originalBitmap = sticker.getSavedStickerBitmap();
        workBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The sticker's bitmap pixel (0, 0) sits at its content origin, moved by its canvas matrix.
        RectF bounds = sticker.getContentBounds();
        bitmapMatrix.set(sticker.getData().getCanvasMatrix());
        bitmapMatrix.preTranslate(bounds.left, bounds.top);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(zoomMatrix);
        canvas.drawBitmap(workBitmap, bitmapMatrix, bitmapPaint);
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MODE_ZOOM) {
            scaleDetector.onTouchEvent(event);
            if (event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        float[] p = toBitmap(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pushUndo();
                strokePath.reset();
                strokePath.moveTo(p[0], p[1]);
                // A tap with no move still marks a dot.
                strokePath.lineTo(p[0] + 0.1F, p[1]);
                applyStroke();
                break;
            case MotionEvent.ACTION_MOVE:
                strokePath.lineTo(p[0], p[1]);
                applyStroke();
                break;
            case MotionEvent.ACTION_UP:
                if (callbackListener != null) {
                    callbackListener.run();
                }
                break;
            default:
                break;
        }
        return true;
    }

    // Touch point in the sticker bitmap's pixels, through the zoom and the sticker's placement.
    public float[] toBitmap(float x, float y) {
        Matrix toScreen = new Matrix(bitmapMatrix);
        toScreen.postConcat(zoomMatrix);
        Matrix inverse = new Matrix();
        toScreen.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    // Replays the stroke so far on the working bitmap: clear along it, or paint the original back.
    public void applyStroke() {
        brushPaint.setStrokeWidth(sizeEraser);
        // Hardness 100 is a sharp edge; lower values feather the edge over up to half the brush.
        float feather = sizeEraser * (100 - hardness) / 200.0F;
        brushPaint.setMaskFilter(feather > 0 ? new BlurMaskFilter(feather, BlurMaskFilter.Blur.NORMAL) : null);
        Canvas canvas = new Canvas(workBitmap);
        if (mode == MODE_RESTORE) {
            brushPaint.setXfermode(null);
            brushPaint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            brushPaint.setShader(null);
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        canvas.drawPath(strokePath, brushPaint);
        invalidate();
    }

    public void pushUndo() {
        undoStack.add(workBitmap.copy(Bitmap.Config.ARGB_8888, true));
        redoStack.clear();
        notifyUndoRedo();
    }

    public void undo() {
        if (undoStack.isEmpty()) {
            return;
        }
        redoStack.add(workBitmap);
        workBitmap = undoStack.remove(undoStack.size() - 1);
        notifyUndoRedo();
        invalidate();
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            return;
        }
        undoStack.add(workBitmap);
        workBitmap = redoStack.remove(redoStack.size() - 1);
        notifyUndoRedo();
        invalidate();
    }

    public void notifyUndoRedo() {
        if (undoRedoListener == null) {
            return;
        }
        if (undoStack.isEmpty()) {
            undoRedoListener.onUndoDisabled();
        } else {
            undoRedoListener.onUndoEnabled();
        }
        if (redoStack.isEmpty()) {
            undoRedoListener.onRedoDisabled();
        } else {
            undoRedoListener.onRedoEnabled();
        }
    }

    public void setUndoRedoStageChangeListener(UndoRedoListener listener) {
        undoRedoListener = listener;
        notifyUndoRedo();
    }

    public void setCallbackListener(Runnable listener) {
        callbackListener = listener;
    }

    public void setPipMatrix(Matrix matrix) {
        pipMatrix = matrix;
    }

    public Bitmap getSourceBitmap() {
        return workBitmap;
    }

    public void setBitmapAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return bitmapPaint.getAlpha();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSizeEraser(int size) {
        sizeEraser = Math.max(1, size);
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setHardnessEraser(int hardness) {
        this.hardness = hardness;
    }

    public int getHardness() {
        return hardness;
    }

    // Drops the undo history; the working bitmap stays, the sticker may have taken it.
    public void release() {
        undoStack.clear();
        redoStack.clear();
    }
}
