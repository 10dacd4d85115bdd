/*
 * Checks that ThumbnailRegistry.scaleAll shrinks each pending entry's bitmap to the thumbnail_size
 * width, keeping its aspect ratio, and then runs it through the entry's filter chain.
 */
package app.ui.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.filters.FilterEntry;

import com.photo.beauty.plus.filters.pictures.R;

import imagefilter.FilterChain;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailRegistryTest {

    @Test
    public void eachEntryIsShrunkToThumbnailWidthThenRunThroughItsChain() {
        Context context = RuntimeEnvironment.getApplication();
        int width = (int) context.getResources().getDimension(R.dimen.thumbnail_size);
        Bitmap photo = Bitmap.createBitmap(width * 4, width * 2, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        FilterChain invert = new FilterChain("invert");
        // Fills a copy with 0xFFFFFFFF - pixel + 0xFF000000: for red 0xFFFF0000 that is 0x0000FFFF
        // + 0xFF000000 = 0xFF00FFFF, cyan.
        invert.addFilter(bitmap -> {
            Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            out.eraseColor(0xFFFFFFFF - bitmap.getPixel(0, 0) + 0xFF000000);
            return out;
        });
        FilterEntry entry = new FilterEntry();
        entry.bitmap = photo;
        entry.filter = invert;

        // The registry is static, so it is reset before the single entry is queued.
        ThumbnailRegistry.reset();
        ThumbnailRegistry.addPending(entry);
        List<FilterEntry> thumbs = ThumbnailRegistry.scaleAll(context);

        assertEquals(1, thumbs.size());
        assertEquals(width, thumbs.get(0).bitmap.getWidth());
        // The photo's 2:1 shape is kept, so the height is half the thumbnail width.
        assertEquals(width / 2, thumbs.get(0).bitmap.getHeight());
        assertEquals(Color.CYAN, thumbs.get(0).bitmap.getPixel(1, 1));
    }
}
