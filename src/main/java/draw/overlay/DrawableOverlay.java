/*
 * Something that draws itself onto a canvas using a supplied paint and bitmap within settable
 * bounds.
 */
package draw.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface DrawableOverlay {

    void draw(
            final Canvas canvas,
            final Paint drawingPaint,
            final Bitmap drawingBitmap);
    void setBounds(Rect bounds);

}
