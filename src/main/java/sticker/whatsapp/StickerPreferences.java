/*
 * Removes the stickerbook key from the StickerMaker preferences; apply() updates memory at once
 * and writes to disk in the background.
 */
package sticker.whatsapp;

import android.content.Context;
import android.content.SharedPreferences;

public class StickerPreferences {
    public static void clearStickerBook(Context context) {
        SharedPreferences stickerPreferences = context.getSharedPreferences("StickerMaker", 0);
        SharedPreferences.Editor editor = stickerPreferences.edit();
        editor.remove("stickerbook");
        editor.apply();
    }
}
