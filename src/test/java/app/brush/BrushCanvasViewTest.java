/*
 * Drives BrushCanvasView with synthetic drags to show that a colour stroke paints a band along the
 * finger's path on the view's own bitmap and fires the brush listener. It then shows that an
 * eraser stroke over the same path brings the white back.
 */
package app.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrushCanvasViewTest {

    /**
     * Sends a down at the first x, a move at every x including the first, and an up at the last,
     * all at height y.
     */
    private static void drag(BrushCanvasView view, float y, float... xs) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (float x : xs) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
    }

    @Test
    public void colourStrokePaintsUnderTheFingerAndEraserClearsItBack() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        BrushCanvasView view = new BrushCanvasView(RuntimeEnvironment.getApplication(), photo);
        boolean[] changed = {false};
        view.setOnBrushListener(() -> changed[0] = true);
        view.setMode(2);
        view.setColor(Color.RED);
        view.setStrokeWidthSolid(10);

        drag(view, 50, 20, 50, 80);
        Bitmap painted = view.getSourceBitmap();
        assertEquals(Color.RED, painted.getPixel(50, 50));
        // With width 10 the band reaches only about 5 pixels either side of y 50, so y 10 stays
        // white.
        assertEquals(Color.WHITE, painted.getPixel(50, 10));
        // The photo passed in is left white; painting goes to the bitmap the view returns.
        assertEquals(Color.WHITE, photo.getPixel(50, 50));
        assertTrue(changed[0]);

        view.setEraserMode(true);
        view.setStrokeWidth(30);
        drag(view, 50, 10, 50, 90);
        assertEquals(Color.WHITE, view.getSourceBitmap().getPixel(50, 50));
    }
}
