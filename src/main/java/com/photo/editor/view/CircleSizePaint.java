package com.photo.editor.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Brush size preview: a circle of the brush size in the middle of the view, shown while a size or
 * alpha slider is dragged. Its edge is as soft as the brush's hardness makes the stroke.
 */
public class CircleSizePaint extends View {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean show = false;
    public int size = 50;
    public int hardness = 100;

    public CircleSizePaint(Context context) {
        this(context, null);
    }

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // mask filters draw only in software
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    // size is the brush's stroke width, so the circle's radius is half of it
    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    // hardness 0..100: the edge blur the brushes give a stroke of this size
    public void setHardness(int hardness) {
        this.hardness = hardness;
        invalidate();
    }

    public void setAlphaPaint(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (show) {
            paint.setMaskFilter(hardness > 0 && hardness < 100
                    ? new BlurMaskFilter(size * (100 - hardness) * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL) : null);
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, size / 2.0f, paint);
        }
    }
}
