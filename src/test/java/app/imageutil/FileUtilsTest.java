/*
 * Covers three FileUtils helpers: rotating a bitmap upright from an EXIF orientation tag, the
 * sample divisor used when decoding, and making a share Uri for a temp copy while leaving the
 * copy's bytes in place.
 */
package app.imageutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void fixOrientationTurnsTheImageUprightByItsExifTag() {
        // left half red, right half blue: after a quarter turn clockwise red is on top
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Columns 0 to 19 red, 20 to 39 blue.
        for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) photo.setPixel(x, y, Color.RED);

        Bitmap upright = FileUtils.fixOrientation(photo, null, ExifInterface.ORIENTATION_ROTATE_90);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        // A clockwise quarter turn moves the left half to the top: the 40 by 20 image becomes 20
        // by 40, with red in rows 0 to 19 and blue in rows 20 to 39.
        assertEquals(Color.RED, upright.getPixel(10, 5));
        assertEquals(Color.BLUE, upright.getPixel(10, 35));

        assertEquals(40, FileUtils.fixOrientation(photo, null, ExifInterface.ORIENTATION_ROTATE_180).getWidth());
        // With no turn needed, the same bitmap object comes back.
        assertSame(photo, FileUtils.fixOrientation(photo, null, ExifInterface.ORIENTATION_NORMAL));
        // mirrored tags are not handled and come back as they are
        assertSame(photo, FileUtils.fixOrientation(photo, null, ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
    }

    @Test
    public void sampleDivisorIsScaleOverRootOfWidthTruncated() {
        // sqrt(400) = 20: 100 / 20 = 5, 59 / 20 = 2.95 truncated to 2, and 19 / 20 = 0.95
        // truncated to 0.
        assertEquals(5, FileUtils.computeSampleDivisor(400, 100f));
        assertEquals(2, FileUtils.computeSampleDivisor(400, 59f));
        assertEquals(0, FileUtils.computeSampleDivisor(400, 19f));
        // never above the divisor, whatever free memory gives
        assertEquals(true, FileUtils.calculateInSampleSize(null, 400, 100f) <= 5);
    }

    @Test
    public void sharingTheTempCopyAgainKeepsItsBytes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "photo.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        File copy = FileUtils.copyToTempFile(photo, app);

        // After the share Uri is made, the copy must still hold its three bytes.
        FileUtils.getShareUri(app, copy, false);
        assertEquals(3, copy.length());
    }
}
