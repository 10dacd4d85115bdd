/*
 * Joins a name onto the app's private files directory path with a slash.
 */
package sticker.whatsapp;

import android.content.Context;

public class FilePathUtils {
    public static String getFilePath(Context context, String name) {
        return context.getFilesDir() + "/" + name;
    }
}
