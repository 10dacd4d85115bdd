/*
 * Loads one Typeface from assets into a lazily created static instance; later getInstance calls
 * reuse it and ignore the context they pass.
 */
package app.imageutil;

import android.content.Context;
import android.graphics.Typeface;

public class FontHolder {
    public static FontHolder instance;
    public Typeface typeface;

    public FontHolder(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Davida-Regular.ttf");
    }

    public static FontHolder getInstance(Context context) {
        if (instance == null) {
            instance = new FontHolder(context);
        }
        return instance;
    }
}
