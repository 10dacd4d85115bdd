package drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import editor.Stroke;
import editor.StrokeEvent;
import editor.UndoRedoListener;
import util.BitmapCreator;

/**
 * The photo with an effect layer over it: the blurred photo, the grey photo (colour splash) or a
 * given overlay. A mask says where the layer shows; it starts full, the eraser brush clears it
 * and the redraw brush (setRestore(true)) fills it again. Mode 2 shows the layer where the mask is
 * clear instead, so toggling starts from the bare photo. Strokes are kept for undo and redo and
 * replayed on the mask, in bitmap coordinates.
 */
public class BrushView extends View {

    public Bitmap originalBitmap;
    public Bitmap effectBitmap;
    public Bitmap committedMask;
    public Bitmap mask;
    public Bitmap composite;
    public boolean blurMode = false;
    public int blurLevel = 10;
    public int mode = 1;
    public boolean restore = false;
    public boolean drawing = true;
    public int strokeWidth = 50;
    public int blurRadius = 50;
    public float scale = 1.0f;
    public float translateX = 0.0f;
    public float translateY = 0.0f;
    public Matrix matrix = new Matrix();
    public ArrayList<Stroke> strokes = new ArrayList<>();
    public ArrayList<Stroke> undone = new ArrayList<>();
    public Stroke current;
    public StrokeEvent strokeEvent;
    // zoom gesture state, in screen coordinates
    public float lastX;
    public float lastY;
    public float lastSpan;

    public UndoRedoListener undoRedoListener = new UndoRedoListener() {
        @Override
        public void undo() {
            if (!strokes.isEmpty()) {
                undone.add(strokes.remove(strokes.size() - 1));
                rebuildMask();
            }
        }

        @Override
        public void redo() {
            if (!undone.isEmpty()) {
                strokes.add(undone.remove(undone.size() - 1));
                rebuildMask();
            }
        }
    };

    /**
     * blur true: the layer is the photo blurred (setBlurBitmap sets how much); false: the photo in
     * grey, for colour splash.
     */
    public BrushView(Context context, Bitmap source, boolean blur) {
        this(context, source, blur ? BitmapCreator.blur(source, blurRadiusOf(10)) : grey(source));
        blurMode = blur;
    }

    // overlay null shows the photo itself as the layer
    public BrushView(Context context, Bitmap source, Bitmap overlay) {
        super(context);
        originalBitmap = source;
        effectBitmap = overlay != null ? overlay : source;
        committedMask = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        committedMask.eraseColor(Color.BLACK);
        mask = committedMask.copy(Bitmap.Config.ARGB_8888, true);
    }

    // slider 0..100 to a box blur radius of up to 50 px
    public static int blurRadiusOf(int progress) {
        return progress / 2;
    }

    public static Bitmap grey(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.0f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(out).drawBitmap(source, 0.0f, 0.0f, paint);
        return out;
    }

    public void setOnUndoStateListener(StrokeEvent strokeEvent) {
        this.strokeEvent = strokeEvent;
    }

    public UndoRedoListener getOnUndoClick() {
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

    // false while the zoom tool is picked: touches then move and zoom the picture
    public void setStateZoom(boolean drawing) {
        this.drawing = drawing;
    }

    // rebuilds the blurred layer only when the amount changes; the colour splash and overlays keep theirs
    public void setBlurBitmap(int progress) {
        if (!blurMode || progress == blurLevel) {
            return;
        }
        blurLevel = progress;
        effectBitmap = BitmapCreator.blur(originalBitmap, blurRadiusOf(progress));
        composite = null;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        composite = null;
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        updateMatrix();
    }

    public void setTranslate(float x) {
        translateX = x;
        updateMatrix();
    }

    public void setTranslateY(float y) {
        translateY = y;
        updateMatrix();
    }

    private void updateMatrix() {
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        invalidate();
    }

    /**
     * Where the layer shows, as alpha, in bitmap coordinates (mode 2 inverts the mask).
     */
    public Bitmap getMaskBitmap() {
        if (mode == 2) {
            Bitmap inverted = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            inverted.eraseColor(Color.BLACK);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            new Canvas(inverted).drawBitmap(mask, 0.0f, 0.0f, paint);
            return inverted;
        }
        return mask.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * The result: the photo with the layer laid over it where the mask lets it show.
     */
    public Bitmap getResultBitmap() {
        return render().copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap render() {
        if (composite == null) {
            Bitmap layer = effectBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            new Canvas(layer).drawBitmap(getMaskBitmap(), 0.0f, 0.0f, paint);
            composite = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(composite).drawBitmap(layer, 0.0f, 0.0f, null);
        }
        return composite;
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        Paint paint = stroke.paint();
        if (!stroke.restore) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        canvas.drawPath(stroke.path, paint);
    }

    public void rebuildMask() {
        committedMask.eraseColor(Color.BLACK);
        Canvas canvas = new Canvas(committedMask);
        for (Stroke stroke : strokes) {
            drawStroke(canvas, stroke);
        }
        showMask(null);
        notifyUndoState();
    }

    // the committed mask plus the stroke being drawn
    private void showMask(Stroke live) {
        mask.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(mask);
        canvas.drawBitmap(committedMask, 0.0f, 0.0f, null);
        if (live != null) {
            drawStroke(canvas, live);
        }
        composite = null;
        invalidate();
    }

    private void notifyUndoState() {
        if (strokeEvent != null) {
            strokeEvent.setUndoEnabled(!strokes.isEmpty());
            strokeEvent.setRedoEnabled(!undone.isEmpty());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (originalBitmap == null) {
            return;
        }
        canvas.drawBitmap(render(), matrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (originalBitmap == null) {
            return false;
        }
        if (!drawing) {
            return onZoomTouch(event);
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(p[0], p[1]);
                // the width is set in screen pixels, so it is divided by the current zoom
                current = new Stroke(path, strokeWidth / matrix.mapRadius(1.0f), blurRadius, restore);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(p[0], p[1]);
                    showMask(current);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.path.lineTo(p[0], p[1]);
                    strokes.add(current);
                    undone.clear();
                    drawStroke(new Canvas(committedMask), current);
                    current = null;
                    showMask(null);
                    notifyUndoState();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private boolean onZoomTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(kept);
                lastY = event.getY(kept);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    if (lastSpan > 0) {
                        matrix.postScale(span / lastSpan, span / lastSpan,
                                (event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
                    }
                    lastSpan = span;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public void release() {
        strokeEvent = null;
        composite = null;
        strokes.clear();
        undone.clear();
    }
}
