/*
 * Checks at four sample points that PipView shows its foreground photo where its mask bitmap is
 * white. Where the mask is black, the background shows through once the window bounds are set.
 */
package app.blur.effect;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PipViewTest {

    /**
     * Makes a w by h ARGB_8888 bitmap filled with one colour.
     */
    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void foregroundShowsOnlyInsideTheMaskWindow() {
        // A clear frame, and a black mark with a white window at x 20-59, y 30-69.
        Bitmap container = solid(100, 100, Color.TRANSPARENT);
        Bitmap mark = solid(100, 100, Color.BLACK);
        for (int x = 20; x < 60; x++) {
            for (int y = 30; y < 70; y++) {
                mark.setPixel(x, y, Color.WHITE);
            }
        }
        // A tall photo: covering the 40x40 window, it reaches beyond it above and below.
        PipView view = new PipView(RuntimeEnvironment.getApplication(), solid(50, 100, Color.BLUE),
                solid(100, 100, Color.GREEN), container, mark);
        view.setWindowBounds(new float[]{20, 30, 59, 69});

        Bitmap result = view.getBitmap();
        assertEquals(Color.BLUE, result.getPixel(40, 50));
        // (21, 31) sits just inside the window's top-left corner, so the photo reaches the
        // window's edge.
        assertEquals(Color.BLUE, result.getPixel(21, 31));
        // (40, 20) is ten pixels above the window, in the band the tall photo overreaches, yet the
        // black mask there leaves the background green.
        assertEquals(Color.GREEN, result.getPixel(40, 20));
        assertEquals(Color.GREEN, result.getPixel(10, 50));
    }
}
