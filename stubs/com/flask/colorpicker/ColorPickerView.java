package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the QuadFlask colour picker (not served by Maven Central): a colour wheel of
 * dots, hue by angle and saturation by distance from the centre, `density` rings deep. Touching
 * it selects the colour under the finger and tells the listeners.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    public WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    public int density = 10;
    public int selectedColor = Color.WHITE;
    public final List<OnColorSelectedListener> listeners = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setRenderer(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    /**
     * The colour at (x, y): hue from the angle round the centre, saturation from the distance,
     * full brightness; outside the wheel the edge colour of that angle.
     */
    public int colorAt(float x, float y) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
        float hue = (float) ((angle + 360) % 360);
        float saturation = radius <= 0 ? 0 : Math.min(1f, (float) Math.hypot(x - cx, y - cy) / radius);
        return Color.HSVToColor(new float[]{hue, saturation, 1f});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) {
            width = Math.round(240 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float step = radius / density;
        // Flower dots grow toward the rim; circle dots keep one size.
        for (int ring = 0; ring <= density; ring++) {
            float r = ring * step;
            int count = Math.max(1, (int) (2 * Math.PI * r / step));
            float dot = wheelType == WHEEL_TYPE.FLOWER ? step * (0.3f + 0.3f * ring / density) : step * 0.45f;
            for (int i = 0; i < count; i++) {
                double a = 2 * Math.PI * i / count;
                float x = cx + (float) (r * Math.cos(a)), y = cy + (float) (r * Math.sin(a));
                paint.setColor(colorAt(x, y));
                canvas.drawCircle(x, y, dot, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            selectedColor = colorAt(event.getX(), event.getY());
            for (OnColorSelectedListener listener : listeners) {
                listener.onColorSelected(selectedColor);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
