package ads;

import android.app.Activity;

/**
 * Stand-in for the interstitial ad shown before opening the editor, camera or gallery: no ad
 * shows and the action runs at once.
 */
public class AdHelper {
    public static void runAfterAd(Activity activity, Runnable action, boolean force) {
        action.run();
    }
}
