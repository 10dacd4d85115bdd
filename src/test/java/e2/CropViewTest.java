/*
 * Tests CropView's eraser on a 60x60 green bitmap wrapped in a StickerView: a stroke clears alpha
 * and is reported, undo and redo replay it while StrokeEvent flags track what is enabled, and
 * restore mode paints the bitmap back. CropView gets a copy of the bitmap, an identity matrix, a
 * 10-wide stroke and blur radius 100.
 */
package e2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.photo.editor.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import editor.StrokeEvent;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    /**
     * A straight stroke: DOWN, one MOVE, UP.
     */
    static void stroke(CropView view, float x1, float y1, float x2, float y2) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void eraserClearsRedrawRestoresAndUndoRedoReplay() {
        Bitmap cut = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.GREEN);
        StickerView sticker = new StickerView(RuntimeEnvironment.getApplication(), cut, null, null, null, null, null, 0, 0);
        CropView view = new CropView(RuntimeEnvironment.getApplication(), sticker, cut.copy(Bitmap.Config.ARGB_8888, false), new Matrix());
        boolean[] undo = new boolean[2];
        // undo[0] holds the last undo-enabled state and undo[1] the last redo-enabled state;
        // resetZoomIcon does nothing here.
        view.setOnUndoStateListener(new StrokeEvent() {
            public void setUndoEnabled(boolean enabled) { undo[0] = enabled; }
            public void setRedoEnabled(boolean enabled) { undo[1] = enabled; }
            public void resetZoomIcon() { }
        });
        Bitmap[] reported = new Bitmap[1];
        view.setOnEraserChange(bitmap -> reported[0] = bitmap);
        view.setStrokeWidth(10);
        view.setBlurRadius(100);

        // A horizontal stroke along y = 30 clears (30, 30) and leaves (30, 10) green; the eraser
        // listener gets the cleared bitmap, and undo becomes enabled.
        stroke(view, 5, 30, 55, 30);
        assertEquals(0, Color.alpha(view.getCropBitmap().getPixel(30, 30)));
        assertEquals(Color.GREEN, view.getCropBitmap().getPixel(30, 10));
        assertEquals(0, Color.alpha(reported[0].getPixel(30, 30)));
        assertEquals(true, undo[0]);

        // Undoing the only stroke restores green and disables undo while enabling redo.
        view.getOnUndoClickListener().undo();
        assertEquals(Color.GREEN, view.getCropBitmap().getPixel(30, 30));
        assertEquals(false, undo[0]);
        assertEquals(true, undo[1]);

        view.getOnUndoClickListener().redo();
        assertEquals(0, Color.alpha(view.getCropBitmap().getPixel(30, 30)));

        // In restore mode a vertical stroke along x = 30 paints green back where it crosses the
        // erased line, while (10, 30), erased earlier and off this stroke, stays clear.
        view.setRestore(true);
        stroke(view, 30, 5, 30, 55);
        assertEquals(Color.GREEN, view.getCropBitmap().getPixel(30, 30));
        assertEquals(0, Color.alpha(view.getCropBitmap().getPixel(10, 30)));
    }
}
