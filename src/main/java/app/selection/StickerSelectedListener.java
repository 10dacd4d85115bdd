package app.selection;

import com.photo.editor.sticker.DecorateView;
import com.photo.frame.collageFunction.textsticker.BaseData;

/**
 * Told by a sticker or text view that it was selected, and when the data it shows changed.
 */
public interface StickerSelectedListener {
    void onViewSelected(DecorateView view);

    void onDataChanged(BaseData data);
}
