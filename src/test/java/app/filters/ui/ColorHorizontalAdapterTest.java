/*
 * Lays out a horizontal RecyclerView over ColorHorizontalAdapter with four colours and checks the
 * item count, which swatch a position draws, and what a click on it reports. Position 0 is the
 * picker, so position p shows colors[p - 1].
 */
package app.filters.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorHorizontalAdapterTest {

    @Test
    public void positionShowsTheSwatchItsHostApplies() {
        int[] colors = {Color.BLACK, Color.RED, Color.GREEN, Color.BLUE};
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        ColorHorizontalAdapter adapter = new ColorHorizontalAdapter(RuntimeEnvironment.getApplication(), list, colors);
        // Receives the position and selectedIndex arguments of onColorSelected.
        final int[] chosen = {-1, -1};
        adapter.setListener(new ColorHorizontalAdapter.OnColorSelectListener() {
            @Override
            public void onColorPicked(int color) {
            }

            @Override
            public void onColorSelected(int position, int selectedIndex) {
                chosen[0] = position;
                chosen[1] = selectedIndex;
            }
        });
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // Measuring and laying out makes the list create the view holders that
        // findViewHolderForAdapterPosition looks up.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 100);

        // the picker first, then every swatch
        assertEquals(colors.length + 1, adapter.getItemCount());
        ColorHorizontalAdapter.ColorViewHolder holder = (ColorHorizontalAdapter.ColorViewHolder) list.findViewHolderForAdapterPosition(3);
        // the host applies colors[position - 1]: the swatch the user sees there
        Bitmap shown = Bitmap.createBitmap(holder.colorPlace.getWidth(), holder.colorPlace.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the swatch view into a bitmap of its own size and samples the centre, which for
        // position 3 must be colors[2], green.
        holder.colorPlace.draw(new Canvas(shown));
        assertEquals(colors[2], shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        holder.container.performClick();
        assertEquals(3, chosen[0]);
        // The callback's second argument comes back as 1, while the adapter's own selectedIndex
        // moves to the clicked position 3.
        assertEquals(1, chosen[1]);
        assertEquals(3, adapter.selectedIndex);
    }
}
