package ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the banner and interstitial ads of the gallery and share screens: no banner is
 * loaded (the container stays empty) and the action after an interstitial runs at once.
 */
public class AdManager {
    public static void loadBanner(Activity activity, ViewGroup container, int slot) {
    }

    public static void showInterstitial(Activity activity, Runnable onDone) {
        onDone.run();
    }
}
