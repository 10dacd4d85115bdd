package app.ui.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.filter.presets.FilterPresets;
import app.filters.FilterEntry;
import imagefilter.FilterChain;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailRegistryTest {

    @Test
    public void presetThumbnailIsTheScaledPhotoThroughThePreset() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(120, 120, 120));
        FilterChain preset = FilterPresets.getAllPresets(context).get(1);
        FilterEntry entry = new FilterEntry();
        entry.bitmap = photo;
        entry.filter = preset;
        ThumbnailRegistry.reset();
        ThumbnailRegistry.addPending(entry);

        List<FilterEntry> thumbnails = ThumbnailRegistry.scaleAll(context);

        int width = (int) context.getResources().getDimension(com.photo.beauty.plus.filters.pictures.R.dimen.thumbnail_size);
        Bitmap thumb = thumbnails.get(0).bitmap;
        assertEquals(width, thumb.getWidth());
        assertEquals(width / 2, thumb.getHeight());
        // the same preset on a full-size copy gives the thumbnail's colour
        Bitmap full = preset.applyAll(photo.copy(Bitmap.Config.ARGB_8888, true));
        assertEquals(full.getPixel(100, 50), thumb.getPixel(width / 2, width / 4));
        assertNotEquals(photo.getPixel(0, 0), thumb.getPixel(0, 0));
    }
}
