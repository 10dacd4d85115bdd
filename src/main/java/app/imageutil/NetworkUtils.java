package app.imageutil;

import android.app.ActivityThread;
import android.content.Context;

public class NetworkUtils {

    /**
     * Whether a network is up. The callers hold no context here, so the application's own is used.
     */
    public static boolean isNetworkAvailable() {
        Context context = ActivityThread.currentApplication();
        return context != null && FileUtils.isNetworkAvailable(context);
    }
}
