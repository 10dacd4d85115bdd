/*
 * Clears saved sticker data and hosts a two-button dialog. clearStickerData removes the saved
 * book from preferences and deletes the folder named by
 * PrefsHelper.getWaId under the files directory. The dialog's store button checks which packages
 * in WhatsAppPackages are enabled and opens the matching store page through an intent pinned to
 * the store app.
 */
package sticker.whatsapp;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.photo.beauty.plus.filters.pictures.R;
import com.safedk.android.utils.Logger;

import java.io.File;

import app.ui.helpers.PrefsHelper;

public class StickerFileCleaner{

    /**
     * Dialog whose first button calls dismiss() and whose second calls openWhatsAppStore.
     */
    public static final class WhatsAppInstallDialog extends DialogFragment {

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The button listeners are lambdas that forward to private handlers, which ignore the
            // dialog and button id arguments.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.add_pack_fail_prompt_update_whatsapp)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, (dialog, id) -> onDismissClicked(dialog, id))
                    .setNeutralButton(R.string.add_pack_fail_prompt_update_play_link, (dialog, id) -> onPlayStoreClicked(dialog, id))
                    .create();
        }

        private void onDismissClicked(DialogInterface dialogInterface, int i) {
            dismiss();
        }

        private void onPlayStoreClicked(DialogInterface dialogInterface, int i) {
            openWhatsAppStore();
        }

        /**
         * Nothing opens when getActivity() returns null or neither package is enabled; with both enabled a
         * developer page opens, otherwise the details page of the one enabled package.
         */
        public final void openWhatsAppStore() {
            if (getActivity() != null) {
                PackageManager pm = getActivity().getPackageManager();
                boolean hasWhatsApp = WhatsAppPackages.isPackageEnabled(WhatsAppPackages.whatsAppPackage, pm);
                boolean hasWhatsAppBusiness = WhatsAppPackages.isPackageEnabled(WhatsAppPackages.whatsAppBusinessPackage, pm);

                if (hasWhatsApp && hasWhatsAppBusiness) {
                    openPlayStoreLink("https://play.google.com/store/apps/developer?id=WhatsApp+Inc.");
                } else if (hasWhatsApp) {
                    openPlayStoreLink("http://play.google.com/store/apps/details?id=" + WhatsAppPackages.whatsAppPackage);
                } else if (hasWhatsAppBusiness) {
                    openPlayStoreLink("http://play.google.com/store/apps/details?id=" + WhatsAppPackages.whatsAppBusinessPackage);
                }
            }
        }

        public final void openPlayStoreLink(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Pinning the intent to the store package means a device without it throws
            // ActivityNotFoundException, which becomes a toast instead of a crash.
            intent.setPackage("com.android.vending");
            try {
                startActivityWithLog(this, intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.cannot_find_play_store, Toast.LENGTH_LONG).show();
            }
        }

        // Logs the call and starts the activity when an intent is given
        public static void startActivityWithLog(Fragment fragment, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            fragment.startActivity(intent);
        }
    }

    public static void clearStickerData(Context context) {
        try {
            StickerPreferences.clearStickerBook(context);
            String folder = PrefsHelper.getWaId(context);
            // A null or empty id is skipped because an empty name would resolve to the files
            // directory itself, deleting everything the app stores there.
            if(folder != null && !folder.equals("")){
                File filesDir = new File(FilePathUtils.getFilePath(context, folder));
                if (filesDir.exists()) {
                    deleteRecursively(filesDir);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Children are deleted before their directory, since File.delete fails on a non-empty
     * directory; a plain file skips the loop and is deleted directly.
     */
    public static void deleteRecursively(@NonNull File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
