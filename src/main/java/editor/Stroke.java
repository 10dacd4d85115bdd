package editor;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One brush stroke of the eraser/redraw brushes, in bitmap coordinates: kept for undo and redo and
 * replayed on a bitmap.
 */
public class Stroke {
    public Path path;
    public float width;
    public int hardness;
    public boolean restore;

    public Stroke(Path path, float width, int hardness, boolean restore) {
        this.path = path;
        this.width = width;
        this.hardness = hardness;
        this.restore = restore;
    }

    /** A round black brush of the stroke's width; a hardness below 100 softens its edge. */
    public Paint paint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
        if (hardness > 0 && hardness < 100) {
            paint.setMaskFilter(new BlurMaskFilter(width * (100 - hardness) * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL));
        }
        return paint;
    }
}
