/*
 * Checks, under Robolectric, how the editor's overlay panel changes the shown photo. Each test
 * opens the editor on a one-colour photo, taps the overlay button, picks an entry of the overlay
 * list and reads the shown colour at the centre pixel (300, 200). The first test compares that
 * colour with a screen blend worked out by screen() from the overlay resource's own pixel. The
 * second moves the level bar with slide() and checks that the green channel rises with the level.
 * pick() and slide() first lay their view out at a fixed size, so the tapped row or track position
 * exists.
 */
package filter.pictures.activity.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.filters.ui.StickerAdapter;
import util.FilterConfig;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorOverlayTest {

    // The overlay item's level is the light image screened (premultiplied) over the photo.
    @Test
    public void overlayLevelIsScreenedOverThePhoto() throws Exception {
        // A dark grey photo has 60 in every channel, so any screened light shows as a rise at the
        // centre.
        FrameEditorActivity editor = FrameEditorActivityTest.open(600, 400, Color.rgb(60, 60, 60));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.button_overlay).getVisibility());
        FrameEditorActivityTest.click(editor, R.id.button_overlay);
        int before = FrameEditorActivityTest.shownColorAt(editor, 300, 200);
        // Positions 1 and 2 are overlay pictures; position 0 is "none", as the second test shows
        // when it picks it to take the overlay off.
        for (int pos = 1; pos <= 2; pos++) {
            pick(editor, pos);
            // The expected light is the resource's pixel at (0, 0), premultiplied by its alpha, so
            // the comparison holds only where the overlay has that same colour at the photo's
            // centre.
            int light = BitmapFactory.decodeResource(editor.getResources(), FilterConfig.overlayIds[pos]).getPixel(0, 0);
            int shown = FrameEditorActivityTest.shownColorAt(editor, 300, 200);
            assertNotEquals(before, shown);
            // Worked case: red 60 under a premultiplied red of 128 gives screen(60, 128) = 60 +
            // 128 - 7680/255 = 188 - 30 = 158; the tolerance of 3 absorbs rounding in the bitmap
            // blend.
            assertEquals(screen(Color.red(before), Color.red(light) * Color.alpha(light) / 255), Color.red(shown), 3);
            assertEquals(screen(Color.blue(before), Color.blue(light) * Color.alpha(light) / 255), Color.blue(shown), 3);
        }
    }

    // The level bar blends the chosen overlay, up to the whole of it at its top; "none" takes it off.
    @Test
    public void levelBarBlendsTheOverlayAndNoneTakesItOff() throws Exception {
        // A pure red photo starts with green at 0, so all the green at the centre comes from the
        // overlay and must grow with the level.
        FrameEditorActivity editor = FrameEditorActivityTest.open(600, 400, Color.RED);
        FrameEditorActivityTest.click(editor, R.id.button_overlay);
        pick(editor, 1);
        int full = FrameEditorActivityTest.shownColorAt(editor, 300, 200);
        SeekBar level = editor.findViewById(R.id.skb_overlay_transparent);
        slide(level, 0.2f);
        int low = FrameEditorActivityTest.shownColorAt(editor, 300, 200);
        slide(level, 0.6f);
        int mid = FrameEditorActivityTest.shownColorAt(editor, 300, 200);
        // The full reading was taken before the bar moved, so the bar starts at its top and green
        // must rise strictly from 0.2 to 0.6 to full.
        assertTrue(0 < Color.green(low) && Color.green(low) < Color.green(mid) && Color.green(mid) < Color.green(full));
        slide(level, 1f);
        // Returning the bar to its top must give back exactly the colour shown right after the
        // pick.
        assertEquals(full, FrameEditorActivityTest.shownColorAt(editor, 300, 200));
        pick(editor, 0);
        // "None" must restore the photo's exact colour, with no trace of the overlay left.
        assertEquals(Color.RED, FrameEditorActivityTest.shownColorAt(editor, 300, 200));
    }

    // A finger down and up at the given fraction of the bar's track.
    static void slide(SeekBar bar, float fraction) throws InterruptedException {
        // The bar is measured and laid out at 1000 by 100, so its track has a known width to turn
        // the fraction into an x position.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        // With 16 px of padding on each side, for example, fraction 0.2 gives x = 16 + 0.2 * 968 =
        // 209.6.
        float x = bar.getPaddingLeft() + fraction * (1000 - bar.getPaddingLeft() - bar.getPaddingRight());
        // The drag starts and ends on the same point, so it is a press and release at x with no
        // movement.
        FrameEditorEffectsTest.drag(bar, x, 50, x, 50);
        FrameEditorActivityTest.settle();
    }

    /**
     * The list is laid out at 2000 by 200 so holders are bound for its first positions;
     * findViewHolderForAdapterPosition finds only laid-out rows, so pos must fall inside that
     * width.
     */
    static void pick(FrameEditorActivity editor, int pos) throws InterruptedException {
        RecyclerView list = editor.findViewById(R.id.rcv_overlay_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        ((StickerAdapter.StickerViewHolder) list.findViewHolderForAdapterPosition(pos)).frameView.performClick();
        FrameEditorActivityTest.settle();
    }

    /**
     * Screen blend of one 0 to 255 channel with integer division: screen(0, p) = p and screen(255,
     * p) = 255; for example screen(60, 100) = 160 - 6000/255 = 160 - 23 = 137.
     */
    static int screen(int c, int p) {
        return c + p - c * p / 255;
    }
}
