package effects;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectProcessorTest {

    @Test
    public void effectsChangePixelsByTheirFormulas() {
        // Red grows to the right, blue to the bottom, green is fixed.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, Color.rgb(x * 5, 100, y * 5));
            }
        }
        EffectProcessor processor = new EffectProcessor(RuntimeEnvironment.getApplication(), bitmap);

        processor.setMode(4);
        assertEquals(Color.rgb(255 - 50, 155, 255 - 100), processor.getResultBitmap().getPixel(10, 20));

        // RB at amount 20 on a 40-pixel picture pulls red from 2 pixels right, blue from 2 left.
        processor.setMode(1);
        processor.setTranslateValues(20);
        assertEquals(Color.rgb(12 * 5, 100, 20 * 5), processor.getPreview().getPixel(10, 20));

        processor.setMode(-1);
        assertEquals(bitmap.getPixel(10, 20), processor.getResultBitmap().getPixel(10, 20));
    }
}
