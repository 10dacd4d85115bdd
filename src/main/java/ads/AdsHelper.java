package ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the editor's banner ad: nothing is loaded into the container.
 */
public class AdsHelper {
    public static void loadBanner(Activity activity, FrameLayout container, int slot) {
    }
}
