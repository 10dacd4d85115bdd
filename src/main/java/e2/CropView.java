/*
 * Shows a cut taken from the sticker through the host's matrix, and lets the brush erase it or
 * paint pixels back from the restore bitmap. Touches are mapped into bitmap coordinates and build
 * one Stroke at a time. While a finger moves, the live stroke is drawn on a fresh copy of the
 * committed bitmap; on release it is applied to the committed bitmap. Undo and redo move strokes
 * between the two lists and replay the rest on the untouched first bitmap, and each commit or
 * replay then goes to the listeners.
 */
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

import com.photo.editor.sticker.StickerView;

import java.util.ArrayList;

import editor.Stroke;
import editor.StrokeEvent;
import editor.UndoRedoListener;

/**
 * The cut shown for refining, through the host's matrix. The eraser brush clears the cut's pixels
 * under the stroke; the redraw brush (setRestore(true)) paints them back from the restore bitmap.
 * Strokes are kept in bitmap coordinates for undo and redo, which replay them on the first cut.
 * The outline, when given, is drawn over the cut as a guide.
 */
public class CropView extends View {

    public interface EraserChangeListener {
        void onEraserChanged(Bitmap bitmap);
    }

    public StickerView stickerView;
    /**
     * These bitmaps are all the cut's size: the first stays as loaded and is the base for replays,
     * the committed one holds every finished stroke, and the shown one is the committed one plus
     * any stroke in progress.
     */
    public Bitmap firstBitmap;
    public Bitmap committedBitmap;
    public Bitmap shownBitmap;
    public Bitmap restoreBitmap;
    public Path path;
    public Matrix matrix;
    public boolean restore = false;
    public int strokeWidth = 50;
    public int blurRadius = 50;
    public ArrayList<Stroke> strokes = new ArrayList<>();
    public ArrayList<Stroke> undone = new ArrayList<>();
    public Stroke current;
    public StrokeEvent strokeEvent;
    public EraserChangeListener eraserChangeListener;
    public Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UndoRedoListener undoRedoListener = new UndoRedoListener() {
        @Override
        public void undo() {
            // Erased pixels cannot be recovered from the committed bitmap, so undo and redo
            // rebuild it by replaying the whole remaining list from the first bitmap.
            if (!strokes.isEmpty()) {
                undone.add(strokes.remove(strokes.size() - 1));
                replay();
            }
        }

        @Override
        public void redo() {
            if (!undone.isEmpty()) {
                strokes.add(undone.remove(undone.size() - 1));
                replay();
            }
        }
    };

    public CropView(Context context, StickerView stickerView, Path path, Bitmap restoreBitmap, Matrix matrix) {
        super(context);
        this.stickerView = stickerView;
        this.path = path;
        this.restoreBitmap = restoreBitmap;
        this.matrix = matrix;
        // the sticker holds the cut to refine
        firstBitmap = stickerView.getSavedStickerBitmap().copy(Bitmap.Config.ARGB_8888, false);
        // The first bitmap is an immutable copy, so strokes never reach it; these two are mutable
        // because strokes are drawn onto them.
        committedBitmap = firstBitmap.copy(Bitmap.Config.ARGB_8888, true);
        shownBitmap = firstBitmap.copy(Bitmap.Config.ARGB_8888, true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(3.0f);
        outlinePaint.setPathEffect(new DashPathEffect(new float[]{12.0f, 8.0f}, 0.0f));
    }

    public CropView(Context context, StickerView stickerView, Bitmap restoreBitmap, Matrix matrix) {
        this(context, stickerView, null, restoreBitmap, matrix);
    }

    public void setOnEraserChange(EraserChangeListener listener) {
        eraserChangeListener = listener;
    }

    public void setOnUndoStateListener(StrokeEvent strokeEvent) {
        this.strokeEvent = strokeEvent;
    }

    public UndoRedoListener getOnUndoClickListener() {
        return undoRedoListener;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    // hardness 0..100 of the brush edge
    public void setBlurRadius(int hardness) {
        blurRadius = hardness;
    }

    public void setRestore(boolean restore) {
        this.restore = restore;
    }

    /**
     * Returns a copy, so a listener can keep the result while later strokes go on changing the
     * committed bitmap.
     */
    public Bitmap getCropBitmap() {
        return committedBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Eraser strokes cut the target's alpha by the stroke's own alpha, so a soft brush edge erases
     * only partly.
     */
    private void applyStroke(Bitmap target, Stroke stroke) {
        Canvas canvas = new Canvas(target);
        Paint paint = stroke.paint();
        if (!stroke.restore) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawPath(stroke.path, paint);
            return;
        }
        // the restore bitmap's pixels under the stroke, laid over the cut
        Bitmap layer = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
        // A restore stroke draws its shape on an empty layer, SRC_IN keeps the restore bitmap only
        // inside that shape, softness included, and the layer is laid over the target at the same
        // origin.
        Canvas layerCanvas = new Canvas(layer);
        layerCanvas.drawPath(stroke.path, paint);
        Paint source = new Paint();
        source.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        layerCanvas.drawBitmap(restoreBitmap, 0.0f, 0.0f, source);
        canvas.drawBitmap(layer, 0.0f, 0.0f, null);
    }

    private void show(Stroke live) {
        // Cleared first, since drawing the committed bitmap over old pixels would leave the last
        // live stroke's restored areas showing where the committed bitmap is transparent.
        shownBitmap.eraseColor(Color.TRANSPARENT);
        new Canvas(shownBitmap).drawBitmap(committedBitmap, 0.0f, 0.0f, null);
        if (live != null) {
            applyStroke(shownBitmap, live);
        }
        invalidate();
    }

    public void replay() {
        committedBitmap.eraseColor(Color.TRANSPARENT);
        new Canvas(committedBitmap).drawBitmap(firstBitmap, 0.0f, 0.0f, null);
        for (Stroke stroke : strokes) {
            applyStroke(committedBitmap, stroke);
        }
        show(null);
        changed();
    }

    private void changed() {
        // Runs only after a commit or a replay, not while a finger moves, so listeners see
        // finished strokes.
        if (strokeEvent != null) {
            strokeEvent.setUndoEnabled(!strokes.isEmpty());
            strokeEvent.setRedoEnabled(!undone.isEmpty());
        }
        if (eraserChangeListener != null) {
            eraserChangeListener.onEraserChanged(getCropBitmap());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shownBitmap == null) {
            return;
        }
        canvas.drawBitmap(shownBitmap, matrix, null);
        // The outline stays in bitmap coordinates and is mapped into a new path on each draw, so
        // it follows the zoom without being changed.
        if (path != null) {
            Path onScreen = new Path();
            path.transform(matrix, onScreen);
            canvas.drawPath(onScreen, outlinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shownBitmap == null) {
            return false;
        }
        // The inverse matrix turns the touch into bitmap coordinates, so strokes stay put under
        // later zoom or pan.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            // With the view zoomed to 2x, a width of 50 becomes 25 bitmap pixels, which shows 50
            // wide on screen.
            case MotionEvent.ACTION_DOWN:
                Path strokePath = new Path();
                strokePath.moveTo(p[0], p[1]);
                // the width is set in screen pixels, so it is divided by the current zoom
                current = new Stroke(strokePath, strokeWidth / matrix.mapRadius(1.0f), blurRadius, restore);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(p[0], p[1]);
                    show(current);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.path.lineTo(p[0], p[1]);
                    strokes.add(current);
                    // A new stroke drops the redo history, since the undone strokes no longer
                    // follow on from the current list.
                    undone.clear();
                    // Only the new stroke is applied here; a full replay is needed only when
                    // strokes are removed.
                    applyStroke(committedBitmap, current);
                    current = null;
                    show(null);
                    changed();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Drops the listeners and stroke history; the bitmaps stay as they are.
     */
    public void release() {
        strokeEvent = null;
        eraserChangeListener = null;
        strokes.clear();
        undone.clear();
    }
}
