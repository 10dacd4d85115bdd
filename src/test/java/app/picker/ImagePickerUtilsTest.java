/*
 * Writes a 400 by 200 green PNG to the cache directory and checks that ImagePickerUtils.decodeFile
 * brings it within the 100-pixel limit and turns it for a ROTATE_90 tag. It also checks that a
 * path with no file returns null.
 */
package app.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerUtilsTest {

    @Test
    public void pickedFileIsDecodedWithinTheLimitAndTurnedUpright() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Bitmap decoded = ImagePickerUtils.decodeFile(file.getPath(), ExifInterface.ORIENTATION_ROTATE_90, 100);
        // Bringing the longer side from 400 down to 100 gives 100 by 50, and the quarter turn
        // swaps that to 50 by 100.
        assertEquals(50, decoded.getWidth());
        assertEquals(100, decoded.getHeight());
        assertEquals(Color.GREEN, decoded.getPixel(25, 50));

        assertNull(ImagePickerUtils.decodeFile(file.getPath() + ".missing", 0, 100));
    }
}
