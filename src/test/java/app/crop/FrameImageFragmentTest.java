/*
 * Attaches FrameImageFragment for the "basic" frame package over a blue photo and checks that the
 * frame strip holds two frames. The first frame's opaque border must cover the photo's corner
 * while its clear middle lets the blue through, transparency 0 must remove the border, and the
 * close button must report to the listener. shownPixel reads the bitmap currently set on the
 * frame_photo ImageView.
 */
package app.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.photo.beauty.plus.filters.pictures.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameImageFragmentTest {

    private int shownPixel(FrameImageFragment fragment, int x, int y) {
        ImageView photo = fragment.getView().findViewById(R.id.frame_photo);
        return ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(x, y);
    }

    @Test
    public void frameOfThePackageIsDrawnOverThePhoto() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        FrameImageFragment fragment = new FrameImageFragment();
        fragment.setPackageName("basic");
        // The photo and package are handed over before commitNow attaches the fragment.
        fragment.onBitmapReceived(photo);
        final boolean[] closed = {false};
        // The listener sets closed when it is called with false.
        fragment.setListener(toggled -> closed[0] = !toggled);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, "frameImageFragment").commitNow();

        // the package's frames in the strip
        assertEquals(2, ((LinearLayout) fragment.getView().findViewById(R.id.frame_list)).getChildCount());
        fragment.setCurrentPage(0);
        // frame_1: an opaque border round a clear middle
        assertEquals(Color.rgb(200, 60, 80), shownPixel(fragment, 2, 2));
        assertEquals(Color.BLUE, shownPixel(fragment, 60, 80));
        // At transparency 0 the border no longer shows, so the same corner reads the photo's blue.
        fragment.setOverlayTransparency(0);
        assertEquals(Color.BLUE, shownPixel(fragment, 2, 2));

        fragment.getView().findViewById(R.id.frame_close).performClick();
        assertTrue(closed[0]);
    }
}
