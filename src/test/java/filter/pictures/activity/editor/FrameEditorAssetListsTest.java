package filter.pictures.activity.editor;

import static filter.pictures.activity.editor.FrameEditorActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.photo.beauty.plus.filters.pictures.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import app.adapters.ThumbnailAdapter;
import app.blur.effect.BrushFragment;
import app.image.ImageFragment;
import dorvaria.FileListFragment;
import dorvaria.StickerFragment;
import filter.pictures.activity.StartHomeActivity;

// The jobs that list asset folders (frames, sticker packs, brushes, cut-out backgrounds), each
// started from the home screen as a user starts it.
@RunWith(RobolectricTestRunner.class)
public class FrameEditorAssetListsTest {

    // Home as the launcher opens it, photos allowed: after the tap the picker hands back a green
    // 600x400 photo; returns what home starts with it.
    static Intent fromHome(Consumer<StartHomeActivity> tap) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        tap.accept(home);
        ShadowActivity shadow = shadowOf(home);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        File file = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file)));
        return shadow.getNextStartedActivity();
    }

    static FrameEditorActivity editor(Intent intent) {
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    static FrameEditorActivity fromEditorButton() throws Exception {
        return editor(fromHome(home -> home.findViewById(R.id.editor).performClick()));
    }

    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        return list;
    }

    @Test
    public void frameTabListsTheFramesAndDrawsEachChosen() throws Exception {
        FrameEditorActivity editor = fromEditorButton();
        click(editor, R.id.button_pip);
        RecyclerView list = laidOut(editor.findViewById(R.id.recyclerView_pattern));
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            ((ThumbnailAdapter.ThumbnailHolder) list.findViewHolderForAdapterPosition(i)).cover.performClick();
            FrameEditorActivityTest.settle();
            Bitmap frame = BitmapFactory.decodeStream(editor.getAssets().open("frames/basic/frame_" + (i + 1) + ".png"));
            // This frame's own border, the photo in its window.
            assertEquals(frame.getPixel(2, 2), FrameEditorActivityTest.shownColorAt(editor, editor.transformMatrix, 2, 2));
            assertEquals(Color.GREEN, FrameEditorActivityTest.shownColorAt(editor, editor.transformMatrix, 60, 80));
        }
    }

    @Test
    public void framesPanelListsItsFrames() throws Exception {
        FrameEditorActivity editor = fromEditorButton();
        click(editor, R.id.button_frame_overlay);
        Fragment panel = editor.getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        assertEquals(2, ((ViewGroup) panel.getView().findViewById(R.id.frame_list)).getChildCount());
    }

    @Test
    public void stickerTabOpensWithItsPacksAndATapAddsASticker() throws Exception {
        FrameEditorActivity editor = fromEditorButton();
        click(editor, R.id.button_pip_sticker);
        StickerFragment stickers = (StickerFragment) editor.getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
        // The two packs under stickers/ and the one under stickerDefault/.
        assertEquals(3, stickers.pagerAdapter.getCount());
        FileListFragment pack = (FileListFragment) stickers.pagerAdapter.getItem(0);
        laidOut(pack.recyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, editor.stickerContainer.getChildCount());
    }

    // The colours along a stroke's middle third.
    static Set<Integer> row(Bitmap bitmap, int y) {
        Set<Integer> colours = new HashSet<>();
        for (int x = bitmap.getWidth() / 3; x < bitmap.getWidth() * 2 / 3; x++) {
            colours.add(bitmap.getPixel(x, y));
        }
        return colours;
    }

    // A finger across the brush canvas at photo row y, with the given tab chosen.
    static void stroke(BrushFragment brush, int tab, int y) {
        brush.tabLayout.getTabAt(tab).select();
        int w = brush.brushView.sourceBitmap.getWidth();
        float[] line = {w / 6f, y, w / 3f, y, w / 2f, y, w * 2 / 3f, y, w * 5 / 6f, y};
        brush.canvasMatrix.mapPoints(line);
        FrameEditorEffectsTest.drag(brush.brushView, line);
    }

    @Test
    public void brushPanelHasFiveTabsEachDrawingItsOwnStroke() throws Exception {
        FrameEditorActivity editor = fromEditorButton();
        click(editor, R.id.button_pip_brush);
        BrushFragment brush = (BrushFragment) FrameEditorEffectsTest.tool(editor, "brushFragment");
        assertEquals(5, brush.tabLayout.getTabCount());
        int h = brush.brushView.sourceBitmap.getHeight();
        // The first colour of the list (after the picker) is the brush's colour.
        int colour = Color.parseColor(brush.colorItems.get(1).getColorCode());
        stroke(brush, 2, h / 6);
        assertEquals(Set.of(colour), row(brush.brushView.getSourceBitmap(), h / 6));
        stroke(brush, 3, h * 2 / 6);
        // Dash: the colour with the photo between its dashes.
        assertTrue(row(brush.brushView.getSourceBitmap(), h * 2 / 6).containsAll(Set.of(colour, Color.GREEN)));
        // Glow: a white core in a halo that fades from the colour into the photo.
        stroke(brush, 4, h * 3 / 6);
        Bitmap drawn = brush.brushView.getSourceBitmap();
        assertEquals(Set.of(Color.WHITE), row(drawn, h * 3 / 6));
        int halo = drawn.getPixel(drawn.getWidth() / 2, h * 3 / 6 + 10);
        assertTrue(Color.red(halo) > 0 && Color.green(halo) > 0 && halo != Color.WHITE);
        // Tab 0 stamps the first brush folder's images.
        stroke(brush, 0, h * 4 / 6);
        Bitmap dot = BitmapFactory.decodeStream(editor.getAssets().open("brushes/dots/dot_1.png"));
        assertTrue(row(brush.brushView.getSourceBitmap(), h * 4 / 6).contains(dot.getPixel(dot.getWidth() / 2, dot.getHeight() / 2)));
        // Tab 1, the eraser, takes the solid line back off.
        stroke(brush, 1, h / 6);
        assertEquals(Set.of(Color.GREEN), row(brush.brushView.getSourceBitmap(), h / 6));
    }

    // A slide of home, tapped, then the photo cut out in the cut-out editor: the frame editor.
    static FrameEditorActivity throughCutEditor(int slide, int picture) throws Exception {
        Intent toCut = fromHome(home -> {
            ((ViewPager) home.findViewById(R.id.vpg_slider)).setCurrentItem(slide, false);
            ShadowLooper.idleMainLooper();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof ImageFragment && ((ImageFragment) f).imageResId == picture) {
                    f.getView().findViewById(R.id.imv).performClick();
                }
            }
        });
        CutActivity cut = CutActivityTest.cutOut(CutActivityTest.launch(toCut));
        return editor(shadowOf(cut).getNextStartedActivity());
    }

    @Test
    public void slideOneAddsTheCutAsALayer() throws Exception {
        FrameEditorActivity editor = throughCutEditor(0, R.drawable.b1);
        assertEquals(1, editor.stickerContainer.getChildCount());
    }

    @Test
    public void slideTwoShowsTheCutAsThePicture() throws Exception {
        FrameEditorActivity editor = throughCutEditor(1, R.drawable.b2);
        // The cut is the picture on the canvas: the green photo where it was kept, nothing where
        // it was erased.
        assertEquals(150, editor.baseBitmap.getWidth());
        assertEquals(Color.GREEN, FrameEditorActivityTest.shownColorAt(editor, 20, 20) | 0xff000000);
        assertEquals(0, Color.alpha(FrameEditorActivityTest.shownColorAt(editor, 70, 50)));
    }
}
