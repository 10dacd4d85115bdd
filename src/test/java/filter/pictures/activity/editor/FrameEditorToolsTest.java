/*
 * Exercises the editor's tools end to end under Robolectric: text stickers, the adjust panel, the
 * transparency bars, the shop for frame sets and sticker packs, and the sticker tools for erasing,
 * skewing, colouring, duplicating and blurring. Helpers drive each flow as a user would.
 * confirmText fills in and confirms the text panel, and useShop makes a whole trip to ShopActivity
 * and back. editedSticker adds a 50 by 50 green sticker and enters edit mode on it, and
 * brushMiddle maps the picture's centre to screen points before it touches. Most checks read
 * pixels of bitmaps the editor holds, after the main looper has been idled so posted work has run.
 */
package filter.pictures.activity.editor;

import static filter.pictures.activity.editor.FrameEditorActivityTest.click;
import static filter.pictures.activity.editor.FrameEditorActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import androidx.fragment.app.Fragment;
import com.photo.editor.sticker.DecorateView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import eraser.EraserView;
import app.media.LayoutSizes;
import dorvaria.FileListFragment;
import filter.pictures.activity.gallery.ShopActivity;
import stickeredit.StickerEditView;
import android.graphics.Color;
import android.widget.EditText;

import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.sticker.StickerView;
import com.photo.editor.sticker.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.collection.TextStickerFragment;
import app.sticker.ResourceItem;
import app.filters.FilterEntry;
import app.filters.ui.FilterThumbnailAdapter;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorToolsTest {

    // Types into the open text panel and confirms it.
    static void confirmText(FrameEditorActivity editor, String text) {
        // The panel is found by its fragment tag, so it must already be showing; the text button
        // or a single tap on a text sticker opens it.
        TextStickerFragment panel = (TextStickerFragment) editor.getSupportFragmentManager().findFragmentByTag("myTextLibFragmentTag");
        ((EditText) panel.getView().findViewById(R.id.text_lib_edittext)).setText(text);
        panel.getView().findViewById(R.id.text_lib_ok).performClick();
        // Idles the main looper so the confirmation's posted work is done before the caller looks
        // at the stickers.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addsATextStickerAndEditsIt() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.button_pip_text);
        confirmText(editor, "Hello");
        assertEquals(1, editor.stickerContainer.getChildCount());
        TextStickerView text = (TextStickerView) editor.stickerContainer.getChildAt(0);
        // The confirmed words are stored on the sticker's textData.
        assertEquals("Hello", text.textData.message);
        // A tap on the text opens the panel on it again; the same sticker takes the new words.
        text.singleTapListener.onSingleTap(text.textData);
        ShadowLooper.idleMainLooper();
        confirmText(editor, "Bye");
        // Still one child: the second confirmation edits the tapped sticker and does not add
        // another.
        assertEquals(1, editor.stickerContainer.getChildCount());
        assertEquals("Bye", text.textData.message);
    }

    @Test
    public void adjustsThePhotoAndAppliesIt() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.button_pip_adj);
        assertTrue(editor.contentFragment.isVisible());
        // The last preset of the panel's list, then its apply button.
        FilterThumbnailAdapter presets = editor.contentFragment.filterAdapter;
        // The preset at index size - 1 is sent straight to the adapter's listener, so no list row
        // has to be laid out.
        FilterEntry preset = presets.items.get(presets.items.size() - 1);
        presets.listener.onFilterClick(preset, preset.filter, presets.items.size() - 1);
        tap(editor.contentFragment, R.id.button_effect_apply);
        // After apply the panel is hidden and blurBitmap holds the adjusted photo, so its centre
        // no longer reads pure red.
        assertTrue(editor.contentFragment.isHidden());
        assertNotEquals(Color.RED, editor.blurBitmap.getPixel(300, 200));
    }

    @Test
    public void fadesThePhotoAndTheFrameFromTheirBars() throws Exception {
        Bundle extras = new Bundle();
        // Frame type 2 reopens the frame list with its transparency bars.
        extras.putInt("selectedFrameType", 2);
        FrameEditorActivity editor = open(600, 400, Color.RED, extras);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_frame_transparent_photo).getVisibility());
        SeekBar photo = editor.findViewById(R.id.skb_pip_foreground);
        // Half of the bar's maximum should show the photo at about 255 / 2 = 128 alpha at the
        // centre, within 2.
        photo.setProgress(photo.getMax() / 2);
        assertEquals(128, Color.alpha(FrameEditorActivityTest.shownColorAt(editor, 300, 200)), 2);
        photo.setProgress(photo.getMax());
        // At the maximum the photo is fully opaque again and reads exactly red.
        assertEquals(Color.RED, FrameEditorActivityTest.shownColorAt(editor, 300, 200));
        ((SeekBar) editor.findViewById(R.id.skb_pip_background)).setProgress(20);
        // Progress 20 on the background bar shows up unchanged as alpha 20 on the editor view's
        // maskPaint.
        assertEquals(20, editor.editorView.maskPaint.getAlpha());
    }

    // Opens the shop from this editor button, taps the tile at this position of its list (or goes
    // back at -1) and hands the shop's result to the editor, as Android does when the shop ends.
    static void useShop(FrameEditorActivity editor, int button, int position) {
        // The home screen sizes the lists when the app starts.
        LayoutSizes.updateScreenSize(editor);
        // The button starts the shop with a plain start, read back here as the next started
        // activity.
        click(editor, button);
        Intent toShop = shadowOf(editor).getNextStartedActivity();
        // The shop is built from the very intent the editor sent, so it receives the editor's
        // extras.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, toShop).setup().get();
        ShadowLooper.idleMainLooper();
        if (position < 0) {
            // Any negative position leaves the shop by back, picking nothing.
            shop.onBackPressed();
        } else {
            FileListFragment list = (FileListFragment) shop.getSupportFragmentManager().findFragmentById(R.id.shop_container);
            // The holder must be laid out for findViewHolderForAdapterPosition to find it, so the
            // position must be among the tiles on screen.
            list.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        ShadowActivity back = shadowOf(shop);
        // The shop's result code and data are handed back unchanged against the original intent,
        // even when going back set none.
        shadowOf(editor).receiveResult(toShop, back.getResultCode(), back.getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void choosesAFrameSetInTheShopAndListsItsFrames() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        // The shop lists the sets beach and city.
        useShop(editor, R.id.btnAddBackground, 1);
        // Position 1 is the city set, so the first filtered item is the path of its first frame
        // asset.
        assertEquals("cut/city/city_1.png", editor.filteredItems.get(0).getName());
        // The frame adapter's items must equal the filtered list, so the new set is what the list
        // shows.
        assertEquals(editor.filteredItems, editor.patternAdapter.items);
    }

    @Test
    public void choosesAStickerPackInTheShopAndBackKeepsIt() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.button_pip_sticker);
        // The shop lists the packs sticker1 and sticker2.
        useShop(editor, R.id.btn_sticker_shop, 1);
        // Position 1 turns the sticker panel's pager to the second pack.
        assertEquals(1, editor.shopFragment.viewPager.getCurrentItem());
        useShop(editor, R.id.btn_sticker_shop, -1);
        // Leaving the shop by back must not move the pager off the pack chosen before.
        assertEquals(1, editor.shopFragment.viewPager.getCurrentItem());
    }

    // A green sticker added and opened for editing, as a tap on it does.
    static StickerView editedSticker(FrameEditorActivity editor) {
        // A 50 by 50 picture makes (25, 25) its centre and (2, 2) a point near a corner in the
        // tests below.
        Bitmap art = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.GREEN);
        ResourceItem item = new ResourceItem();
        item.setThumbnail(art);
        item.setSortOrder(3);
        // onItemClick adds the sticker as the last child of the container, which the next line
        // takes.
        editor.onItemClick(item, 0);
        StickerView sticker = (StickerView) editor.stickerContainer.getChildAt(editor.stickerContainer.getChildCount() - 1);
        // Edit mode is entered through the editor's listener, as a tap on the sticker would do.
        editor.stickerEditModeListener.onEditModeEnter(sticker);
        return sticker;
    }

    // A tap of the eraser brush on the middle of the sticker's picture.
    static void brushMiddle(EraserView eraser) {
        // A copy of bitmapMatrix is made before postConcat so the eraser's own matrix is left as
        // it was; picture points go through bitmapMatrix, then zoomMatrix.
        Matrix toScreen = new Matrix(eraser.bitmapMatrix);
        toScreen.postConcat(eraser.zoomMatrix);
        float[] p = {25, 25};
        toScreen.mapPoints(p);
        // Down and up on the same point make a single dab with no stroke.
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        eraser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[0], p[1], 0));
    }

    @Test
    public void erasesAndRestoresAStickerWithUndoAndRedo() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        StickerView sticker = editedSticker(editor);
        click(editor, R.id.btn_sticker_eraser);
        EraserView eraser = editor.eraserView;
        brushMiddle(eraser);
        // The brush's soft edge leaves a little of the middle.
        assertTrue(Color.alpha(eraser.workBitmap.getPixel(25, 25)) < 64);
        click(editor, R.id.btn_eraser_undo);
        // Undo must restore the exact green, with nothing of the dab left.
        assertEquals(Color.GREEN, eraser.workBitmap.getPixel(25, 25));
        click(editor, R.id.btn_eraser_redo);
        assertTrue(Color.alpha(eraser.workBitmap.getPixel(25, 25)) < 64);
        // The redraw mode paints the picture back, so the same dab now brings the centre's alpha
        // above 192.
        click(editor, R.id.layout_redraw);
        brushMiddle(eraser);
        assertTrue(Color.alpha(eraser.workBitmap.getPixel(25, 25)) > 192);
        // Back in erase mode, one more dab clears the centre again before Done.
        click(editor, R.id.layout_eraser);
        brushMiddle(eraser);
        click(editor, R.id.btn_eraser_sticker_done);
        // Done writes the erased picture into the sticker's defaultBitmap: the centre is cleared
        // while the corner point (2, 2) stays green.
        assertTrue(Color.alpha(sticker.defaultBitmap.getPixel(25, 25)) < 64);
        assertEquals(Color.GREEN, sticker.defaultBitmap.getPixel(2, 2));
    }

    @Test
    public void skewsAStickerByDraggingACorner() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        StickerView sticker = editedSticker(editor);
        click(editor, R.id.btn_sticker_skew);
        StickerEditView skew = editor.stickerEditView;
        // The bottom right corner, dragged 30 pixels of the picture to the right.
        float[] p = {50, 50, 80, 50};
        // placement maps the picture point and the target point to view points in place, so p
        // holds both touch positions.
        skew.placement.mapPoints(p);
        skew.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        skew.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        skew.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[2], p[3], 0));
        click(editor, R.id.apply_skew);
        // The width grows from 50 to 80 because the bottom right corner now lies 30 pixels further
        // right.
        assertEquals(80, sticker.defaultBitmap.getWidth());
        // Near the top right, at (78, 2), the picture is clear, since only the bottom corner
        // moved; (70, 47) near the bottom edge lies inside the stretched picture.
        assertEquals(0, Color.alpha(sticker.defaultBitmap.getPixel(78, 2)));
        assertEquals(Color.GREEN, sticker.defaultBitmap.getPixel(70, 47));
        // Skewing leaves the sticker fully opaque.
        assertEquals(255, sticker.getBitmapAlpha());
    }

    @Test
    public void coloursAndDuplicatesASticker() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        StickerView sticker = editedSticker(editor);
        click(editor, R.id.btn_frame_hair_color);
        // The first colour of the list.
        editor.stickerColorAdapter.listener.onColorSelected(1, 0);
        assertNotEquals(Color.GREEN, sticker.getSavedStickerBitmap().getPixel(25, 25));
        click(editor, R.id.btn_frame_hair_color_none);
        // Choosing no colour restores the exact green of the picture.
        assertEquals(Color.GREEN, sticker.getSavedStickerBitmap().getPixel(25, 25));
        // The duplicate handle at the bottom left corner.
        sticker.onHandleTap(DecorateView.BOTTOM_LEFT);
        // The duplicate handle adds a second child, and the copy at index 1 keeps the uncoloured
        // green.
        assertEquals(2, editor.stickerContainer.getChildCount());
        StickerView copy = (StickerView) editor.stickerContainer.getChildAt(1);
        assertEquals(Color.GREEN, copy.getSavedStickerBitmap().getPixel(25, 25));
    }

    @Test
    public void blursAStickerWithFocalZoomAndMotion() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        StickerView sticker = editedSticker(editor);
        // Half green, half clear: the blurs smear the edge between them.
        Bitmap half = sticker.getSavedStickerBitmap().copy(Bitmap.Config.ARGB_8888, true);
        // A new int array is all 0, which is transparent; with stride 25 it fills columns 25 to 49
        // of rows 0 to 49, clearing the right half.
        half.setPixels(new int[25 * 50], 0, 25, 25, 0, 25, 50);
        sticker.setBitmapSticker(half);
        click(editor, R.id.btn_sticker_focal_zoom);
        SeekBar zoom = editor.findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        zoom.setProgress(60);
        // setProgress from code does not end a touch, so the editor's listener is called by hand;
        // the blur is applied there.
        editor.stickerSeekBarListener.onStopTrackingTouch(zoom);
        assertEquals(60, sticker.getFocalZoomHorizontal());
        assertFalse(sticker.getSavedStickerBitmap().sameAs(half));
        // The zoomed result is kept so the motion blur can be shown to change it further.
        Bitmap zoomed = sticker.getSavedStickerBitmap();
        click(editor, R.id.btn_focal_zoom_sticker_done);
        click(editor, R.id.btn_sticker_motion_blur);
        SeekBar distance = editor.findViewById(R.id.seekbar_sticker_motion_blur_distance);
        distance.setProgress(40);
        editor.stickerSeekBarListener.onStopTrackingTouch(distance);
        assertEquals(40, (int) sticker.getMotionBlurDistance());
        assertFalse(sticker.getSavedStickerBitmap().sameAs(zoomed));
    }

    /**
     * Clicks the view with this id inside the fragment's own view, then idles the main looper so
     * the click's posted work has run.
     */
    static void tap(Fragment panel, int id) {
        panel.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
