/*
 * Opens the frame editor on a phone-sized screen with a dark grey photo that has a solid colour
 * square in each corner, then checks pixels of the whole window drawn to a bitmap. open saves that
 * photo as a PNG, has the home screen start the editor with its path, and builds the editor from
 * the intent home started. screen draws the decor view, and inWindow turns a view point into
 * window coordinates, so photo points mapped through imageMatrix can be read off that drawing.
 * touch sends one-finger gestures through the window and addSticker taps the visible sticker page,
 * so sticker tests go through the same touch routing as a user.
 */
package filter.pictures.activity.editor;

import static filter.pictures.activity.editor.FrameEditorActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import dorvaria.FileListFragment;
import filter.pictures.activity.StartHomeActivity;

/** What the editor's window shows on a phone-sized screen: the photo, its stickers, the watermark. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FrameEditorCanvasTest {

    /**
     * The order follows the placement rule in open: index 0 is top-left, 1 top-right, 2
     * bottom-right, 3 bottom-left, the same order as the sample points in
     * showsWholePhotoAndWatermark.
     */
    static final int[] CORNERS = {Color.BLUE, Color.GREEN, Color.YELLOW, Color.MAGENTA};

    // A grey photo with a colour in each corner, opened as the home screen opens a picked photo.
    static FrameEditorActivity open(int width, int height) throws Exception {
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.DKGRAY);
        // The square side comes from the width alone: 80 px for a 400x300 photo and 60 px for a
        // 300x400 one.
        int s = width / 5;
        for (int i = 0; i < 4; i++) {
            // x is 0 for i 0 and 3, and width - s otherwise; y is 0 for i 0 and 1, and height - s
            // otherwise. For 400x300, i = 2 paints yellow at (320, 220).
            photo.setPixels(corner(s, CORNERS[i]), 0, s, i % 3 == 0 ? 0 : width - s, i < 2 ? 0 : height - s, s, s);
        }
        File file = new File(home.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The editor is not started directly: home builds the intent, and the shadow's last
        // started intent is replayed into a built FrameEditorActivity.
        home.openFrameEditor(home, file.getAbsolutePath(), 0, false, false, false);
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Runs work posted during setup so that baseBitmap and the matrices are in place before a
        // test reads them.
        ShadowLooper.idleMainLooper();
        return editor;
    }

    static int[] corner(int s, int color) {
        int[] pixels = new int[s * s];
        Arrays.fill(pixels, color);
        return pixels;
    }

    static Bitmap screen(FrameEditorActivity editor) {
        // Idling one second ahead also runs delayed main-thread posts before the window is drawn.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = editor.getWindow().getDecorView();
        // The decor view must already be laid out, since Bitmap.createBitmap rejects a zero width
        // or height.
        Bitmap out = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(out));
        return out;
    }

    // Where a point of the view shows in the window.
    static float[] inWindow(View view, float x, float y) {
        int[] at = new int[2];
        // Only the view's window offset is added, so the result is right only for a view that is
        // not itself scaled or rotated.
        view.getLocationInWindow(at);
        return new float[]{at[0] + x, at[1] + y};
    }

    // Every corner of the photo on the window, and the watermark's text over the photo.
    static void showsWholePhotoAndWatermark(FrameEditorActivity editor) {
        Bitmap shown = screen(editor);
        int w = editor.baseBitmap.getWidth();
        int h = editor.baseBitmap.getHeight();
        // Each point sits 2 px inside a photo corner, so after mapping it still falls within that
        // corner's colour square rather than on its edge.
        float[] p = {2, 2, w - 2, 2, w - 2, h - 2, 2, h - 2};
        editor.imageMatrix.mapPoints(p);
        for (int i = 0; i < 4; i++) {
            float[] at = inWindow(editor.editorView, p[2 * i], p[2 * i + 1]);
            assertEquals("corner " + i, CORNERS[i], shown.getPixel((int) at[0], (int) at[1]));
        }
        // White letters in the text's box, which lies inside the photo.
        float[] text = inWindow(editor.waterMarkView, editor.waterMarkView.positionX, editor.waterMarkView.positionY);
        // The bottom-right photo corner bounds the search box on the right and is the lower limit
        // for the text's baseline.
        float[] bottomRight = inWindow(editor.editorView, p[4], p[5]);
        assertTrue(text[1] < bottomRight[1]);
        int white = 0;
        for (int x = (int) text[0]; x < bottomRight[0]; x++) {
            // ascent() is negative, so this range covers the rows from the top of the letters down
            // to the baseline.
            for (int y = (int) (text[1] + editor.waterMarkView.textPaint.ascent()); y < text[1]; y++) {
                int c = shown.getPixel(x, y);
                white += Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200 ? 1 : 0;
            }
        }
        // Pixels with all three channels above 200 count as white, and more than 50 of them mean
        // the letters were drawn.
        assertTrue(white > 50);
    }

    @Test
    public void showsALandscapeAndAPortraitPhotoWholeWithTheWatermark() throws Exception {
        showsWholePhotoAndWatermark(open(400, 300));
        showsWholePhotoAndWatermark(open(300, 400));
    }

    // One finger on the window: down at the first point, through the others, up at the last.
    static void touch(FrameEditorActivity editor, float... xy) {
        // All events share one down time and event time, and they go to the decor view, so the
        // window's own dispatch decides which child gets them. A single pair gives a down and an
        // up at one point: a tap.
        long t = SystemClock.uptimeMillis();
        View window = editor.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        ShadowLooper.idleMainLooper();
    }

    // A tap on a picture of the sticker tab's open page adds it as a sticker.
    static StickerView addSticker(FrameEditorActivity editor, int index) {
        for (Fragment page : editor.shopFragment.getChildFragmentManager().getFragments()) {
            RecyclerView list = ((FileListFragment) page).recyclerView;
            if (list.isShown()) {
                list.getChildAt(index).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        return (StickerView) editor.stickerContainer.getChildAt(editor.stickerContainer.getChildCount() - 1);
    }

    static float[] centre(StickerView sticker) {
        return inWindow(sticker, sticker.getMappedCenter()[0], sticker.getMappedCenter()[1]);
    }

    @Test
    public void stickersAddedFromTheTabAreMovedAndSelectedByTouch() throws Exception {
        FrameEditorActivity editor = open(400, 300);
        click(editor, R.id.button_pip_sticker);
        StickerView first = addSticker(editor, 0);
        float[] c = centre(first);
        // The drag goes up and left by 120 and 300 px in two moves; the sticker's centre must
        // follow to within 1 px.
        touch(editor, c[0], c[1], c[0] - 60, c[1] - 150, c[0] - 120, c[1] - 300);
        float[] moved = centre(first);
        assertEquals(c[0] - 120, moved[0], 1);
        assertEquals(c[1] - 300, moved[1], 1);
        View tools = editor.findViewById(R.id.fl_sticker_edit);
        assertFalse(tools.isShown());
        StickerView second = addSticker(editor, 1);

        // A tap on the sticker just added opens its tools; their eraser erases that sticker.
        touch(editor, c[0], c[1]);
        assertTrue(tools.isShown());
        assertSame(second, editor.selectedSticker);
        // Before erasing, the second sticker is opaque at (25, 25). After the eraser pass it must
        // fall below 64 alpha, and the first sticker is left as it was.
        assertEquals(255, Color.alpha(second.defaultBitmap.getPixel(25, 25)));
        click(editor, R.id.btn_sticker_eraser);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        FrameEditorToolsTest.brushMiddle(editor.eraserView);
        click(editor, R.id.btn_eraser_sticker_done);
        assertTrue(Color.alpha(second.defaultBitmap.getPixel(25, 25)) < 64);
        assertEquals(255, Color.alpha(first.defaultBitmap.getPixel(25, 25)));

        // A tap at the first sticker's new centre must move the selection and the tools to it,
        // clearing the second.
        touch(editor, moved[0], moved[1]);
        assertTrue(first.hasSelection());
        assertFalse(second.hasSelection());
        assertSame(first, editor.selectedSticker);
        assertTrue(tools.isShown());

        // Dragging the second sticker down by 200 px also selects it again; only its vertical
        // position is checked.
        touch(editor, c[0], c[1], c[0] + 100, c[1] + 200);
        assertEquals(c[1] + 200, centre(second)[1], 1);
        assertTrue(second.hasSelection());
        assertFalse(first.hasSelection());
        assertSame(second, editor.selectedSticker);
    }
}
