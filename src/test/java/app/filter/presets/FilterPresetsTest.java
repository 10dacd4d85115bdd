/*
 * Runs FilterPresets chains and a CurveEffect over 2 by 2 solid bitmaps. It traces the Cruz
 * chain's greyscale, contrast and brightness steps to one value, checks the Lime curve's fixed
 * ends and middle point, shows a curve bends the same whatever order its points come in, and
 * checks the preset list's size and order.
 */
package app.filter.presets;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.filter.CurveEffect;
import curve.CurvePoint;
import imagefilter.FilterChain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterPresetsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A 2 by 2 bitmap of one colour, so any pixel read stands for the whole result.
     */
    private static Bitmap pixel(int color) {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void cruzTurnsGreyRaisesContrastThenBrightens() {
        FilterChain cruz = FilterPresets.createCruz(context);
        Bitmap out = cruz.applyAll(pixel(Color.rgb(200, 100, 50)));

        assertEquals("Cruz", cruz.getName());
        // saturation -100: grey 0.299*200 + 0.587*100 + 0.114*50 = 124.2 -> 124;
        // contrast 1.3 about 128: 122.8 -> 123; brightness +20: 143
        assertEquals(Color.rgb(143, 143, 143), out.getPixel(1, 1));
    }

    @Test
    public void curvesKeepBlackAndWhiteAndBendTheTonesBetween() {
        FilterChain lime = FilterPresets.createLime(context);

        assertEquals(Color.BLACK, lime.applyAll(pixel(Color.BLACK)).getPixel(0, 0));
        assertEquals(Color.WHITE, lime.applyAll(pixel(Color.WHITE)).getPixel(0, 0));
        // only the blue curve is given, through (165, 114); red and green keep the identity
        assertEquals(Color.rgb(165, 165, 114), lime.applyAll(pixel(Color.rgb(165, 165, 165))).getPixel(0, 0));
    }

    @Test
    public void curvePointsGivenFromTheTopDownBendTheSameWay() {
        // Only the fourth curve argument is given; the first three are null.
        CurveEffect inOrder = new CurveEffect(null, null, null,
                new CurvePoint[]{new CurvePoint(0, 0), new CurvePoint(165, 114), new CurvePoint(255, 255)});
        CurveEffect reversed = new CurveEffect(null, null, null,
                new CurvePoint[]{new CurvePoint(255, 255), new CurvePoint(165, 114), new CurvePoint(0, 0)});
        // 60 and 220 lie either side of the middle point 165, so both segments of the curve are
        // compared, not just the given point.
        for (int grey : new int[]{60, 165, 220}) {
            Bitmap expected = inOrder.apply(pixel(Color.rgb(grey, grey, grey)));
            assertEquals(expected.getPixel(0, 0), reversed.apply(pixel(Color.rgb(grey, grey, grey))).getPixel(0, 0));
        }
    }

    @Test
    public void allPresetsComeInTheirListOrder() {
        assertEquals(16, FilterPresets.getAllPresets(context).size());
        // The list order is fixed: the seventh entry, index 6, is Amazon.
        assertEquals("Amazon", FilterPresets.getAllPresets(context).get(6).getName());
    }
}
