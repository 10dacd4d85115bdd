/*
 * Opens the frame editor on a generated PNG and tries its tools: turning, framing, stickers, crop,
 * save, watermark and cancel. It clicks their buttons, or calls the listeners that the lists and
 * fragments would call. open writes the photo with a 40x40 blue top-left corner and launches the
 * editor with the extras the home screen sends. click and settle drain the main looper so posted
 * and background results land before assertions. shownColorAt maps a photo point through a matrix
 * and reads what the editor view draws there.
 */
package filter.pictures.activity.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.sticker.StickerView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.sticker.ResourceItem;
import filter.pictures.activity.gallery.SaveAndShareActivity;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorActivityTest {

    // A photo file as the home screen hands it over: a path, read as a file, normal orientation.
    static FrameEditorActivity open(int width, int height, int color) throws Exception {
        // An empty bundle adds no tool extras.
        return open(width, height, color, new android.os.Bundle());
    }

    // The launch extras name the tool to reopen.
    static FrameEditorActivity open(int width, int height, int color, android.os.Bundle extras) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        // A marked corner shows where turns and flips take it.
        photo.setPixels(blue(40 * 40), 0, 40, 0, 0, 40, 40);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", file.getAbsolutePath());
        intent.putExtra("fromFile", true);
        intent.putExtra("orientationImage", 1);
        intent.putExtra("MAX_SIZE", 1);
        // Added last, so the caller's extras replace any of the fixed ones above with the same
        // key.
        intent.putExtras(extras);
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    static int[] blue(int n) {
        int[] pixels = new int[n];
        java.util.Arrays.fill(pixels, Color.BLUE);
        return pixels;
    }

    static void click(FrameEditorActivity editor, int id) {
        editor.findViewById(id).performClick();
        // Idling after the click lets any work the click posted run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    // Background work (AsyncTask, threads) runs on real threads: wait for its posted result.
    static void settle() throws InterruptedException {
        // Always waits the full 50 × 20 ms, idling the looper each time, with no early exit. Work
        // that takes longer than that is missed.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The canvas drawn onto a bitmap big enough to hold the photo point, wherever the fit put it.
    static int shownColorAt(FrameEditorActivity editor, float x, float y) {
        return shownColorAt(editor, editor.imageMatrix, x, y);
    }

    // The canvas at a point of what the matrix places (the photo, or the chosen frame).
    public static int shownColorAt(FrameEditorActivity editor, Matrix matrix, float x, float y) {
        float[] p = {x, y};
        matrix.mapPoints(p);
        // The target only needs to reach past the mapped point, plus a 10-pixel margin, so drawing
        // stays cheap whatever the view's size.
        Bitmap out = Bitmap.createBitmap((int) p[0] + 10, (int) p[1] + 10, Bitmap.Config.ARGB_8888);
        editor.editorView.draw(new Canvas(out));
        // The colour at the mapped point, after everything the editor view draws, including
        // overlays such as the watermark.
        return out.getPixel((int) p[0], (int) p[1]);
    }

    @Test
    public void opensThePhotoAndShowsItOnTheCanvas() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        assertEquals(600, editor.baseBitmap.getWidth());
        // (300,200) is the photo's centre, far from the blue corner.
        assertEquals(Color.RED, shownColorAt(editor, 300, 200));
    }

    @Test
    public void rotatesAndFlipsThePhoto() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        // The rotate button is reached through the layout tool, so that panel is opened first.
        click(editor, R.id.button_pip_layout);
        click(editor, R.id.button_straighten_rotate_left);
        assertEquals(400, editor.baseBitmap.getWidth());
        assertEquals(600, editor.baseBitmap.getHeight());
        // Turned left, the top left corner is now at the bottom left.
        assertEquals(Color.BLUE, editor.baseBitmap.getPixel(10, 589));
        click(editor, R.id.button_straighten_flip_horizontal);
        // This button mirrors about the horizontal axis: the corner goes from bottom to top.
        assertEquals(Color.BLUE, editor.baseBitmap.getPixel(10, 10));
    }

    @Test
    public void framesThePhotoThroughTheFrameList() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.button_pip);
        ResourceItem frame = new ResourceItem(-1, "frames/basic/frame_1.png");
        frame.setSortOrder(3);
        editor.initPatternList(java.util.Collections.singletonList(frame), false);
        // Calls the adapter's listener as a tap on the first item would. Loading the frame runs in
        // the background, hence settle.
        editor.patternAdapter.listener.onItemSelect(frame, 0);
        settle();
        assertNotNull(editor.frameOverlayBitmap);
        assertNotNull(editor.originalBitmap);
        // The mask is opaque in the frame's window and clear on its border.
        assertEquals(255, Color.alpha(editor.originalBitmap.getPixel(60, 80)));
        assertEquals(0, Color.alpha(editor.originalBitmap.getPixel(2, 2)));
        // -1 would mean no mask was picked for the chosen frame.
        assertTrue(editor.maskIndex != -1);
    }

    @Test
    public void addsAStickerChangesItsOpacityAndDeletesIt() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        Bitmap art = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.GREEN);
        ResourceItem item = new ResourceItem();
        item.setThumbnail(art);
        item.setSortOrder(3);
        // Adding an item with a 50x50 green thumbnail puts a single StickerView into the
        // container.
        editor.onItemClick(item, 0);
        assertEquals(1, editor.stickerContainer.getChildCount());
        StickerView sticker = (StickerView) editor.stickerContainer.getChildAt(0);
        // Entering edit mode directly selects this sticker, as a tap on it would.
        editor.stickerEditModeListener.onEditModeEnter(sticker);
        click(editor, R.id.btn_sticker_transparent);
        SeekBar opacity = editor.findViewById(R.id.seekbar_sticker_opacity);
        // A progress of 100 becomes an alpha of 100, so the seek bar value is used as the alpha
        // unchanged.
        opacity.setProgress(100);
        assertEquals(100, sticker.getBitmapAlpha());
        editor.removeStickerViews();
        assertEquals(0, editor.stickerContainer.getChildCount());
    }

    @Test
    public void cropsThePhotoToTheChosenRectangle() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.button_pip_crop);
        assertNotNull(editor.cropFragment);
        // The crop screen reports the rectangle the user kept.
        editor.cropFragment.listener.onCrop(0, 0, 300, 200);
        ShadowLooper.idleMainLooper();
        assertEquals(300, editor.baseBitmap.getWidth());
        assertEquals(200, editor.baseBitmap.getHeight());
        assertEquals(Color.BLUE, editor.baseBitmap.getPixel(10, 10));
    }

    @Test
    public void savesToTheAppFolderAndOpensTheShareScreen() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.button_save_pip_image);
        settle();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), next.getComponent().getClassName());
        // KEY_CHOOSE holds a Uri string. Its path's parent folder must carry the app's directory
        // name.
        File saved = new File(Uri.parse(next.getStringExtra("KEY_CHOOSE")).getPath());
        assertTrue(saved.getParentFile().getName().equals(editor.getString(R.string.directory)));
        Bitmap file = BitmapFactory.decodeStream(new FileInputStream(saved));
        // A JPEG: red within its rounding.
        int pixel = file.getPixel(file.getWidth() / 4, file.getHeight() / 2);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }

    @Test
    public void watermarkShowsUntilItIsRemoved() throws Exception {
        // A black photo is used. Only the watermark's hidden state is checked, not any colours.
        FrameEditorActivity editor = open(600, 400, Color.BLACK);
        assertNotNull(editor.waterMarkView);
        assertFalse(editor.waterMarkView.isHidden());
        click(editor, R.id.button_pip_watermark);
        // Picking the none option in the watermark panel hides the watermark view.
        click(editor, R.id.imvNone);
        assertTrue(editor.waterMarkView.isHidden());
    }

    @Test
    public void cancelAsksBeforeDiscarding() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        // Cancel only opens a confirmation. The editor stays open until the positive button is
        // pressed.
        click(editor, R.id.button_cancel_pip_image);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(editor.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
    }
}
