package app.blur.effect;

import android.graphics.Bitmap;

/**
 * What a tool panel of the editor reports back: the edited bitmap to apply, and that the panel
 * closed (true when it closed after applying).
 */
public interface ResultCallback {
    void onApply(Bitmap bitmap);

    void onFinish(boolean applied);
}
