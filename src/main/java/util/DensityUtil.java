package util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

public class DensityUtil {

    /**
     * The matrix that draws the bitmap as large as fits in width x height, keeping its aspect
     * ratio, centred: 200x100 in 400x400 is scaled by 2 and moved down by 100.
     */
    public static Matrix getFitMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }

    /**
     * The scale the view is currently shown at.
     */
    public static float getScale(View view) {
        return view.getScaleX();
    }
}
