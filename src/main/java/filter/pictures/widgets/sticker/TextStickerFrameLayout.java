/*
 * Routes touches among stacked child sticker views. On a press it picks the child reporting the
 * highest hit ratio, deselects every other child, and forwards that gesture's later events to the
 * picked one until the last finger lifts. activeSticker and activeIndex hold the picked child
 * between events, so a gesture must start with DOWN for MOVE and UP to reach anything.
 */
package filter.pictures.widgets.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.photo.editor.sticker.DecorateView;

public class TextStickerFrameLayout extends FrameLayout {

    /**
     * Set on DOWN and cleared on UP; while it is null, MOVE and pointer-up events are dropped.
     */
    public DecorateView activeSticker = null;
    public int activeIndex = -1;

    public TextStickerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextStickerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Returns the index of the child with the highest hit ratio at the point, or -1.
    public final int findStickerIndex(float x, float y) {
        int bestOne = -1;
        if (getChildCount() > 0) {
            // Starting at -1 lets the first child win unless its ratio is -1 or lower. The strict
            // > keeps the lower index on ties, so ratios 0.2, 0.7, 0.7 give index 1.
            float maxRate = -1;
            for (int index = 0; index < getChildCount(); index++) {
                // Every child must be a DecorateView, or this cast throws.
                DecorateView sticker = (DecorateView) getChildAt(index);
                float ratio = sticker.getHitRatio(x, y);
                if (ratio > maxRate) {
                    maxRate = ratio;
                    bestOne = index;
                }
            }
        }
        return bestOne;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                activeIndex = findStickerIndex(x, y);
                if (activeIndex >= 0) {
                    if (getChildCount() > 0) {
                        for (int index = 0; index < getChildCount(); index++) {
                            DecorateView sticker = (DecorateView) getChildAt(index);
                            if (index != activeIndex)
                                sticker.setDecorateViewSelected(false);
                        }
                    }
                    activeSticker = (DecorateView) getChildAt(activeIndex);
                    // startTouch receives the press point before the DOWN event itself is
                    // forwarded.
                    activeSticker.startTouch(x, y);
                    activeSticker.dispatchTouchEvent(event);
                }
                Log.e("StickerFrameLayout", "p = " + event.getPointerCount());
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeSticker != null)
                    activeSticker.dispatchTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                if (activeSticker != null)
                    activeSticker.dispatchTouchEvent(event);
                activeSticker = null;
                activeIndex = -1;
                break;
            // A secondary finger lifting is forwarded but leaves the sticker active; only
            // ACTION_UP ends the gesture.
            case MotionEvent.ACTION_POINTER_UP:
                if (activeSticker != null)
                    activeSticker.dispatchTouchEvent(event);
                break;
        }
        // Returning false for a DOWN that hit no sticker tells Android to stop sending the rest of
        // that gesture here. After UP, the reset index also gives false.
        return activeIndex >= 0;
    }
}
