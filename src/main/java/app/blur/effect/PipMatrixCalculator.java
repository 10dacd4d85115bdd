package app.blur.effect;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class PipMatrixCalculator {

    /**
     * Scale that fits the container frame into a box of availHeight by screenWidth pixels. It
     * holds no translation: the PipView takes the scaled size and its layout centres it.
     */
    public static Matrix calculateMatrix(Bitmap container, int availHeight, int screenWidth) {
        float scale = Math.min((float) screenWidth / container.getWidth(), (float) availHeight / container.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return matrix;
    }
}
