/*
 * Reads and writes private shared preferences through static helpers that all open the store named
 * by the shared prefsName field. incrementOpenEditorCount combines getInt and putInt into a capped
 * counter. Missing keys read as 0 for ints and null for strings, and writes go through apply.
 */
package app.ui.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

  /**
   * Every method uses this one static name, so it must be set before any call for reads and writes
   * to hit the same store.
   */
  public static String prefsName;

  public static String getWaId(Context context) {
    return getString(context, "s_wa_id");
  }

  public static int getInt(Context context, String key) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    return sharedPreferences.getInt(key, 0);
  }

  public static String getString(Context context, String key) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    return sharedPreferences.getString(key, null);
  }

  /**
   * Counts up to a cap of 5: stored values 0 through 4 are raised by one with true returned, so
   * the first five calls return true and every later one returns false without writing. A missing
   * key starts at 0.
   */
  public static boolean incrementOpenEditorCount(Context context) {
    int openEditor = getInt(context, "OpenEditor");
    if (openEditor < 5) {
      putInt(context, "OpenEditor", openEditor + 1);
      return true;
    }
    return false;
  }

  public static void putInt(Context context, String key, int value) {
    SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    SharedPreferences.Editor spe = sp.edit();
    spe.putInt(key, value);
    // apply updates the in-memory store at once, so an immediate getInt sees the new value, while
    // the disk write happens in the background.
    spe.apply();
  }
}
