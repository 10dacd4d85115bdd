package blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A soft blur of a whole picture: shrinking by the radius and growing back with filtering spreads
 * each pixel over about radius pixels.
 */
public class BlurHelper {

    public static Bitmap createBlur(Context context, Bitmap source, BlurParams params) {
        int radius = Math.max(1, params.radius);
        int w = Math.max(1, params.width / radius);
        int h = Math.max(1, params.height / radius);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        return Bitmap.createScaledBitmap(small, Math.max(1, params.width), Math.max(1, params.height), true);
    }
}
