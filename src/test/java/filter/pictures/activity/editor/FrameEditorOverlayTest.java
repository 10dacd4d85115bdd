package filter.pictures.activity.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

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
        FrameEditorActivity editor = FrameEditorActivityTest.open(600, 400, Color.rgb(60, 60, 60));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.button_overlay).getVisibility());
        FrameEditorActivityTest.click(editor, R.id.button_overlay);
        int before = FrameEditorActivityTest.shownColorAt(editor, 300, 200);
        for (int pos = 1; pos <= 2; pos++) {
            pick(editor, pos);
            int light = BitmapFactory.decodeResource(editor.getResources(), FilterConfig.overlayIds[pos]).getPixel(0, 0);
            int shown = FrameEditorActivityTest.shownColorAt(editor, 300, 200);
            assertNotEquals(before, shown);
            assertEquals(screen(Color.red(before), Color.red(light) * Color.alpha(light) / 255), Color.red(shown), 3);
            assertEquals(screen(Color.blue(before), Color.blue(light) * Color.alpha(light) / 255), Color.blue(shown), 3);
        }
    }

    static void pick(FrameEditorActivity editor, int pos) throws InterruptedException {
        RecyclerView list = editor.findViewById(R.id.rcv_overlay_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        ((StickerAdapter.StickerViewHolder) list.findViewHolderForAdapterPosition(pos)).frameView.performClick();
        FrameEditorActivityTest.settle();
    }

    static int screen(int c, int p) {
        return c + p - c * p / 255;
    }
}
