/*
 * Drives TextLibController with a real TextStickerFragment in an activity whose root holds two 600
 * by 800 frames: one hosts stickers and the other, with id EDITOR_ID, hosts the editor. The tests
 * type and style text, confirm it into a TextStickerView, tap the sticker to edit it, hide and
 * reopen the editor, and refuse empty text. They also save the stickers to a Bundle that passes
 * through a Parcel before restoring them into a fresh frame. editor() idles the main looper so
 * pending fragment transactions land before it looks the editor up by tag.
 */
package app.ui.helpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcel;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import app.collection.TextStickerFragment;

import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.sticker.StickerView;
import com.photo.editor.sticker.TextData;
import com.photo.editor.sticker.TextStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextLibControllerTest {

    private static final int EDITOR_ID = 4343;
    private FragmentActivity activity;
    private FrameLayout stickers;
    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh controller.
     */
    private final TextLibController controller = new TextLibController();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        stickers = new FrameLayout(activity);
        FrameLayout editor = new FrameLayout(activity);
        editor.setId(EDITOR_ID);
        root.addView(stickers, new LinearLayout.LayoutParams(600, 800));
        root.addView(editor, new LinearLayout.LayoutParams(600, 800));
        activity.setContentView(root);
    }

    private TextStickerFragment editor() {
        shadowOf(getMainLooper()).idle();
        return (TextStickerFragment) activity.getSupportFragmentManager().findFragmentByTag("myTextLibFragmentTag");
    }

    @Test
    public void typedAndStyledTextBecomesAStickerAndATapEditsIt() {
        controller.openTextLib(activity, stickers, EDITOR_ID);
        TextStickerFragment panel = editor();
        panel.editText.setText("Hi\nthere");
        // Picks font 0, text colour 5 and background colour 3 by position in their grids.
        panel.fontGrid.performItemClick(null, 0, 0);
        panel.colorGrid.performItemClick(null, 5, 0);
        panel.bgColorGrid.performItemClick(null, 3, 0);
        // One press of the align button gives centred text, as checked below.
        panel.getView().findViewById(R.id.text_lib_align).performClick();
        ((SeekBar) panel.getView().findViewById(R.id.seekbar_text_color_opacity)).setProgress(128);
        ((SeekBar) panel.getView().findViewById(R.id.seekbar_text_background_color_opacity)).setProgress(64);
        panel.okButton.performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(panel.isVisible());
        TextStickerView sticker = (TextStickerView) stickers.getChildAt(0);
        assertEquals("Hi\nthere", sticker.textData.message);
        assertEquals("font_text/" + panel.fontNames[0], sticker.textData.getFontPath());
        int picked = (Integer) panel.colorGrid.getItemAtPosition(5);
        // Only the RGB bits are compared, since the top byte comes from the opacity bar.
        assertEquals(picked & 0xFFFFFF, sticker.textData.textPaint.getColor() & 0xFFFFFF);
        assertEquals(128, sticker.textData.textPaint.getAlpha());
        int background = (Integer) panel.bgColorGrid.getItemAtPosition(3);
        // Opacity 64 goes in the top byte over the chosen background's RGB.
        assertEquals((64 << 24) | (background & 0xFFFFFF), sticker.textData.getBackgroundColorFinal());
        assertEquals(Paint.Align.CENTER, sticker.textData.textPaint.getTextAlign());

        float[] c = sticker.getMappedCenter();
        // A down and an up at the sticker's mapped centre make a tap, which opens a new editor
        // filled with the sticker's text.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c[0], c[1], 0));
        TextStickerFragment again = editor();
        assertNotSame(panel, again);
        assertEquals("Hi\nthere", again.editText.getText().toString());
        again.editText.setText("Bye");
        again.okButton.performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming the edit changes the existing sticker in place rather than adding a second
        // one.
        assertEquals(1, stickers.getChildCount());
        assertEquals("Bye", sticker.textData.message);
    }

    @Test
    public void aNewTextIsRaisedByItsHeight() {
        controller.openTextLib(activity, stickers, EDITOR_ID);
        TextStickerFragment panel = editor();
        panel.editText.setText("Hi\nthere");
        panel.okButton.performClick();
        TextData text = ((TextStickerView) stickers.getChildAt(0)).textData;
        // One line's height runs from ascent to descent.
        float line = -text.textPaint.ascent() + text.textPaint.descent();
        // its two lines and one more above two sevenths of the screen's height
        float top = activity.getResources().getDisplayMetrics().heightPixels / 3.5f;
        // heightPixels / 3.5 is two sevenths of the height; a 1400-pixel screen, for example,
        // gives 400, and yPos must sit three line heights above that, within 3 pixels.
        assertEquals(top - 3 * line, text.yPos, 3);
    }

    @Test
    public void aHiddenEditorIsShownAgainWithItsText() {
        controller.openTextLib(activity, stickers, EDITOR_ID);
        TextStickerFragment panel = editor();
        panel.editText.setText("kept");
        // With the editor open, hideTextLib reports true and leaves the fragment in place but
        // hidden.
        assertTrue(controller.hideTextLib(activity));
        assertFalse(editor().isVisible());
        // Reopening shows the same hidden fragment again with its text, rather than creating a new
        // one.
        controller.reopenTextLib(activity, stickers, EDITOR_ID);
        assertSame(panel, editor());
        assertTrue(panel.isVisible());
        panel.okButton.performClick();
        assertEquals("kept", ((TextStickerView) stickers.getChildAt(0)).textData.message);
    }

    @Test
    public void anEmptyTextIsRefused() {
        controller.openTextLib(activity, stickers, EDITOR_ID);
        TextStickerFragment panel = editor();
        // OK with no text typed adds no sticker and leaves the editor open.
        panel.okButton.performClick();
        assertEquals(0, stickers.getChildCount());
        assertTrue(panel.isVisible());
    }

    @Test
    public void stickersComeBackAfterRecreation() {
        controller.openTextLib(activity, stickers, EDITOR_ID);
        TextStickerFragment panel = editor();
        panel.editText.setText("kept");
        panel.okButton.performClick();
        Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        StickerView image = new StickerView(activity, picture, null, null, null, "stickers/sticker1/1.png", null, R.drawable.ic_flip, R.drawable.ic_addition);
        // A 30 degree turn moves the canvas matrix away from the identity, so checking its
        // restoration means something.
        image.rotate(30);
        stickers.addView(image);
        Matrix placed = new Matrix(image.getStickerData().getCanvasMatrix());

        Bundle saved = new Bundle();
        controller.saveItems(saved, stickers, new Matrix());
        Parcel parcel = Parcel.obtain();
        // Writing the Bundle to a Parcel and reading it back makes every saved value go through
        // parceling, as it does when the platform saves state.
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // The class loader is set so the app's own parcelable types can be read from the restored
        // Bundle.
        restored.setClassLoader(getClass().getClassLoader());
        FrameLayout again = new FrameLayout(activity);
        controller.restoreItems(activity, restored, again, EDITOR_ID, null);

        // Both stickers come back in saved order: the text first, the image second.
        assertEquals(2, again.getChildCount());
        assertEquals("kept", ((TextStickerView) again.getChildAt(0)).textData.message);
        StickerView back = (StickerView) again.getChildAt(1);
        assertEquals(placed, back.getStickerData().getCanvasMatrix());
        // The restored sticker's saved bitmap is 96 pixels wide, not the 20 of the picture it was
        // built with.
        assertEquals(96, back.getSavedStickerBitmap().getWidth());
    }
}
