package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The motion tool's view. The bitmap is drawn at the view's origin, unscaled, so touch points are
 * bitmap points. The user draws a lasso; once it is closed the selection (the pixels inside it,
 * cropped to its bounds) is repeated imageCount times as a fading trail behind the subject.
 */
public class CropDrawView extends View {

    public interface CropDrawListener {
        void showEraserControls();
    }

    // each copy of the trail sits this fraction of the selection's width behind the previous one
    public static final float COPY_STEP = 0.1f;

    public Bitmap bitmap;
    public Bitmap croppedBitmap;
    public CropDrawListener listener;
    public ArrayList<Point> points = new ArrayList<>();
    public Path path = new Path();
    public boolean selected = false;
    public int imageCount = 1;
    public int boundLeft;
    public int boundTop;
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropDrawView(Context context, Bitmap bitmap, CropDrawListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(4.0f);
        linePaint.setPathEffect(new DashPathEffect(new float[]{12.0f, 8.0f}, 0.0f));
    }

    public void setImageCount(int count) {
        imageCount = count;
        invalidate();
    }

    public boolean hasSelection() {
        return selected;
    }

    /**
     * The photo with imageCount copies of the selection: the copies trail to the left, each one
     * fainter than the one before it, and the selection itself is drawn on top where it was cut.
     */
    public Bitmap getResultBitmap() {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (!selected || croppedBitmap == null) {
            return result;
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        float step = croppedBitmap.getWidth() * COPY_STEP;
        for (int i = imageCount - 1; i >= 1; i--) {
            paint.setAlpha(255 * (imageCount - i) / imageCount);
            canvas.drawBitmap(croppedBitmap, boundLeft - i * step, boundTop, paint);
        }
        paint.setAlpha(255);
        canvas.drawBitmap(croppedBitmap, boundLeft, boundTop, paint);
        return result;
    }

    public void reset() {
        points.clear();
        path.reset();
        selected = false;
        croppedBitmap = null;
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        return croppedBitmap;
    }

    public List<Point> getPointsList() {
        return points;
    }

    // the lasso's points in bitmap coordinates, before the shift to the selection's bounds
    public ArrayList<Point> getListPoint() {
        return points;
    }

    public int getBoundLeft() {
        return boundLeft;
    }

    public int getBoundTop() {
        return boundTop;
    }

    // a refined selection of the same bounds, back from the cut-out screen
    public void setCroppedBitmap(Bitmap croppedBitmap) {
        this.croppedBitmap = croppedBitmap;
        invalidate();
    }

    /**
     * Cuts the closed lasso out of the bitmap: bounds clipped to the bitmap, pixels outside the
     * lasso cleared. An empty region leaves no selection.
     */
    public void cropSelection() {
        Region region = new Region();
        region.setPath(path, new Region(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        Rect bounds = region.getBounds();
        if (bounds.isEmpty()) {
            selected = false;
            return;
        }
        boundLeft = bounds.left;
        boundTop = bounds.top;
        croppedBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        canvas.translate(-bounds.left, -bounds.top);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(path, fill);
        Paint source = new Paint();
        source.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, source);
        selected = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        if (selected) {
            canvas.drawBitmap(getResultBitmap(), 0.0f, 0.0f, null);
        } else {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        }
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // one lasso at a time: reset clears it for a new one
        if (selected) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                path.reset();
                path.moveTo(x, y);
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                points.add(new Point(x, y));
                path.close();
                if (points.size() > 2) {
                    cropSelection();
                }
                if (selected && listener != null) {
                    listener.showEraserControls();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
