/*
 * Opens CropFragment over a 400 by 300 bitmap, presses the ratio button and then OK, and checks
 * the edges passed to onCrop. click advances the main looper a second before each press so neither
 * press falls inside the fragment's click spacing.
 */
package app.crop;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.photo.beauty.plus.filters.pictures.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {

    private void click(CropFragment fragment, int id) {
        // the fragment drops a click that comes within 500 ms of the one before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fragment.getView().findViewById(id).performClick();
    }

    @Test
    public void cropsToTheChosenRatio() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // Gives the host container an id one past R.id.crop_view_container so it differs from that
        // layout id.
        container.setId(R.id.crop_view_container + 1);
        activity.setContentView(container);
        CropFragment fragment = new CropFragment();
        fragment.setBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        final int[] edges = new int[4];
        fragment.setListener(new CropFragment.CropCallback() {
            @Override
            public void onCrop(int x1, int y1, int x2, int y2) {
                edges[0] = x1;
                edges[1] = y1;
                edges[2] = x2;
                edges[3] = y2;
            }

            @Override
            public void onCancel() {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, "crop_fragment").commitNow();

        click(fragment, R.id.button2);
        click(fragment, R.id.button_ok);
        // The expected crop is a square of the full height 300, centred: (400 - 300) / 2 = 50 on
        // the left, and 50 + 300 = 350 on the right.
        assertArrayEquals(new int[]{50, 0, 350, 300}, edges);
    }
}
