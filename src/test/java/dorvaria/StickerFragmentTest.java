/*
 * Tests StickerFragment hosted in Host, which records every ResourceItem clicked: pack pages built
 * from assets, a tap picking a sticker, and a downloaded pack read from the files folder. setUp
 * updates LayoutSizes from the host and sets a FrameLayout with id 4242 as content. open() adds
 * the fragment into that layout with commitNow and then idles the main looper, so posted work has
 * finished before any assertion.
 */
package dorvaria;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.media.LayoutSizes;
import app.sticker.ItemClickListener;
import app.sticker.ResourceItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerFragmentTest {

    /**
     * Clicks on stickers reach onItemClick here, as the first test's check of picked shows.
     */
    public static class Host extends FragmentActivity implements ItemClickListener {
        public List<ResourceItem> picked = new ArrayList<>();

        @Override
        public void onItemClick(ResourceItem item, int position) {
            picked.add(item);
        }
    }

    private Host host;
    private StickerFragment panel;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        LayoutSizes.updateScreenSize(host);
        FrameLayout box = new FrameLayout(host);
        // open() adds the fragment into the layout with this id.
        box.setId(4242);
        host.setContentView(box);
    }

    private void open() {
        panel = StickerFragment.newInstance(null, false);
        host.getSupportFragmentManager().beginTransaction().add(4242, panel, "myStickerFragmentTag").commitNow();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void packPagesFromAssetsAndATapPicksASticker() {
        open();
        // stickers/ packs with their stickerThumb images, then the stickerDefault/ pack
        assertEquals(3, panel.pagerAdapter.getCount());
        assertEquals("stickerThumb/sticker2.png", panel.stickerItems.get(1).name);
        assertEquals("stickerDefault/default1/1.png", panel.stickerItems.get(2).name);

        // Clicking the third entry in the pack strip moves the pager to page 2 once the looper is
        // idled.
        panel.stickerList.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, panel.viewPager.getCurrentItem());

        FileListFragment page = (FileListFragment) panel.pagerAdapter.getItem(2);
        // The second item on that page is the second sticker of default1.
        page.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("stickerDefault/default1/2.png", host.picked.get(0).name);
    }

    @Test
    public void aDownloadedPackComesFirstAndIsChosenOnReturn() throws Exception {
        open();
        // The pack folder name contains a space, which loadStickers is given percent-encoded as
        // %20.
        File pack = new File(host.getFilesDir(), "s/pack 7");
        pack.mkdirs();
        for (String name : new String[]{"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pack, name))) {
                // Writes two real 8x8 PNG files into the pack folder.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // What the editor does when the shop returns with a finished download
        int page = panel.loadStickers("pack%207");
        // The adapters are refreshed before a page is selected.
        panel.refreshAdapters();
        panel.selectPage(page);
        shadowOf(getMainLooper()).idle();

        // The downloaded pack is inserted as page 0, making four pages; its first item's title is
        // a.png's absolute path.
        assertEquals(0, page);
        assertEquals(4, panel.pagerAdapter.getCount());
        assertEquals(new File(pack, "a.png").getAbsolutePath(), panel.stickerItems.get(0).getTitle());

        // After moving to the last page, selecting by the decoded name "pack 7" brings the pager
        // back to page 0.
        panel.selectPage(3);
        panel.selectSticker("pack 7");
        assertEquals(0, panel.viewPager.getCurrentItem());
    }
}
