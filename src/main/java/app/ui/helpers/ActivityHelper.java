/*
 * Exposes a static configure call whose body leaves activity and title untouched.
 */
package app.ui.helpers;

import android.app.Activity;

public class ActivityHelper {

  public static void configure(Activity activity, String title) {
  }
}
