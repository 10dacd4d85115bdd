package com.photo.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.photo.frame.collageFunction.textsticker.BaseData;

import app.selection.StickerSelectedListener;

/**
 * A decoration drawn over the photo through its data's canvas matrix. It fills its container, so
 * a touch beside its content is left to the views below. While selected it shows a border and a
 * handle bitmap on each corner of its content: a touch on the zoom handle scales and rotates the
 * content about its centre, a tap on another handle runs that handle's action. One finger moves
 * it; two fingers move, scale and rotate it.
 */
public abstract class DecorateView extends View {

    /**
     * Told when a touch gesture on the view ends, with the data the gesture changed.
     */
    public interface OnDecorateViewTouchUpListener {
        void onTouchUp(BaseData data);
    }

    // Handle slots, in the order of the corners getMappedCorners returns.
    public static final int TOP_LEFT = 0;
    public static final int TOP_RIGHT = 1;
    public static final int BOTTOM_RIGHT = 2;
    public static final int BOTTOM_LEFT = 3;

    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_ZOOM_ROTATE = 2;
    public static final int MODE_PINCH = 3;
    public static final int MODE_HANDLE = 4;

    public Bitmap[] handleBitmaps = new Bitmap[4];
    public boolean decorateViewSelected;
    public OnDecorateViewTouchUpListener touchUpListener;
    public StickerSelectedListener selectedListener;
    public int touchMode = MODE_NONE;
    public int pressedHandle = -1;
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    public boolean moved;
    public float pinchDistance;
    public float pinchAngle;
    public float pinchX;
    public float pinchY;
    public float touchSlop;
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint handlePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DecorateView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public abstract BaseData getData();

    /**
     * The content's bounds before the canvas matrix.
     */
    public abstract RectF getContentBounds();

    public abstract void drawContent(Canvas canvas);

    /**
     * Runs the action of a handle other than the zoom handle, tapped while selected.
     */
    public abstract void onHandleTap(int corner);

    public void onBodyTap() {
    }

    public void onSelectedByTouch() {
    }

    public void onDeselectedByTouch() {
    }

    public void setOnDecorateViewTouchUp(OnDecorateViewTouchUpListener listener) {
        touchUpListener = listener;
    }

    public void setTextAndStickerViewSelectedListener(StickerSelectedListener listener) {
        selectedListener = listener;
    }

    public boolean hasSelection() {
        return decorateViewSelected;
    }

    public void setDecorateViewSelected(boolean selected) {
        decorateViewSelected = selected;
        invalidate();
    }

    public void setMatrix(Matrix matrix) {
        getData().getCanvasMatrix().set(matrix);
        invalidate();
    }

    /**
     * Where a gesture starts; a container that routes touches itself calls it before the DOWN.
     */
    public void startTouch(float x, float y) {
        downX = x;
        downY = y;
        lastX = x;
        lastY = y;
        moved = false;
    }

    /**
     * The content's corners on screen: top-left, top-right, bottom-right, bottom-left, as x,y
     * pairs.
     */
    public float[] getMappedCorners() {
        RectF r = getContentBounds();
        float[] points = {r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
        getData().getCanvasMatrix().mapPoints(points);
        return points;
    }

    public float[] getMappedCenter() {
        RectF r = getContentBounds();
        float[] point = {r.centerX(), r.centerY()};
        getData().getCanvasMatrix().mapPoints(point);
        return point;
    }

    public boolean isInContent(float x, float y) {
        Matrix inverse = new Matrix();
        if (!getData().getCanvasMatrix().invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return getContentBounds().contains(point[0], point[1]);
    }

    /**
     * The handle under the point, or -1; handles only answer while the view is selected.
     */
    public int findHandle(float x, float y) {
        if (!decorateViewSelected) {
            return -1;
        }
        float[] corners = getMappedCorners();
        for (int i = 0; i < 4; i++) {
            Bitmap handle = handleBitmaps[i];
            if (handle == null) {
                continue;
            }
            float radius = Math.max(handle.getWidth(), handle.getHeight()) / 2f;
            if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) <= radius) {
                return i;
            }
        }
        return -1;
    }

    /**
     * How well the point hits this view, for a container choosing among overlapping views: 1 on a
     * handle, from 1 at the content's centre down to 0 at its corners, and -1 when it misses.
     */
    public float getHitRatio(float x, float y) {
        if (findHandle(x, y) >= 0) {
            return 1f;
        }
        if (!isInContent(x, y)) {
            return -1f;
        }
        float[] corners = getMappedCorners();
        float[] center = getMappedCenter();
        float halfDiagonal = (float) Math.hypot(corners[0] - corners[4], corners[1] - corners[5]) / 2f;
        if (halfDiagonal <= 0) {
            return 0f;
        }
        return Math.max(0f, 1f - (float) Math.hypot(x - center[0], y - center[1]) / halfDiagonal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(x, y);
                pressedHandle = findHandle(x, y);
                if (pressedHandle < 0 && !isInContent(x, y)) {
                    touchMode = MODE_NONE;
                    if (decorateViewSelected) {
                        setDecorateViewSelected(false);
                        onDeselectedByTouch();
                    }
                    return false;
                }
                if (pressedHandle == BOTTOM_RIGHT) {
                    touchMode = MODE_ZOOM_ROTATE;
                } else if (pressedHandle >= 0) {
                    touchMode = MODE_HANDLE;
                } else {
                    touchMode = MODE_DRAG;
                }
                // Told on every touch that lands, so the listener can raise the view each time.
                if (selectedListener != null) {
                    selectedListener.onViewSelected(this);
                }
                if (!decorateViewSelected) {
                    deselectSiblings();
                    setDecorateViewSelected(true);
                    onSelectedByTouch();
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                startPinch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (touchMode == MODE_PINCH) {
                        pinch(event);
                    } else {
                        startPinch(event);
                    }
                } else if (touchMode == MODE_DRAG) {
                    getData().getCanvasMatrix().postTranslate(x - lastX, y - lastY);
                } else if (touchMode == MODE_ZOOM_ROTATE) {
                    zoomRotate(x, y);
                }
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down goes on dragging from where it is now.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                touchMode = MODE_DRAG;
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (touchMode == MODE_HANDLE && findHandle(x, y) == pressedHandle) {
                        onHandleTap(pressedHandle);
                    } else if (touchMode == MODE_DRAG) {
                        onBodyTap();
                    }
                }
                touchMode = MODE_NONE;
                if (moved && selectedListener != null) {
                    selectedListener.onDataChanged(getData());
                }
                if (touchUpListener != null) {
                    touchUpListener.onTouchUp(getData());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchMode = MODE_NONE;
                return true;
        }
        return true;
    }

    /**
     * Scales by how much farther the finger is from the centre than before, and turns by the angle
     * it swept around the centre.
     */
    public void zoomRotate(float x, float y) {
        float[] c = getMappedCenter();
        float before = (float) Math.hypot(lastX - c[0], lastY - c[1]);
        float after = (float) Math.hypot(x - c[0], y - c[1]);
        if (before <= 0 || after <= 0) {
            return;
        }
        Matrix matrix = getData().getCanvasMatrix();
        float scale = after / before;
        matrix.postScale(scale, scale, c[0], c[1]);
        float degrees = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0]));
        matrix.postRotate(degrees, c[0], c[1]);
    }

    public void startPinch(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return;
        }
        touchMode = MODE_PINCH;
        moved = true;
        pinchDistance = pointerDistance(event);
        pinchAngle = pointerAngle(event);
        pinchX = (event.getX(0) + event.getX(1)) / 2f;
        pinchY = (event.getY(0) + event.getY(1)) / 2f;
    }

    /**
     * Follows the midpoint of the two fingers, and scales and turns about it as they spread and
     * turn.
     */
    public void pinch(MotionEvent event) {
        float distance = pointerDistance(event);
        float angle = pointerAngle(event);
        float midX = (event.getX(0) + event.getX(1)) / 2f;
        float midY = (event.getY(0) + event.getY(1)) / 2f;
        Matrix matrix = getData().getCanvasMatrix();
        matrix.postTranslate(midX - pinchX, midY - pinchY);
        if (pinchDistance > 0 && distance > 0) {
            matrix.postScale(distance / pinchDistance, distance / pinchDistance, midX, midY);
        }
        matrix.postRotate(angle - pinchAngle, midX, midY);
        pinchDistance = distance;
        pinchAngle = angle;
        pinchX = midX;
        pinchY = midY;
    }

    public static float pointerDistance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    public static float pointerAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * Only one decoration of a container is selected at a time.
     */
    public void deselectSiblings() {
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != this && child instanceof DecorateView && ((DecorateView) child).hasSelection()) {
                ((DecorateView) child).setDecorateViewSelected(false);
            }
        }
    }

    /**
     * Takes the view out of its container after the touch that asked for it has been handled.
     */
    public void removeFromParent() {
        setDecorateViewSelected(false);
        post(new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(DecorateView.this);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(getData().getCanvasMatrix());
        drawContent(canvas);
        canvas.restore();
        if (decorateViewSelected) {
            float[] c = getMappedCorners();
            for (int i = 0; i < 4; i++) {
                int next = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * next], c[2 * next + 1], borderPaint);
            }
            for (int i = 0; i < 4; i++) {
                Bitmap handle = handleBitmaps[i];
                if (handle != null) {
                    canvas.drawBitmap(handle, c[2 * i] - handle.getWidth() / 2f, c[2 * i + 1] - handle.getHeight() / 2f, handlePaint);
                }
            }
        }
    }
}
