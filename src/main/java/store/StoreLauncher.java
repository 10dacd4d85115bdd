package store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens the publisher's page of the store: the store app's search by publisher first, then the
 * web page when no store app is installed.
 */
public final class StoreLauncher {

    public static void openStorePage(Activity activity, String storeName, String storeFullName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:" + Uri.encode(storeFullName))));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=" + Uri.encode(storeName))));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(activity, "Can't open browser to go to store", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
