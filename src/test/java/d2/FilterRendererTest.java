/*
 * Tests the static FilterRenderer.render on 8x8 bitmaps, reading back one centre pixel.
 * renderTexture fills the bitmap with grey 100, hands over a SCREEN paint whose alpha is the
 * strength, renders texture index, and returns the red channel. The overlay test makes two calls
 * whose arguments differ only in the fourteenth, false then true.
 */
package d2;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.FilterConfig;

@RunWith(RobolectricTestRunner.class)
public class FilterRendererTest {

    /**
     * strength is the paint alpha, from 0 to 255.
     */
    private int renderTexture(int index, int strength) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Bitmap work = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        work.eraseColor(Color.rgb(100, 100, 100));
        Paint texturePaint = new Paint();
        texturePaint.setAlpha(strength);
        texturePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        FilterRenderer.render(work, false, 0, 0, true, 0, index, res, 8, 8,
                FilterConfig.overlayIds.length, 0, new Paint(), true, false, texturePaint,
                FilterConfig.textureIds[index]);
        return Color.red(work.getPixel(4, 4));
    }

    @Test
    public void textureScreensThePhotoAtTheChosenStrength() {
        // texture 1 is red 150: screen over 100 gives 150 + 100 - 150 * 100 / 255
        assertEquals(191, renderTexture(1, 255), 2);
        // At alpha 128 the screened result is blended partway: 100 + (191 - 100) * 128 / 255 is
        // about 146.
        assertEquals(146, renderTexture(1, 128), 2);
        // "None" leaves the photo as it is
        assertEquals(100, renderTexture(0, 255));
    }

    @Test
    public void lightOverlayIsDrawnOnlyWhileTheFragmentCanRender() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Bitmap work = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        work.eraseColor(Color.BLACK);
        // With the fourteenth argument false, the black bitmap stays black.
        FilterRenderer.render(work, false, 0, 1, false, 1, 0, res, 8, 8, FilterConfig.overlayIds.length,
                FilterConfig.overlayIds[1], new Paint(), false, false, new Paint(), 0);
        assertEquals(Color.BLACK, work.getPixel(4, 4));
        // With it true, the overlay is drawn and leaves red above blue.
        FilterRenderer.render(work, false, 0, 1, false, 1, 0, res, 8, 8, FilterConfig.overlayIds.length,
                FilterConfig.overlayIds[1], new Paint(), true, false, new Paint(), 0);
        // the orange light screened over black at its own alpha
        assertEquals(true, Color.red(work.getPixel(4, 4)) > Color.blue(work.getPixel(4, 4)));
    }
}
