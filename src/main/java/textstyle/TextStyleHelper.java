package textstyle;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;

import com.photo.editor.sticker.TextData;
import com.photo.editor.view.TextStickerEditText;

/**
 * Applies one text style choice of the editor to both the sticker's data and the input, so the
 * input shows what the sticker will look like.
 */
public class TextStyleHelper {

    public static void applyTextAlpha(int alpha, TextData textData, TextStickerEditText editText) {
        textData.textPaint.setAlpha(alpha);
        editText.setTextColor(textData.textPaint.getColor());
    }

    public static void applyBackgroundAlpha(int alpha, TextData textData, TextStickerEditText editText) {
        textData.backgroundAlpha = alpha;
        editText.setBackgroundColor(textData.getBackgroundColorFinal());
    }

    /**
     * A font that failed to load (null) leaves the input's typeface; the path is kept either way.
     */
    public static void applyFont(Typeface typeface, TextStickerEditText editText, TextData textData, String path, Activity activity) {
        if (typeface != null) {
            editText.setTypeface(typeface);
        }
        textData.setTextFont(path, activity);
    }

    /**
     * 0 left, 1 centre, 2 right.
     */
    public static void applyAlignment(int alignment, TextStickerEditText editText, TextData textData) {
        if (alignment == 1) {
            editText.setGravity(Gravity.CENTER);
            textData.textPaint.setTextAlign(Paint.Align.CENTER);
        } else if (alignment == 2) {
            editText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            textData.textPaint.setTextAlign(Paint.Align.RIGHT);
        } else {
            editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textData.textPaint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
