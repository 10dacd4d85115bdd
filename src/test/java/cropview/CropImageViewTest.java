/*
 * Tests CropImageView's crop rectangle, read back in bitmap pixels: it starts as the full bitmap,
 * ratio modes give centred rectangles, and drags move an edge or the whole rectangle. view()
 * builds a 400x300 bitmap that is shown at half size, so each view coordinate is half a bitmap
 * coordinate. drag() sends DOWN, one MOVE and UP straight to onTouchEvent.
 */
package cropview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    private CropImageView view() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // shown at half size: 200 x 150
        return new CropImageView(RuntimeEnvironment.getApplication(), null, 200, 400, bitmap, 1);
    }

    private int[] edges(CropImageView v) {
        return new int[]{v.getLeftPos(), v.getTopPos(), v.getRightPos(), v.getBottomPos()};
    }

    private void drag(CropImageView v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void ratioModesTakeTheLargestCentredRectangle() {
        CropImageView v = view();
        // Before any mode is set, the rectangle covers the whole 400x300 bitmap.
        assertArrayEquals(new int[]{0, 0, 400, 300}, edges(v));
        v.setMode(1);
        // Mode 1 gives the largest square, 300 on a side, centred: left = (400 - 300) / 2 = 50.
        assertArrayEquals(new int[]{50, 0, 350, 300}, edges(v));
        v.setMode(9);
        // Mode 9 keeps the full width of 400 and a height of 225, which is 16:9; top = 37.5,
        // rounded to 38, and bottom = 262.5, rounded to 263.
        assertArrayEquals(new int[]{0, 38, 400, 263}, edges(v));
    }

    @Test
    public void draggingKeepsTheRatioAndStaysInsideTheBitmap() {
        CropImageView v = view();
        v.setMode(1);
        // the right edge (view x 175) dragged in by 50 view pixels = 100 bitmap pixels
        drag(v, 175, 75, 125, 75);
        // The right edge goes from 350 to 250. Keeping the square makes the height 200, centred on
        // the old 150, so top is 50 and bottom is 250.
        assertArrayEquals(new int[]{50, 50, 250, 250}, edges(v));
        // moved far down-left: stops at the bitmap's corner
        drag(v, 75, 75, -500, 500);
        assertArrayEquals(new int[]{0, 100, 200, 300}, edges(v));
        // free mode: one edge moves alone
        v.setMode(0);
        // In free mode, view x 0 is the left edge at bitmap 0; a 50-pixel drag moves it to 100
        // while the bottom stays at 300.
        drag(v, 0, 75, 50, 75);
        assertEquals(100, v.getLeftPos());
        assertEquals(300, v.getBottomPos());
    }
}
