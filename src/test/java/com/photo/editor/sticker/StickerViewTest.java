/*
 * Robolectric tests drive a StickerView with hand-built touch events and check its hit ratio,
 * selection, dragging, zoom handle, two-finger gesture, corner handles and effect rebuilding.
 * setUp builds a 100x50 bitmap with a red left half and a blue right half, places it at (200, 300)
 * with a pure translation, and records edit-mode callbacks in calls and the duplicate matrix in
 * duplicated. It then hosts the view in a FrameLayout set as an activity's content. The static
 * helpers event, touch and tap are also used by TextStickerViewTest. JUnit builds a new instance
 * for each test, so every test starts from this same state.
 */
package com.photo.editor.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.photo.beauty.plus.filters.pictures.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private FrameLayout container;
    private StickerView sticker;
    /**
     * Edit-mode callbacks are appended in arrival order, so a test can compare the exact sequence
     * of "enter" and "exit".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Stays null until the duplicate handle fires onDuplicate.
     */
    private Matrix duplicated;

    /**
     * A single-pointer event with down time, event time and meta state all 0.
     */
    static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /**
     * Returns what dispatchTouchEvent returns, so a test can check whether the view consumed the
     * event.
     */
    static boolean touch(DecorateView view, int action, float x, float y) {
        return view.dispatchTouchEvent(event(action, x, y));
    }

    /**
     * A tap is a DOWN then an UP at the same point with no MOVE between them.
     */
    static void tap(DecorateView view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // 100x50: red on the left half, blue on the right, placed at (200, 300) at scale 1
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The blue right half makes a horizontal flip show up at pixel (0, 0).
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 50; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        sticker = new StickerView(context, bitmap, null,
                BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_delete),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_zoom),
                "stickers/a/1.png", null, R.drawable.ic_flip, R.drawable.ic_addition);
        // A translation alone maps sticker (0, 0) to (200, 300), so the picture covers x 200..300
        // and y 300..350 with its centre at (250, 325); every coordinate in the tests comes from
        // this.
        Matrix place = new Matrix();
        place.setTranslate(200, 300);
        sticker.setMatrix(place);
        sticker.setStickerViewEditModeListener(new StickerView.StickerEditModeListener() {
            @Override
            public void onEditModeEnter(StickerView s) {
                calls.add("enter");
            }

            @Override
            public void onEditModeExit(StickerView s) {
                calls.add("exit");
            }

            @Override
            public void onDuplicate(Bitmap b, Matrix m) {
                duplicated = m;
            }
        });
        container = new FrameLayout(context);
        container.addView(sticker);
        // Hosting the container in an activity gives the sticker a parent, which the delete test
        // later sees removed.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(container);
    }

    @Test
    public void hitRatioIsHighestAtTheCentreAndMissesOutside() {
        // At the centre (250, 325) the ratio is 1, near the top-left corner it falls below 0.2,
        // and at (100, 100), outside the picture, it is -1.
        assertEquals(1f, sticker.getHitRatio(250, 325), 0.01f);
        float nearEdge = sticker.getHitRatio(205, 305);
        assertTrue(nearEdge >= 0 && nearEdge < 0.2f);
        assertEquals(-1f, sticker.getHitRatio(100, 100), 0f);
    }

    @Test
    public void touchSelectsAndATouchBesideLetsGo() {
        // A DOWN inside the picture is consumed.
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 250, 325));
        touch(sticker, MotionEvent.ACTION_UP, 250, 325);
        assertTrue(sticker.hasSelection());

        // A DOWN outside is not consumed and clears the selection, which adds the single "exit".
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 100, 100));
        assertFalse(sticker.hasSelection());
        // The touch that selects enters edit mode, and so does the tap it ends in.
        assertEquals(List.of("enter", "enter", "exit"), calls);
    }

    @Test
    public void dragMovesTheMatrixAndReportsTouchUp() {
        List<Object> ups = new ArrayList<>();
        sticker.setOnDecorateViewTouchUp(ups::add);
        // A drag of (+30, +40) moves the translation from (200, 300) to (230, 340); the touch-up
        // listener gets the sticker's data exactly once.
        touch(sticker, MotionEvent.ACTION_DOWN, 250, 325);
        touch(sticker, MotionEvent.ACTION_MOVE, 280, 365);
        touch(sticker, MotionEvent.ACTION_UP, 280, 365);

        float[] origin = {0, 0};
        sticker.getStickerData().getCanvasMatrix().mapPoints(origin);
        assertEquals(230f, origin[0], 0.01f);
        assertEquals(340f, origin[1], 0.01f);
        assertEquals(List.of(sticker.getStickerData()), ups);
    }

    @Test
    public void zoomHandleScalesAndRotatesAboutTheCentre() {
        // The tap selects first, so the DOWN at the bottom-right corner lands on the zoom handle.
        tap(sticker, 250, 325);
        // The bottom-right corner (300, 350) is (50, 25) from the centre; turned 90 degrees and
        // doubled it is (-50, 100) from it.
        touch(sticker, MotionEvent.ACTION_DOWN, 300, 350);
        touch(sticker, MotionEvent.ACTION_MOVE, 200, 425);
        touch(sticker, MotionEvent.ACTION_UP, 200, 425);

        // Indices 4 and 5 hold the corner that started at the bottom-right.
        float[] corners = sticker.getMappedCorners();
        assertEquals(200f, corners[4], 0.1f);
        assertEquals(425f, corners[5], 0.1f);
        float[] center = sticker.getMappedCenter();
        assertEquals(250f, center[0], 0.1f);
        assertEquals(325f, center[1], 0.1f);
        // mapRadius(1) of 2 shows that the matrix now scales by 2.
        assertEquals(2f, sticker.getStickerData().getCanvasMatrix().mapRadius(1f), 0.01f);
    }

    @Test
    public void twoFingersMoveScaleAndRotate() {
        // One finger goes down first; the moves below then carry two pointers.
        touch(sticker, MotionEvent.ACTION_DOWN, 250, 325);
        // Pointer ids are 0 (the default) and 1.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // In the first step the fingers sit at (230, 325) and (270, 325), with midpoint (250, 325)
        // and spacing 40 along x. In the second they sit at (250, 305) and (250, 385), with
        // midpoint (250, 345) and spacing 80 along y.
        float[][] steps = {{230, 325, 270, 325}, {250, 305, 250, 385}};
        for (float[] s : steps) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
            a.x = s[0];
            a.y = s[1];
            b.x = s[2];
            b.y = s[3];
            // After the pointer coordinates come meta state 0, button state 0, x and y precision
            // 1, device id 0, edge flags 0, source 0 and flags 0.
            sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2,
                    props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The midpoint moved by (0, 20), the fingers spread from 40 to 80 and turned 90 degrees.
        float[] center = sticker.getMappedCenter();
        assertEquals(250f, center[0], 0.1f);
        assertEquals(345f, center[1], 0.1f);
        float[] corners = sticker.getMappedCorners();
        // The bottom-right offset (50, 25), turned 90 degrees and doubled, becomes (-50, 100) from
        // the new centre (250, 345).
        assertEquals(250f - 50f, corners[4], 0.1f);
        assertEquals(345f + 100f, corners[5], 0.1f);
    }

    @Test
    public void handlesDeleteFlipAndDuplicate() {
        // With the sticker selected, a tap on the bottom-left corner (200, 350) duplicates,
        // passing a matrix equal to the current one.
        tap(sticker, 250, 325);
        tap(sticker, 200, 350);
        assertTrue(duplicated.equals(sticker.getStickerData().getCanvasMatrix()));

        // A tap on the top-right corner (300, 300) mirrors the bitmap horizontally: column 0 turns
        // blue and column 99 turns red.
        tap(sticker, 300, 300);
        assertEquals(Color.BLUE, sticker.getSavedStickerBitmap().getPixel(0, 0));
        assertEquals(Color.RED, sticker.getSavedStickerBitmap().getPixel(99, 0));

        // A tap on the top-left corner (200, 300) deletes the sticker. The removal happens only
        // once the main looper is idled, and the callbacks still total three, ending in a single
        // "exit".
        tap(sticker, 200, 300);
        ShadowLooper.idleMainLooper();
        assertNull(sticker.getParent());
        assertEquals(List.of("enter", "enter", "exit"), calls);
    }

    @Test
    public void handlesOnlyAnswerWhileSelected() {
        // Unselected, the top-left corner is only the edge of the picture: it selects, nothing else.
        tap(sticker, 201, 301);
        // Just inside the top-left corner, the tap on an unselected sticker leaves it in its
        // container and only selects it.
        assertSame(container, sticker.getParent());
        assertTrue(sticker.hasSelection());
    }

    @Test
    public void effectsRebuildFromTheSourceAndZerosTakeThemOff() {
        // Holds the unaltered bitmap so the later assertSame can tell whether the view returned to
        // that same object.
        Bitmap source = sticker.getSavedStickerBitmap();
        // A blur of 10 reaches across the red/blue seam at x 50.
        sticker.setBlurSticker(10);
        // Across the red/blue seam the blur mixes the two
        int seam = sticker.getSavedStickerBitmap().getPixel(50, 25);
        assertTrue(Color.red(seam) > 60 && Color.blue(seam) > 60);
        // With every effect value at zero the view goes back to the source bitmap object itself.
        sticker.updateSticker(0f, 0f, 0, 0, 0);
        assertSame(source, sticker.getSavedStickerBitmap());
    }
}
