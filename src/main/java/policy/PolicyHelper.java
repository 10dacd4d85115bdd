package policy;

import android.app.Activity;

import app.base.PhotoBaseActivity;

/**
 * The privacy policy button: PhotoBaseActivity's privacy dialog.
 */
public final class PolicyHelper {

    public static void openPolicy(Activity activity) {
        PhotoBaseActivity.showPrivacyDialog(activity);
    }
}
