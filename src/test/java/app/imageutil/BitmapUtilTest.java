/*
 * Checks that BitmapUtil.scaleToFit uses one factor for both sides, the smaller of box width over
 * width and box height over height. 800x600 into 400x400 gives min(0.5, 0.67) = 0.5, so 400x300,
 * and 50x100 into 1000x300 gives min(20, 3) = 3, so 150x300.
 */
package app.imageutil;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

    @Test
    public void scaleToFitFillsTheBoxOnOneSideAndKeepsTheAspectRatio() {
        Bitmap wide = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Bitmap down = BitmapUtil.scaleToFit(wide, 400, 400);
        assertEquals(400, down.getWidth());
        assertEquals(300, down.getHeight());

        // a small picture grows until its longer side meets the box
        Bitmap tall = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
        Bitmap up = BitmapUtil.scaleToFit(tall, 1000, 300);
        assertEquals(150, up.getWidth());
        assertEquals(300, up.getHeight());
    }
}
