package app.gestures;

import com.photo.editor.sticker.TextData;

/**
 * Told when a text sticker is tapped once, with the text to edit.
 */
public interface SingleTapListener {
    void onSingleTap(TextData textData);
}
