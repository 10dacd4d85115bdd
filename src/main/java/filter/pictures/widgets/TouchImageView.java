/*
 * Shows a drawable through one matrix, with zoom counted relative to the fitted size. fitImage
 * resets both when the drawable or the view size changes. Pinches scale within 1 to MAX_ZOOM, and
 * one-finger drags translate. After each gesture, keepInside moves the matrix so the picture is
 * centred or covers the view, then applies it.
 */
package filter.pictures.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of the share screen's preview: the picture starts fitted to the view, two fingers
 * zoom it up to four times and one finger moves it, never past its edges.
 */
public class TouchImageView extends AppCompatImageView {

    public static final float MAX_ZOOM = 4f;

    public final Matrix imageMatrix = new Matrix();
    /**
     * 1 means fitted; onScale keeps it within 1 to MAX_ZOOM.
     */
    public float zoom = 1f;
    /**
     * Last pointer position, so each move translates by its delta.
     */
    public float lastX, lastY;
    public ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw through setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so zoom stays within 1 to 4. Example: at zoom 3.5 a 1.5 pinch is
                // cut to 4 / 3.5, about 1.14.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    /** Fits the picture in the view, centred; called whenever the picture or the size changes. */
    public void fitImage() {
        Drawable d = getDrawable();
        // Waits for a layout size and a drawable with an intrinsic width.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) return;
        // CENTER scales uniformly until the whole picture fits, then centres it.
        imageMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(imageMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Feeding the detector first lets isInProgress reflect this event.
        scaleDetector.onTouchEvent(event);
        // Recording the down point makes the first move's delta start at the finger.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()
                && event.getPointerCount() == 1) {
            imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInside();
            lastX = event.getX();
            lastY = event.getY();
        }
        return true;
    }

    /** A side smaller than the view stays centred; a larger one may not leave a gap at its edges. */
    public void keepInside() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(r);
        // Per axis: a picture no wider than the view is centred; a wider one with a gap is pulled
        // flush. Example: view 1000, picture 2000 wide at left = 50 gives dx = -50.
        float dx = r.width() <= getWidth() ? getWidth() / 2f - r.centerX()
                : r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
        float dy = r.height() <= getHeight() ? getHeight() / 2f - r.centerY()
                : r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }
}
