package util;

import android.app.Activity;
import android.content.Context;

import com.photo.beauty.plus.filters.pictures.R;

import d2.FilterRenderer;

/**
 * The tables of the filter panel's texture and light strips. Index 0 of each table is the "None"
 * item: it has no image and leaves the photo as it is.
 */
public final class FilterConfig {
    // Blend mode codes of textureModes; any other value (0) means SCREEN.
    public static int multiplyType = 1;
    public static int overlayType = 2;

    public static int[] textureIds = {0, R.drawable.filter_texture_1, R.drawable.filter_texture_2,
            R.drawable.filter_texture_3, R.drawable.filter_texture_4, R.drawable.filter_texture_5,
            R.drawable.filter_texture_6};
    // One blend mode per texture, in the order of textureIds.
    public static int[] textureModes = {0, 0, multiplyType, overlayType, 0, multiplyType, overlayType};

    public static int[] overlayIds = {0, R.drawable.filter_light_1, R.drawable.filter_light_2,
            R.drawable.filter_light_3, R.drawable.filter_light_4, R.drawable.filter_light_5,
            R.drawable.filter_light_6};

    // The texture and light strips' names for the same tables.
    public static int[] overlays = textureIds;
    public static int[] gradients = overlayIds;
    public static int[] blendModes = textureModes;
    public static int multiplyMode = multiplyType;
    public static int overlayMode = overlayType;

    /** When set, every item of the strips can be applied; otherwise items past the limit lock. */
    public static boolean previewMode;

    /** Decodes every texture and light image ahead of the first render. */
    public static void prepare(Context context) {
        for (int id : textureIds) {
            FilterRenderer.decode(context.getResources(), id);
        }
        for (int id : overlayIds) {
            FilterRenderer.decode(context.getResources(), id);
        }
    }

    /** Whether the strips lock the items past their limit (the adapters' "limited" flag). */
    public static boolean isLimited(Activity activity) {
        return !previewMode;
    }

    public interface OnPrepareListener {
        void onPrepare();
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public interface OnResetListener {
        void onReset();
    }
}
