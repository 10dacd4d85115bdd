package com.photo.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text sticker editor's input; the editor styles it like the sticker through the EditText API.
 */
public class TextStickerEditText extends EditText {

    public TextStickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
