/*
 * Each tool of the frame editor is taken from its toolbar button to the saved result. A test opens
 * the editor with FrameEditorActivityTest.open, taps a button, finds the tool fragment by its tag,
 * drives it with drag, seek bars or list taps, then presses a button through save and reads pixels
 * of editor.baseBitmap. Tools that leave the editor, such as the gallery pick and the cut editor,
 * are followed through the shadow's started-for-result intents and receiveResult, which hand the
 * outcome back to the editor. tapPreset lays out a filter list wide enough that the wanted preset
 * has a view holder before tapping it.
 */
package filter.pictures.activity.editor;

import static filter.pictures.activity.editor.FrameEditorActivityTest.click;
import static filter.pictures.activity.editor.FrameEditorActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import android.widget.SeekBar;

import app.blur.effect.BlurEraserFragment;
import app.blur.effect.BrushFragment;
import app.blur.effect.EraserFragment;
import app.blur.effect.PipFragment;
import app.filters.ui.FilterThumbnailAdapter;
import filter.pictures.activity.TestPhotos;

// Each tool from its button in the frame editor to its result on the photo.
@RunWith(RobolectricTestRunner.class)
public class FrameEditorEffectsTest {

    static Fragment tool(FrameEditorActivity editor, String tag) {
        // Fragment transactions are committed asynchronously, so the looper is idled first. The
        // same call returning null is how tests check that a tool has closed.
        ShadowLooper.idleMainLooper();
        return editor.getSupportFragmentManager().findFragmentByTag(tag);
    }

    // A finger along the given points of a view, in view coordinates.
    static void drag(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is a down, the last an up and any others moves. With a single pair
            // only the down is sent, because i == 0 is tested first.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(e);
            // Events from MotionEvent.obtain come from a pool and are handed back once dispatched.
            e.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    static void save(Fragment tool, int id) {
        // The click can be on any view of the tool, not only a save button; tests also use it to
        // open a picker or apply an action.
        tool.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void blurBrushBlursThePhotoAndAppliesIt() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.button_pip_blur);
        BlurEraserFragment blur = (BlurEraserFragment) tool(editor, "blur_fragment");
        save(blur, R.id.btnSave);
        // The blue corner bleeds into the red around it.
        int w = editor.baseBitmap.getWidth();
        // Both coordinates scale by w / 600, so at the 600 px width the sample is (40, 20), and
        // the point keeps its place if the photo was resized.
        int edge = editor.baseBitmap.getPixel(w * 40 / 600, w * 20 / 600);
        // Non-zero red and blue together show the two colours mixed at that point.
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);
        assertTrue(tool(editor, "blur_fragment") == null);
    }

    @Test
    public void colourSplashGreysThePhotoButWhereBrushed() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.button_pip_color);
        BlurEraserFragment splash = (BlurEraserFragment) tool(editor, "blur_fragment");
        View canvas = splash.drawView;
        // A horizontal stroke in drawView coordinates, from x 100 to 200 along y 100.
        drag(canvas, 100, 100, 150, 100, 200, 100);
        save(splash, R.id.btnSave);
        Bitmap photo = editor.baseBitmap;
        int grey = photo.getPixel(photo.getWidth() - 5, photo.getHeight() - 5);
        // The bottom-right pixel, 5 px in, must have equal red and green: the red photo turned
        // grey.
        assertEquals(Color.red(grey), Color.green(grey));
        // Brushed: the colour comes back under the stroke (in bitmap coordinates of the view).
        float[] p = {150, 100};
        android.graphics.Matrix inv = new android.graphics.Matrix();
        // drawView.matrix is used as the map from bitmap to view, so its inverse carries the
        // stroke's view point into photo pixels.
        splash.drawView.matrix.invert(inv);
        inv.mapPoints(p);
        int brushed = photo.getPixel((int) p[0], (int) p[1]);
        // High red with almost no green means the original red survived under the stroke.
        assertTrue(Color.red(brushed) > 200 && Color.green(brushed) < 30);
    }

    @Test
    public void blurEffectIsErasedWhereBrushedAndApplied() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.button_pip_blur_effect);
        Fragment effect = tool(editor, "effect_fragment");
        effect.getView().findViewById(R.id.imvMotion).performClick();
        // The eraser button of the effect tool opens the blur eraser tool under the tag
        // blur_fragment.
        save(effect, R.id.btnEraser);
        BlurEraserFragment eraser = (BlurEraserFragment) tool(editor, "blur_fragment");
        // The blurred layer covers the photo: the corner's edge is mixed.
        Bitmap layered = eraser.drawView.render();
        int w = layered.getWidth();
        int edge = layered.getPixel(w * 40 / 600, w * 20 / 600);
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);
        // Erased across the whole top: the photo shows through again.
        eraser.drawView.setStrokeWidth(200);
        eraser.drawView.setBlurRadius(100);
        drag(eraser.drawView, 0, 0, 1000, 0, 2000, 0);
        save(eraser, R.id.btnSave);
        assertEquals(w, editor.baseBitmap.getWidth());
        // Two pixels right of the previously mixed point, the photo must be pure red again once
        // the blurred layer is erased there.
        assertEquals(Color.RED, editor.baseBitmap.getPixel(w * 40 / 600 + 2, w * 20 / 600));
        assertTrue(tool(editor, "effect_fragment") == null && tool(editor, "blur_fragment") == null);
    }

    @Test
    public void addsACutOutAsALayerThroughTheCutEditor() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.GREEN);
        click(editor, R.id.button_pip_cut);
        ShadowActivity shadow = shadowOf(editor);
        // The first intent started for a result is the gallery pick.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The gallery hands back a photo; the editor copies it and starts the cut editor.
        File photo = new File(editor.getFilesDir(), "photo.png");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        FrameEditorActivityTest.settle();
        // After the pick the editor starts a second activity for a result, which must be the cut
        // editor.
        ShadowActivity.IntentForResult cutting = shadow.getNextStartedActivityForResult();
        assertEquals(CutActivity.class.getName(), cutting.intent.getComponent().getClassName());
        CutActivity cut = CutActivityTest.cutOut(CutActivityTest.launch(cutting.intent));
        // The cut editor's result code and intent are handed back to the editor, which must add
        // exactly one layer.
        shadow.receiveResult(cutting.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        assertEquals(1, editor.stickerContainer.getChildCount());
    }

    @Test
    public void motionCopiesTheSelectionRefinedInTheCutEditor() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // A 60 px blue square at (300, 100) on a 600x400 red photo, set on the blur-eraser view
        // before the motion tool opens.
        photo.setPixels(FrameEditorActivityTest.blue(60 * 60), 0, 60, 300, 100, 60, 60);
        editor.blurEraserView.setBlurEraserBitmap(photo);
        click(editor, R.id.button_pip_motion);
        EraserFragment motion = (EraserFragment) tool(editor, "motion_fragment");
        // k turns 600-wide photo coordinates into the crop view's bitmap pixels; with a 300 px
        // bitmap k is 0.5 and the lasso's first corner is (145, 45).
        float k = motion.cropDrawView.bitmap.getWidth() / 600f;
        // Lasso round the blue square, three copies.
        drag(motion.cropDrawView, 290 * k, 90 * k, 370 * k, 90 * k, 370 * k, 170 * k, 290 * k, 170 * k);
        ((SeekBar) motion.getView().findViewById(R.id.seekBar)).setProgress(3);
        save(motion, R.id.btnEraser);
        // Refined in the cut editor: the top half of the selection erased.
        ShadowActivity shadow = shadowOf(editor);
        Intent refine = shadow.getNextStartedActivityForResult().intent;
        CutActivity cut = CutActivityTest.launch(refine);
        Bitmap sel = cut.croppedBitmap;
        cut.cropView.setBlurRadius(100);
        // The stroke width equals the selection's height in view pixels. A stroke centred on row 0
        // then reaches down half that height, so the top half is erased.
        cut.cropView.setStrokeWidth((int) (sel.getHeight() * cut.matrix.mapRadius(1f)));
        CutActivityTest.touch(cut, cut.cropView, 0, 0, sel.getWidth() / 2f, 0, sel.getWidth(), 0);
        cut.saveButton.performClick();
        FrameEditorActivityTest.settle();
        shadow.receiveResult(refine, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        // x is taken before applying, from the lasso's left bound, less twice a tenth of the
        // selection width, plus 15 k.
        int x = (int) (motion.cropDrawView.boundLeft - 2 * sel.getWidth() * 0.1f + 15 * k);
        save(motion, R.id.button_apply_action);
        Bitmap result = editor.baseBitmap;
        // Left of the square, the fainter copies show in the bottom half only.
        int below = result.getPixel(x, (int) (150 * k));
        assertTrue(Color.blue(below) > 0 && Color.red(below) > 0);
        assertEquals(Color.RED, result.getPixel(x, (int) (110 * k)));
    }

    @Test
    public void glitchShiftsTheColoursByTheChosenAmount() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.button_pip_glitch);
        Fragment glitch = tool(editor, "glitch_fragment");
        RecyclerView list = glitch.getView().findViewById(R.id.rcyGlitch);
        // Raw ints carry no mode bits, so these measure specs are UNSPECIFIED with the given
        // sizes.
        list.measure(1000, 200);
        list.layout(0, 0, 1000, 200);
        // "RGB": red and blue split apart sideways.
        list.getChildAt(0).performClick();
        ((SeekBar) glitch.getView().findViewById(R.id.seekbarGlitch)).setProgress(40);
        save(glitch, R.id.btnSave_glitch);
        // Blue comes 40 px (the amount over 400, times the short side) right of the blue corner.
        assertEquals(Color.MAGENTA, editor.baseBitmap.getPixel(75, 10));
        // Far from the blue corner the photo stays plain red.
        assertEquals(Color.RED, editor.baseBitmap.getPixel(300, 300));
    }

    @Test
    public void pictureInPictureSetsThePhotoInTheFirstFrame() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.button_pip_pip);
        Fragment pip = tool(editor, "pip_fragment");
        Bitmap frame = android.graphics.BitmapFactory.decodeStream(editor.getAssets().open("pip/container/pip_1.png"));
        save(pip, R.id.btnSave_pip);
        Bitmap result = editor.baseBitmap;
        // The frame's size and border, the photo in its window.
        assertEquals(frame.getWidth(), result.getWidth());
        assertEquals(frame.getPixel(2, 2), result.getPixel(2, 2));
        assertEquals(Color.RED, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
    }

    // A preset already tapped in the adjust panel is a new choice in the picture-in-picture list.
    @Test
    public void pictureInPictureFiltersThePhotoWithAPresetTheAdjustPanelUsed() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.button_pip_adj);
        // 14: Cruz, which turns the photo grey
        tapPreset(editor.contentFragment.getView().findViewById(R.id.beauty_RecyclerView), 14);
        FrameEditorToolsTest.tap(editor.contentFragment, R.id.button_effect_apply);
        click(editor, R.id.button_pip_pip);
        PipFragment pip = (PipFragment) tool(editor, "pip_fragment");
        pip.tabLayout.getTabAt(1).select();
        Bitmap photo = pip.pipView.getForegroundBitmap();
        // The foreground's centre is read before the preset and compared after it, so the test
        // checks only that the preset changed it.
        int before = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        tapPreset(pip.foregroundRecycler, 14);
        photo = pip.pipView.getForegroundBitmap();
        assertNotEquals(before, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
    }

    // A photo picked on the module tab replaces both layers, and the filters start from it.
    @Test
    public void pictureInPictureFiltersThePhotoPickedForTheFrame() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.button_pip_pip);
        PipFragment pip = (PipFragment) tool(editor, "pip_fragment");
        // The module chooser button starts a gallery pick for a result.
        save(pip, R.id.imvChose_module);
        ShadowActivity shadow = shadowOf(editor);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        File file = TestPhotos.file(editor, "green.png", Color.GREEN);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        FrameEditorActivityTest.settle();
        pip.tabLayout.getTabAt(1).select();
        // 0: None
        tapPreset(pip.foregroundRecycler, 0);
        Bitmap photo = pip.pipView.getForegroundBitmap();
        assertEquals(Color.GREEN, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
    }

    static void tapPreset(RecyclerView list, int pos) throws InterruptedException {
        // An exact 8000 px width lays out enough holders that position 14 has one; for a position
        // not laid out, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 8000, 200);
        ((FilterThumbnailAdapter.ThumbnailViewHolder) list.findViewHolderForAdapterPosition(pos)).thumbnailView.performClick();
        FrameEditorActivityTest.settle();
    }

    @Test
    public void brushPaintsAColourStrokeOnThePhoto() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.button_pip_brush);
        BrushFragment brush = (BrushFragment) tool(editor, "brushFragment");
        brush.tabLayout.getTabAt(2).select();
        // Tab 2 shows the colour list, laid out here so that its second child exists to be tapped.
        brush.brushList.measure(2000, 200);
        brush.brushList.layout(0, 0, 2000, 200);
        // The second entry of the colour list (the first is the picker).
        brush.brushList.getChildAt(1).performClick();
        int colour = Color.parseColor(brush.colorItems.get(1).getColorCode());
        // The opacity bar starts at its end, reading the brush's alpha; moved halfway, the stroke
        // lets half of the photo through.
        SeekBar opacity = brush.alphaSeekBar;
        // The bar starts at its maximum, and its label shows the same number as the progress.
        assertEquals(opacity.getMax(), opacity.getProgress());
        assertEquals(brush.alphaText.getText().toString(), "" + opacity.getProgress());
        FrameEditorOverlayTest.slide(opacity, 0.5f);
        int w = brush.brushView.getSourceBitmap().getWidth(), h = brush.brushView.getSourceBitmap().getHeight();
        // Points along the middle row of the source bitmap, from a sixth to five sixths of the
        // width, mapped into brushView coordinates.
        float[] line = {w / 6f, h / 2f, w / 2f, h / 2f, w * 5 / 6f, h / 2f};
        brush.canvasMatrix.mapPoints(line);
        drag(brush.brushView, line);
        save(brush, R.id.btnSave_brush);
        int half = editor.baseBitmap.getPixel(w / 2, h / 2);
        // A half-alpha stroke over pure red gives red (c + 255) / 2 and green and blue at half the
        // colour's, within 3. For a pure blue colour that is (127, 0, 127).
        assertEquals((Color.red(colour) + 255) / 2, Color.red(half), 3);
        assertEquals(Color.green(colour) / 2, Color.green(half), 3);
        assertEquals(Color.blue(colour) / 2, Color.blue(half), 3);
        // Seven eighths down, well away from the stroke, the photo stays red.
        assertEquals(Color.RED, editor.baseBitmap.getPixel(w / 2, h * 7 / 8));
    }

    @Test
    public void borderFramesThePhotoInTheChosenColourAndWidth() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.btnFrameEditorBorderBitmap);
        Fragment border = tool(editor, "borderBitmapFragment");
        ((SeekBar) border.getView().findViewById(R.id.seekbarBorder)).setProgress(50);
        android.view.ViewGroup colours = border.getView().findViewById(R.id.listBorderColors);
        colours.getChildAt(1).performClick();
        // The tapped swatch's colour is read from the same colour array, index 1 matching child 1.
        int colour = Color.parseColor(editor.getResources().getStringArray(R.array.list_colors)[1]);
        save(border, R.id.btnSave_border);
        // 50 thousandths of the 400 px side: 20 px each side.
        assertEquals(640, editor.baseBitmap.getWidth());
        assertEquals(colour, editor.baseBitmap.getPixel(5, 5));
        // (30, 30) is photo pixel (10, 10) shifted 20 px by the border, expected blue there.
        assertEquals(Color.BLUE, editor.baseBitmap.getPixel(30, 30));
    }

    @Test
    public void borderButtonTappedAgainKeepsTheOpenBorderTool() throws Exception {
        FrameEditorActivity editor = open(600, 400, Color.RED);
        click(editor, R.id.btnFrameEditorBorderBitmap);
        Fragment border = tool(editor, "borderBitmapFragment");
        click(editor, R.id.btnFrameEditorBorderBitmap);
        // A second tap on the same button must neither remove the tool nor stack a second one: the
        // container keeps one child.
        assertTrue(border.isAdded());
        assertEquals(1, ((android.view.ViewGroup) editor.findViewById(R.id.motion_fragment_container)).getChildCount());
    }
}
