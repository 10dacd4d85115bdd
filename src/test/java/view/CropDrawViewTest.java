/*
 * Drives CropDrawView through a lasso stroke round a blue rectangle on a white photo. It then
 * checks the selection's bounds and cropped width, the result bitmap with trailing copies, and
 * that reset clears the selection.
 */
package view;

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
public class CropDrawViewTest {

    @Test
    public void lassoSelectsTheSubjectAndTrailsCopiesBehindIt() {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // The blue block covers x 120 to 159 and y 40 to 59, a 40 by 20 area.
        for (int x = 120; x < 160; x++) {
            for (int y = 40; y < 60; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        boolean[] shown = new boolean[1];
        // The callback only sets the flag, which is checked together with hasSelection.
        CropDrawView view = new CropDrawView(RuntimeEnvironment.getApplication(), photo, () -> shown[0] = true);

        // The four points follow the block's corners clockwise, and the lift at the fourth corner
        // ends the stroke.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 40, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160, 40, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160, 60, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 120, 60, 0));

        assertTrue(shown[0] && view.hasSelection());
        assertEquals(120, view.getBoundLeft());
        assertEquals(40, view.getBoundTop());
        assertEquals(40, view.getCroppedBitmap().getWidth());

        // three copies, 4 px apart (a tenth of the 40 px selection): the faintest ends at x 112
        view.setImageCount(3);
        Bitmap result = view.getResultBitmap();
        // A point inside the selection keeps the solid blue of the original.
        assertEquals(Color.BLUE, result.getPixel(130, 50));
        // x 113 lies between the faintest copy's left edge and the original's edge at 120. Its
        // pixel mixes white with blue: blue stays at 255, and red lies strictly between 0 and 255.
        int trail = result.getPixel(113, 50);
        assertTrue(Color.blue(trail) == 255 && Color.red(trail) < 255 && Color.red(trail) > 0);
        // x 110 is left of every copy, so it stays plain white.
        assertEquals(Color.WHITE, result.getPixel(110, 50));

        view.reset();
        assertTrue(!view.hasSelection());
    }
}
