/*
 * Applies tone curves for the combined channel and for each of red, green and blue. On apply, the
 * control points given at construction are sorted by x and turned into lookup tables. The four
 * tables then go with the bitmap to one native call.
 */
package app.filter;

import android.graphics.Bitmap;

import curve.CurvePoint;
import curve.CurveUtils;
import imagefilter.BitmapFilter;
import imagefilter.NativeFilters;

public class CurveEffect implements BitmapFilter {
    public CurvePoint[] rgbPoints;
    public CurvePoint[] redPoints;
    public CurvePoint[] greenPoints;
    public CurvePoint[] bluePoints;
    public int[] redLut;
    public int[] greenLut;
    public int[] blueLut;
    public int[] rgbLut;

    public CurveEffect(CurvePoint[] rgbPoints, CurvePoint[] redPoints, CurvePoint[] greenPoints,
            CurvePoint[] bluePoints) {
        super();
        // A missing channel gets the straight line from (0,0) to (255,255). One array is shared by
        // every defaulted channel, and sorting leaves it unchanged because it is already in order.
        CurvePoint[] defaultPoints = new CurvePoint[] { new CurvePoint(0, 0), new CurvePoint(255, 255) };
        if (rgbPoints == null) {
            this.rgbPoints = defaultPoints;
        } else {
            this.rgbPoints = rgbPoints;
        }

        if (redPoints == null) {
            this.redPoints = defaultPoints;
        } else {
            this.redPoints = redPoints;
        }
        
        if (greenPoints == null) {
            this.greenPoints = defaultPoints;
        } else {
            this.greenPoints = greenPoints;
        }
        
        if (bluePoints == null) {
            this.bluePoints = defaultPoints;
        } else {
            this.bluePoints = bluePoints;
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        // Sorting happens in place, so arrays passed to the constructor are reordered too.
        rgbPoints = sortPoints(rgbPoints);
        redPoints = sortPoints(redPoints);
        greenPoints = sortPoints(greenPoints);
        bluePoints = sortPoints(bluePoints);
        
        // Each table is built only on the first apply and then reused, so changing a point array
        // later has no effect unless the matching table is set back to null.
        if (rgbLut == null)
            rgbLut = CurveUtils.buildLut(rgbPoints);
        if (redLut == null)
            redLut = CurveUtils.buildLut(redPoints);
        if (greenLut == null)
            greenLut = CurveUtils.buildLut(greenPoints);
        if (blueLut == null)
            blueLut = CurveUtils.buildLut(bluePoints);

        return NativeFilters.applyCurves(rgbLut, redLut, greenLut, blueLut, bitmap);
    }

    /**
     * Sorts ascending by x with repeated adjacent swaps and returns the same array, or null for
     * null; only strictly greater pairs swap, so equal x values keep their order. Example: x
     * values 200, 0, 255 become 0, 200, 255.
     */
    public CurvePoint[] sortPoints(CurvePoint[] apts) {
        if (apts == null)
            return null;

        CurvePoint temp = null;

        // bubble sorting
        for (int i = 1; i < apts.length; i++) {
            for (int j = 0; j <= apts.length - 2; j++) {
                if (apts[j].x > apts[j + 1].x) {
                    temp = apts[j];
                    apts[j] = apts[j + 1];
                    apts[j + 1] = temp;
                }
            }

        }
        return apts;
    }
}
