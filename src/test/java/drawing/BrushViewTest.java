/*
 * Tests BrushView: setBlurBitmap checked against a hand-computed blur of a sharp edge, and an
 * eraser stroke that shows the photo through a grey layer, with undo and redo. stripes() builds an
 * 8x4 bitmap, white in columns 0..3 and black in 4..7, so every row holds one 255|0 step.
 */
package drawing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrushViewTest {

    // 8x4: columns 0..3 white, 4..7 black
    static Bitmap stripes() {
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                bitmap.setPixel(x, y, Color.WHITE);
            }
        }
        return bitmap;
    }

    @Test
    public void blurAmountGivesThreeBoxPassesOfItsRadius() {
        BrushView view = new BrushView(RuntimeEnvironment.getApplication(), stripes(), true);

        view.setBlurBitmap(2);

        // radius 1: each pass averages three neighbours; by hand the step 255|0 becomes
        // 255, 246, 217, 161, 94, 38, 9, 0 after three passes
        Bitmap result = view.getResultBitmap();
        // Edges are clamped: the first pass gives 255, 255, 255, 170, 85, 0, 0, 0, and two more
        // passes of three-pixel averages give these values, for example x=3 becomes (226.7 + 170 +
        // 85) / 3, about 161.
        int[] expected = {255, 246, 217, 161, 94, 38, 9, 0};
        for (int x = 0; x < 8; x++) {
            // Row 2 is checked on its red channel, since the stripes are grey levels.
            assertEquals("x=" + x, expected[x], Color.red(result.getPixel(x, 2)));
        }
    }

    @Test
    public void eraserShowsThePhotoAndUndoBringsTheSplashBack() {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        BrushView view = new BrushView(RuntimeEnvironment.getApplication(), photo, false);
        view.setStrokeWidth(10);
        // With blur radius 100 on a red photo, the pixel read back has equal red and green.
        view.setBlurRadius(100);
        int grey = view.getResultBitmap().getPixel(20, 20);
        assertEquals(Color.red(grey), Color.green(grey));

        // A 10-wide stroke along y = 20 from x 5 to 35 shows the red photo at (20, 20), while (20,
        // 5), off the stroke, stays grey.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 20, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 35, 20, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 35, 20, 0));
        assertEquals(Color.RED, view.getResultBitmap().getPixel(20, 20));
        assertEquals(grey, view.getResultBitmap().getPixel(20, 5));

        // Undo brings the grey back at (20, 20), and redo shows red again.
        view.getOnUndoClick().undo();
        assertEquals(grey, view.getResultBitmap().getPixel(20, 20));
        view.getOnUndoClick().redo();
        assertEquals(Color.RED, view.getResultBitmap().getPixel(20, 20));
    }
}
