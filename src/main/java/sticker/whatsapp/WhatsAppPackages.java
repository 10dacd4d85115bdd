/*
 * Names two app packages and reports whether one is installed and enabled; a missing package
 * raises NameNotFoundException, which is caught and reported as false, as is a null
 * ApplicationInfo.
 */
package sticker.whatsapp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class WhatsAppPackages {

    public static String whatsAppPackage = "com.whatsapp";
    public static String whatsAppBusinessPackage = "com.whatsapp.w4b";

    public static boolean isPackageEnabled(String packageName, PackageManager packageManager) {
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return applicationInfo.enabled;
            }
            return false;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }
}
