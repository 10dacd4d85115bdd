package app.ui.helpers;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK the app reported screen events to: the event only goes to the
 * debug log, nothing is sent.
 */
public class EventLogger {

    public static void logEvent(Context context, String event) {
        Log.d("EventLogger", event);
    }
}
