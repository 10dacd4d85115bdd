package q2;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontLoader {

    // Typeface.createFromAsset reads the file each time; font lists ask for the same fonts on
    // every bind.
    public static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * The typeface of a font file under assets, or null when it is missing or unreadable.
     */
    public static Typeface loadTypeface(Context context, String assetPath) {
        if (assetPath == null) {
            return null;
        }
        synchronized (cache) {
            Typeface typeface = cache.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                } catch (RuntimeException e) {
                    return null;
                }
                cache.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
