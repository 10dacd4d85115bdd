/*
 * One image step: takes a bitmap and returns the transformed bitmap.
 */
package imagefilter;

import android.graphics.Bitmap;

public interface BitmapFilter {

    Bitmap apply(Bitmap bitmap);
}
