package filter.pictures.app.name;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.photo.beauty.plus.filters.pictures.R;

/**
 * The app's name written in the bottom right corner of the edited photo. The editor lays it over
 * the canvas, the saver draws the same text into the saved file unless it is hidden. Positions and
 * text size are in the canvas view's coordinates: the photo's corner scaled and moved to where the
 * canvas shows it. A tap on the text runs the click action (the editor opens its watermark tab).
 */
public class WaterMarkView extends View {
    public Bitmap bitmap;
    public float offsetX;
    public float offsetY;
    public float scale;
    public boolean locked;
    public boolean hidden;
    public Runnable clickAction;
    public String waterMarkText;
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float positionX;
    public float positionY;

    public WaterMarkView(Context context, Bitmap bitmap, float offsetX, float offsetY, float scale, boolean locked, Runnable clickAction) {
        super(context);
        this.bitmap = bitmap;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // The canvas has no scale before its first layout; the photo is then drawn at its own size.
        this.scale = scale > 0 ? scale : 1.0F;
        this.locked = locked;
        this.clickAction = clickAction;
        this.waterMarkText = context.getString(R.string.app_name);
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(2.0F, 1.0F, 1.0F, Color.BLACK);
        refresh();
    }

    // Places the text a margin in from the photo's bottom right corner, sized to the photo.
    public void refresh() {
        int w = bitmap == null ? 0 : bitmap.getWidth();
        int h = bitmap == null ? 0 : bitmap.getHeight();
        textPaint.setTextSize(Math.max(12.0F, Math.min(w, h) / 20.0F) * scale);
        float margin = textPaint.getTextSize() / 2.0F;
        positionX = offsetX + w * scale - margin - textPaint.measureText(waterMarkText);
        positionY = offsetY + h * scale - margin - textPaint.descent();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hidden) {
            return;
        }
        canvas.drawText(waterMarkText, positionX, positionY, textPaint);
    }

    // Only a touch on the text itself is taken; the rest goes to the canvas and stickers below.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hidden) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        boolean onText = x >= positionX && x <= positionX + textPaint.measureText(waterMarkText)
                && y >= positionY + textPaint.ascent() && y <= positionY + textPaint.descent();
        if (onText && event.getAction() == MotionEvent.ACTION_UP && clickAction != null) {
            clickAction.run();
        }
        return onText;
    }

    public boolean isLocked() {
        return locked;
    }

    public void toggle() {
        setHidden(!hidden);
    }

    public void setWaterMarkVisible(boolean visible) {
        setHidden(!visible);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        invalidate();
    }

    public boolean isHidden() {
        return hidden;
    }

    public void removeWatermark() {
        setHidden(true);
    }

    public String getWaterMarkText() {
        return waterMarkText;
    }

    public float getWaterMarkPositionX() {
        return positionX;
    }

    public float getWaterMarkPositionY() {
        return positionY;
    }

    public Paint getWaterMarkTextPaint() {
        return textPaint;
    }
}
