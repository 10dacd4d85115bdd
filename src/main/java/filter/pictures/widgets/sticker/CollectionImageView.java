/*
 * Image view that always reports a square size: it lets ImageView measure normally, then replaces
 * the result so the height equals the width.
 */
package filter.pictures.widgets.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CollectionImageView extends ImageView {

    public CollectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Keeps the view square, using the measured width for both sides.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // The height the parent allowed is discarded, so a measured width of 300 px gives a
        // 300x300 view.
        int height = width;
        setMeasuredDimension(width, height);
    }
}
