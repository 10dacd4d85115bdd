/*
 * Tests BlurView: a traced outline cuts the bitmap, keeping pixels inside and clearing those
 * outside, and reports the cut and the path through the callback; an edge blur fades alpha inward
 * only. touch() calls onTouchEvent directly, without dispatch.
 */
package e2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlurViewTest {

    static void touch(android.view.View view, int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void outlineKeepsPixelsInsideAndClearsOutside() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Matrix shifted = new Matrix();
        // The matrix shows the bitmap 10 pixels right, so screen x maps back to bitmap x - 10.
        shifted.postTranslate(10, 0);
        BlurView view = new BlurView(RuntimeEnvironment.getApplication(), photo, shifted);
        Bitmap[] cut = new Bitmap[1];
        Path[] outline = new Path[1];
        // Single-element arrays let the lambda hand the reported bitmap and path back to the test.
        view.setCallbackListener((bitmap, path) -> {
            cut[0] = bitmap;
            outline[0] = path;
        });

        // a square traced on screen, 10 px right of the bitmap: x 30..90 is bitmap x 20..80
        touch(view, MotionEvent.ACTION_DOWN, 30, 20);
        touch(view, MotionEvent.ACTION_MOVE, 90, 20);
        touch(view, MotionEvent.ACTION_MOVE, 90, 80);
        // The UP at (30, 80) is the fourth corner, which closes the square.
        touch(view, MotionEvent.ACTION_UP, 30, 80);

        assertNotNull(outline[0]);
        // The cut keeps the photo's full 100-pixel width rather than the outline's size.
        assertEquals(100, cut[0].getWidth());
        assertEquals(Color.RED, cut[0].getPixel(50, 50));
        // (21, 79) lies just inside the bitmap square 20..80 by 20..80.
        assertEquals(Color.RED, cut[0].getPixel(21, 79));
        // x 10 lies left of the square and x 85 right of it, and both are fully transparent.
        assertEquals(0, Color.alpha(cut[0].getPixel(10, 50)));
        assertEquals(0, Color.alpha(cut[0].getPixel(85, 50)));
        assertEquals(view.getPath(), outline[0]);
    }

    @Test
    public void edgeBlurFadesTheEdgeInwardsOnly() {
        Bitmap cut = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.TRANSPARENT);
        // Opaque blue covers x 0..29 and the rest is transparent, so the edge is at x 30.
        for (int x = 0; x < 30; x++) {
            for (int y = 0; y < 60; y++) {
                cut.setPixel(x, y, Color.BLUE);
            }
        }
        BlurView view = new BlurView(RuntimeEnvironment.getApplication(), cut, new Matrix());
        // Blur state is switched on before updateBlur is called.
        view.setStateBlur(true);
        Bitmap[] result = new Bitmap[1];
        view.setCallbackListener((bitmap, path) -> result[0] = bitmap);

        view.updateBlur(10);

        // x 5, far from the edge, stays opaque; x 29 is partly faded; x 31, outside, stays at 0,
        // so nothing spreads outward.
        assertEquals(255, Color.alpha(result[0].getPixel(5, 30)));
        int edge = Color.alpha(result[0].getPixel(29, 30));
        assertEquals(true, edge > 0 && edge < 255);
        assertEquals(0, Color.alpha(result[0].getPixel(31, 30)));
        // the colour stays (up to premultiplied rounding): no black creeps in from outside
        assertEquals(255, Color.blue(result[0].getPixel(29, 30)), 3);
    }
}
