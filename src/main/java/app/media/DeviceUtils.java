/*
 * Reports every device as not low-end; the context is never read.
 */
package app.media;

import android.content.Context;

public class DeviceUtils {
    public static boolean isLowEndDevice(Context context) {
        return false;
    }
}
