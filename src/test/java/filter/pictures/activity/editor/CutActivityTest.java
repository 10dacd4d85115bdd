/*
 * Writes a 600x400 red PNG and launches the cut editor on it with a chosen `from` code. It then
 * performs a whole cut with real touches and fragment buttons. start writes the photo and
 * launches; cutOut outlines, erases, undoes and redoes, blurs the edge, saves and polls until the
 * activity finishes; savedCut decodes the file the editor wrote into app-private storage. The
 * tests differ only in the `from` code, or in a blocked output path.
 */
package filter.pictures.activity.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.photo.beauty.plus.filters.pictures.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import filter.pictures.activity.gallery.SaveAndShareActivity;

// The cut-out editor from its launch intent to where each `from` route ends.
@RunWith(RobolectricTestRunner.class)
public class CutActivityTest {

    /**
     * Every call overwrites cut.png, so tests do not share a photo.
     */
    static CutActivity start(int from) throws Exception {
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cut.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        intent.putExtra("from", from);
        // 1 is the EXIF normal orientation, so the photo is not turned before editing.
        intent.putExtra("orientationImage", 1);
        return launch(intent);
    }

    static CutActivity launch(Intent intent) {
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        // Drains work posted during setup, such as layout and fragment attachment, so matrix and
        // views are ready before any touch.
        ShadowLooper.idleMainLooper();
        return cut;
    }

    // A finger along the given bitmap points, mapped to the screen by the editor's matrix.
    static void touch(CutActivity cut, View view, float... xy) {
        // mapPoints converts the array in place from bitmap pixels to view coordinates, so callers
        // can pass bitmap positions whatever scale the fit used.
        cut.matrix.mapPoints(xy);
        FrameEditorEffectsTest.drag(view, xy);
    }

    static int alphaAt(CutActivity cut, int x, int y) {
        // Reads the working cut bitmap, in photo pixel coordinates.
        return Color.alpha(cut.croppedBitmap.getPixel(x, y));
    }

    // Outline a box, erase a stroke inside it, undo and redo, blur its edge, save.
    static CutActivity cutOut(int from) throws Exception {
        return cutOut(start(from));
    }

    static CutActivity cutOut(CutActivity cut) throws Exception {
        // Outlines the box from (50,50) to (200,150). Then (120,100) inside it is opaque and
        // (250,100) outside it is clear.
        touch(cut, cut.blurView, 50, 50, 200, 50, 200, 150, 50, 150);
        assertEquals(255, alphaAt(cut, 120, 100));
        assertEquals(0, alphaAt(cut, 250, 100));
        // A 10-wide stroke from (100,100) to (140,100) passes through (120,100), which the next
        // check expects to be cleared.
        cut.cropView.setBlurRadius(100);
        cut.cropView.setStrokeWidth(10);
        touch(cut, cut.cropView, 100, 100, 140, 100);
        assertEquals(0, alphaAt(cut, 120, 100));
        View options = cut.brushOptionsFragment.getView();
        options.findViewById(R.id.btn_eraser_undo_cut).performClick();
        assertEquals(255, alphaAt(cut, 120, 100));
        options.findViewById(R.id.btn_eraser_redo_cut).performClick();
        assertEquals(0, alphaAt(cut, 120, 100));
        // Tab 1 shows the blur fragment. The looper is idled so its view exists before the seek
        // bar is read.
        cut.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        ((SeekBar) cut.blurFragment.getView().findViewById(R.id.seekbar_blur_cut)).setProgress(20);
        // x = 52 lies 2 pixels inside the left edge at x = 50, so a blurred edge leaves it partly
        // transparent.
        int edge = alphaAt(cut, 52, 100);
        assertTrue(edge > 0 && edge < 255);
        cut.saveButton.performClick();
        // Waits up to 50 × 20 ms for the save to finish. It does not fail when time runs out;
        // callers check isFinishing themselves.
        for (int i = 0; i < 50 && !cut.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return cut;
    }

    static Bitmap savedCut(CutActivity cut) throws Exception {
        // Reads the cut back under the private file name the editor writes it to.
        return BitmapFactory.decodeStream(cut.openFileInput("tmp191119"));
    }

    // Red, opaque but for the edge blur's rounding.
    static boolean kept(int pixel) {
        // The alpha margin allows for the slight fade the edge blur leaves next to the border.
        return Color.alpha(pixel) > 250 && Color.red(pixel) == 255 && Color.green(pixel) == 0;
    }

    @Test
    public void cutOutOpensTheFrameEditorWithTheCut() throws Exception {
        CutActivity cut = cutOut(-3);
        Intent next = shadowOf(cut).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-3, next.getIntExtra("fromFrame", 0));
        // Cropped to the outline's bounds, the erased stroke still clear.
        Bitmap saved = savedCut(cut);
        // 150 = 200 − 50, the outline's width. The saved image starts at the outline's corner
        // (50,50).
        assertEquals(150, saved.getWidth());
        // (120,25) in the saved cut is (170,75) in the photo: inside the box and clear of the
        // stroke.
        assertTrue(kept(saved.getPixel(120, 25)));
        // (70,50) in the saved cut is (120,100) in the photo, the centre of the erased stroke.
        assertEquals(0, Color.alpha(saved.getPixel(70, 50)));
    }

    @Test
    public void cutOutReturnsToTheEditorThatAsked() throws Exception {
        // With -2, the editor reports back to the activity that started it and closes, instead of
        // starting another one.
        CutActivity cut = cutOut(-2);
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        assertTrue(kept(savedCut(cut).getPixel(120, 25)));
    }

    @Test
    public void cutOutOpensTheShareScreen() throws Exception {
        // With 0, the cut goes to the share screen under a file path ending in .png.
        CutActivity cut = cutOut(0);
        Intent next = shadowOf(cut).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("KEY_CHOOSE").endsWith(".png"));
    }

    @Test
    public void aCutThatCannotBeWrittenStaysOpenAndSaysSo() throws Exception {
        CutActivity cut = start(-3);
        // A folder stands where the cut's file goes, so the PNG can't be written.
        assertTrue(new File(cut.getFilesDir(), "tmp191119").mkdir());
        cutOut(cut);
        assertFalse(cut.isFinishing());
        assertNull(shadowOf(cut).getNextStartedActivity());
        assertEquals(cut.getString(R.string.save_image_error), ShadowToast.getTextOfLatestToast());
    }
}
