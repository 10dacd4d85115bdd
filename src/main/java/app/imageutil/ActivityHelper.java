package app.imageutil;

import android.app.Activity;
import android.content.Context;

import app.ui.helpers.EventLogger;

/**
 * MessageHelper's screen helpers under the name the editors use, plus the two places where the
 * original showed an exit ad and logged analytics. Stand-in: no ad shows and nothing is sent,
 * so leaving the editor goes on at once.
 */
public class ActivityHelper extends MessageHelper {

    /**
     * Stand-in for the exit ad shown as the editor closes: does nothing.
     */
    public static void onExit(Activity activity) {
    }

    /**
     * Stand-in for analytics; see EventLogger.
     */
    public static void logEvent(Context context, String event) {
        EventLogger.logEvent(context, event);
    }
}
