/*
 * Tests TextStickerView and TextData: content bounds from multi-line text, a tap telling apart
 * from a drag, how background and text colours keep their alpha, and a Parcel round trip of a
 * BaseData array. text() builds TextData with text size 40 (which the parcel test reads back)
 * placed at (10, 20). The touch tests reuse StickerViewTest's static helpers.
 */
package com.photo.editor.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.view.MotionEvent;

import com.photo.frame.collageFunction.textsticker.BaseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextStickerViewTest {

    private static TextData text(String message) {
        TextData data = new TextData(40f);
        data.message = message;
        data.xPos = 10;
        data.yPos = 20;
        return data;
    }

    @Test
    public void boundsHoldTheWidestLineAndEveryLine() {
        // Two lines: the width comes from the wider "longer line" and the height from two line
        // heights (descent minus ascent), with view.padding on every side around the (xPos, yPos)
        // origin.
        TextData data = text("ab\nlonger line");
        TextStickerView view = new TextStickerView(RuntimeEnvironment.getApplication(), data, null, null, null, null, null);
        RectF bounds = view.getContentBounds();
        float pad = view.padding;
        float lineHeight = data.textPaint.descent() - data.textPaint.ascent();
        assertEquals(10 - pad, bounds.left, 0.01f);
        assertEquals(20 - pad, bounds.top, 0.01f);
        assertEquals(10 + data.textPaint.measureText("longer line") + pad, bounds.right, 0.01f);
        assertEquals(20 + 2 * lineHeight + pad, bounds.bottom, 0.01f);
    }

    @Test
    public void aTapReopensTheEditorAndADragDoesNot() {
        TextData data = text("hello");
        TextStickerView view = new TextStickerView(RuntimeEnvironment.getApplication(), data, null, null, null, null, null);
        List<TextData> taps = new ArrayList<>();
        view.setSingleTapListener(taps::add);
        // The mapped centre is on the text whatever the view's matrix is.
        float[] c = view.getMappedCenter();
        StickerViewTest.tap(view, c[0], c[1]);
        assertEquals(List.of(data), taps);

        StickerViewTest.touch(view, MotionEvent.ACTION_DOWN, c[0], c[1]);
        // A 60-pixel move turns the gesture into a drag, so the tap list stays at one entry.
        StickerViewTest.touch(view, MotionEvent.ACTION_MOVE, c[0] + 60, c[1]);
        StickerViewTest.touch(view, MotionEvent.ACTION_UP, c[0] + 60, c[1]);
        assertEquals(1, taps.size());
    }

    @Test
    public void backgroundAndTextColoursKeepTheirOpacity() {
        TextData data = text("x");
        assertEquals(Color.TRANSPARENT, data.getBackgroundColorFinal());
        data.setBackgroundColor(Color.rgb(10, 20, 30));
        // backgroundAlpha takes the place of the stored colour's alpha when the final colour is
        // read: rgb(10, 20, 30) becomes argb(128, 10, 20, 30).
        data.backgroundAlpha = 128;
        assertEquals(Color.argb(128, 10, 20, 30), data.getBackgroundColorFinal());

        // setTextColor keeps the paint's alpha of 100 and returns the combined colour.
        data.textPaint.setAlpha(100);
        assertEquals(Color.argb(100, 255, 0, 0), data.setTextColor(Color.RED));
    }

    @Test
    public void dataComesBackFromAParcelWithItsMatrixAndText() {
        TextData data = text("kept");
        // The 30-degree rotation makes the matrix differ from the identity, so the equality check
        // after the round trip has something to test.
        data.canvasMatrix.setRotate(30);
        data.setImageSaveMatrix(new Matrix());
        StickerData sticker = new StickerData(null, "/files/s/a.png");
        sticker.xPos = 5;
        Parcel parcel = Parcel.obtain();
        // The null in the middle checks that empty entries survive the round trip in place.
        parcel.writeParcelableArray(new BaseData[]{data, null, sticker}, 0);
        parcel.setDataPosition(0);
        BaseData[] back = BaseData.toBaseData(parcel.readParcelableArray(getClass().getClassLoader()));

        TextData text = (TextData) back[0];
        assertEquals("kept", text.message);
        assertEquals(data.ID, text.ID);
        assertEquals(40f, text.textPaint.getTextSize(), 0f);
        assertEquals(data.canvasMatrix, text.getCanvasMatrix());
        assertNull(back[1]);
        assertEquals("/files/s/a.png", ((StickerData) back[2]).getPath());
        assertEquals(5f, ((StickerData) back[2]).xPos, 0f);
        // The third element's runtime type is exactly StickerData.
        assertSame(StickerData.class, back[2].getClass());
    }
}
