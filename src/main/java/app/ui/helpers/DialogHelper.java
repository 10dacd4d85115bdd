/*
 * Builds and shows an alert dialog in one call from a title, message, positive button and two
 * flags for cancelability and a negative button.
 */
package app.ui.helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.photo.beauty.plus.filters.pictures.R;

public class DialogHelper {

  public static void show(Activity activity,
      String title,
      String message,
      String positiveButtonText,
      boolean isCancel,
      boolean isShowNegativeButton,
      DialogInterface.OnClickListener positiveButtonClick) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // A null or empty title is skipped, so the dialog shows no title bar rather than a blank one.
    if (!TextUtils.isEmpty(title)) {
      builder.setTitle(title);
    }
    builder.setMessage(message);
    // When isCancel is false, back presses and touches outside do not dismiss the dialog; only the
    // buttons do.
    builder.setCancelable(isCancel);
    builder.setPositiveButton(positiveButtonText, positiveButtonClick);
    if (isShowNegativeButton) {
      // The negative button's listener does nothing, so clicking it just dismisses the dialog
      // through the button's usual behaviour.
      builder.setNegativeButton(R.string.negative_dialog_button, (dialog, which) -> {

      });
    }
    builder.show();
  }
}
