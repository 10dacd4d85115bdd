/*
 * Shared base for the app's photo screens. It turns home-screen actions into an optional ad, a
 * permission check, and then a camera or picker intent, and it launches the frame and cut editors
 * with the extras they read. Picking runs through requestImagePickAfterAd, where premium users
 * skip the ad, then requestImagePick, which chooses the permission variant by SDK level and hands
 * off to PermissionHelper. Camera capture follows the same chain and ends in launchCamera.
 * Permission answers come back through onRequestPermissionsResult and are forwarded so the stored
 * retry runs. The class also handles double back-to-exit and logs each activity start.
 */
package app.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.photo.beauty.plus.filters.pictures.R;
import com.safedk.android.utils.Logger;

import app.picker.ImagePickerUtils;

import app.ui.helpers.DialogHelper;

import filter.pictures.activity.StartHomeActivity;
import filter.pictures.activity.editor.CutActivity;
import filter.pictures.activity.editor.FrameEditorActivity;
import filter.pictures.activity.gallery.GalleryActivity;

import core.CoreActivity;

import ads.AdHelper;

import adconfig.AdConfig;

import app.imageutil.FileUtils;

import java.io.File;

import overlay.OverlayState;

import premium.PremiumManager;

import store.StoreLauncher;

public abstract class PhotoBaseActivity extends CoreActivity {

    /**
     * Set by the first back press and reset after 2000 ms. While it is true, the next back press
     * leaves.
     */
    public boolean exitPending = false;

    public static void showPrivacyDialog(Activity activity) {
        // The dialog is built only when FileUtils reports a network. Otherwise a short
        // connection_error toast is shown instead.
        if (FileUtils.isNetworkAvailable(activity)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            View v = activity.getLayoutInflater().inflate(R.layout.policy_view, null, false);
            WebView webView = v.findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("https://data.example/master/Privacy.html");
            alertDialogBuilder.setView(v);
            // A null listener still closes the dialog, so the single button only dismisses it.
            alertDialogBuilder.setNegativeButton("Agree", null);
            alertDialogBuilder.show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets the after-ad lambda continue into the permission and camera chain with the same request
     * code.
     */
    private void continueToCameraCapture(int requestCode, PhotoBaseActivity activity) {
        requestCameraCapture(requestCode, activity);
    }

    private void clearExitPending() {
        exitPending = false;
    }

    /**
     * Positive-button targets for the two prompts. The dialog and which arguments are not used.
     */
    public static void onMoreAppsConfirmed(Activity activity, DialogInterface dialogInterface, int which) {
        StoreLauncher.openStorePage(activity, activity.getString(R.string.store_name), activity.getString(R.string.store_full_name));
    }

    public static void onRateAppConfirmed(Activity activity, DialogInterface dialogInterface, int which) {
        FileUtils.openPlayStore(activity.getPackageName(), activity);
    }

    private void continueToImagePick(int requestCode, PhotoBaseActivity activity) {
        requestImagePick(requestCode, activity);
    }

    /**
     * Starts GalleryActivity with no request code, so no result comes back to the caller.
     */
    public static void openGallery(Activity act) {
        Intent intent = new Intent(act, GalleryActivity.class) ;
        startActivitySafe(act, intent);
    }

    public void requestGalleryPermission(StartHomeActivity startHomeActivity) {
        // The editor button always uses request code 100, which is carried through the permission
        // step to the picker.
        requestImagePickAfterAd(100, startHomeActivity);
    }

    // The home screen's names for the editor, camera, rate and more-apps buttons.
    public void openEditor(StartHomeActivity activity) {
        requestGalleryPermission(activity);
    }

    public void openCamera(StartHomeActivity activity) {
        requestCameraPhoto(activity);
    }

    public void rateApp(StartHomeActivity activity) {
        promptRateApp(activity);
    }

    public void openMoreApps(StartHomeActivity activity) {
        promptMoreApps(activity);
    }

    /**
     * Picker request codes of the home slides, in slide order: b1 cuts the picked photo out into
     * a picture-in-picture (cut editor -3), b2 cuts it out onto a background (cut editor -6), b3
     * opens the frame editor on its overlays. StartHomeActivity.onActivityResult routes them.
     */
    public static final int[] SLIDE_REQUEST_CODES = {103, 106, 105};

    public void onSlideClick(PhotoBaseActivity activity, int position) {
        // The ad page, shown first when ads are on, is not a slide of its own.
        int slide = AdConfig.isAdEnabled() ? position - 1 : position;
        if (slide >= 0 && slide < SLIDE_REQUEST_CODES.length) {
            requestImagePickAfterAd(SLIDE_REQUEST_CODES[slide], activity);
        }
    }

    public void promptMoreApps(Activity act) {
        // The positive button runs onMoreAppsConfirmed. The text and both true flags are passed
        // straight to DialogHelper.
        DialogHelper.show(
                act,
                "Would you like to try more apps?",
                "This action will take you to the google play store",
                "Ok",
                true,
                true,
                (dialog, which) -> onMoreAppsConfirmed(act, dialog, which));
    }

    public void promptRateApp(Activity act) {
        DialogHelper.show(
                act,
                "Do you like this app?",
                "This action will take you to the google play store",
                "Ok",
                true,
                true,
                (dialog, which) -> onRateAppConfirmed(act, dialog, which));
    }

    public void requestImagePickAfterAd(int requestCode, PhotoBaseActivity activity) {
        // Premium users go straight to the permission step. Others reach the same step from the
        // callback AdHelper runs after the ad.
        if (PremiumManager.getInstance().isPremium()) {
            requestImagePick(requestCode, activity);
        } else {
            AdHelper.runAfterAd(activity, () -> continueToImagePick(requestCode, activity), false);
        }
    }

    public void pickFromGallery(Activity activity) {
        // Both branches open GalleryActivity, but only the premium one starts it for result 1910.
        // The ad branch uses openGallery, which asks for no result.
        if (PremiumManager.getInstance().isPremium()) {
            Intent i = new Intent(activity, GalleryActivity.class);
            startActivityForResultSafe(activity, i, 1910);
        } else {
            AdHelper.runAfterAd(activity, () -> openGallery(activity), false);
        }
    }

    public void requestCameraCapture(int requestCode, PhotoBaseActivity activity) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Example: on API 30, the middle branch asks for READ_EXTERNAL_STORAGE under permission
        // code 15 and ends in captureWithCameraC. API 33 uses READ_MEDIA_IMAGES with code 14, and
        // older releases ask for both storage permissions with code 13.
        if (sdkInt >= 33) {
            // The same object is passed both as the PhotoBaseActivity and as the Activity, so the
            // retry callbacks receive it twice.
            PermissionHelper.captureWithCameraBWithPermissionCheck(activity, requestCode, activity);
        } else if (sdkInt >= 29) {
            PermissionHelper.captureWithCameraCWithPermissionCheck(activity, requestCode, activity);
        } else {
            PermissionHelper.captureWithCameraAWithPermissionCheck(activity, requestCode, activity);
        }
    }

    /**
     * Same SDK split as requestCameraCapture, but each branch ends in the image picker.
     */
    public void requestImagePick(int requestCode, PhotoBaseActivity activity) {
        int sdkInt = Build.VERSION.SDK_INT;
        // On the picker side, the permission codes are 11 for API 33 and later, 10 for 29 to 32,
        // and 9 below 29.
        if (sdkInt >= 33) {
            PermissionHelper.pickImageBWithPermissionCheck(activity, requestCode, activity);
        } else if (sdkInt >= 29) {
            PermissionHelper.pickImageCWithPermissionCheck(activity, requestCode, activity);
        } else {
            PermissionHelper.pickImageAWithPermissionCheck(activity, requestCode, activity);
        }
    }

    public void onPermissionRetry(PhotoBaseActivity activity, int requestCode){
        // Ignores its requestCode and always restarts the pick flow with code 100 behind an ad.
        requestImagePickAfterAd(100, activity);
    }

    /**
     * Hook for permission code 0 in PermissionHelper. It is empty here, so a grant for that code
     * does nothing unless a subclass overrides it.
     */
    public void onPermissionGranted() {
    }

    /**
     * All three camera variants call launchCamera. They differ only in which PermissionHelper path
     * reaches them.
     */
    public void captureWithCameraA(int requestCode, Activity activity) {
        launchCamera(requestCode, activity);
    }

    public void captureWithCameraB(int requestCode, Activity activity) {
        launchCamera(requestCode, activity);
    }

    public void captureWithCameraC(int requestCode, Activity activity) {
        launchCamera(requestCode, activity);
    }

    /**
     * The three pick variants act alike; the last picker argument joins the fixed package name
     * with the file_provider_name resource.
     */
    public void pickImageA(int requestCode, Activity activity) {
        ImagePickerUtils.openPicker(activity, requestCode, "com.photo.beauty.plus.filters.pictures" + activity.getString(R.string.file_provider_name));
    }

    public void pickImageC(int requestCode, Activity activity) {
        ImagePickerUtils.openPicker(activity, requestCode, "com.photo.beauty.plus.filters.pictures" + activity.getString(R.string.file_provider_name));
    }

    public void pickImageB(int pickerRequestCode, Activity activity) {
        ImagePickerUtils.openPicker(activity, pickerRequestCode, "com.photo.beauty.plus.filters.pictures" + activity.getString(R.string.file_provider_name));
    }

    public void onImageSaved(Activity activity, String fullPath, int orientationImage) {
    }

    public void openFrameEditor(Activity activity, String fullPath, int orientationImage, boolean shop, boolean loadBackground, boolean fromCamera) {
        // The size comes from calculateInSampleSize on this activity, not on the activity
        // argument, and travels as the MAX_SIZE extra.
        int maxImageSize = FileUtils.calculateInSampleSize(this, 1, 1500.0F);
        Intent intent = new Intent(activity, FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", fullPath);
        intent.putExtra("MAX_SIZE", maxImageSize);
        intent.putExtra("orientationImage", orientationImage);
        // The fromFile extra carries the fromCamera argument.
        intent.putExtra("fromFile", fromCamera);
        // openOverlay and selectedSticker are sent as alternatives. With loadBackground true, no
        // selectedSticker is sent.
        if (loadBackground) {
            intent.putExtra("openOverlay", true);
        } else {
            if (OverlayState.defaultOverlay != null) {
                intent.putExtra("selectedSticker", "_default_overlay");
            } else {
                intent.putExtra("selectedSticker", "sticker");
            }
        }
        // shop=true also sends typeItem "sticker". shop=false sends no typeItem.
        if (shop) {
            intent.putExtra("shop", true);
            intent.putExtra("typeItem", "sticker");
        } else {
            intent.putExtra("shop", false);
        }
        // Every launch sends selectedFrameType -2, whatever the other arguments are.
        intent.putExtra("selectedFrameType", -2);
        // Premium users start the editor for result 1910, the same code pickFromGallery uses.
        // Everyone else starts it with no result.
        if (PremiumManager.getInstance().isPremium()) {
            startActivityForResultSafe(activity, intent, 1910);
        } else {
            startActivitySafe(activity, intent);
        }
    }

    public void openCutEditor(Activity activity, String fullPath, int orientationImage, int from) {
        // Follows the same launch rule as openFrameEditor. The from value is passed through
        // unchanged, and shop is always false.
        Intent intent = new Intent(activity, CutActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("path", fullPath);
        intent.putExtra("orientationImage", orientationImage);
        intent.putExtra("shop", false);
        if (PremiumManager.getInstance().isPremium()) {
            startActivityForResultSafe(activity, intent, 1910);
        } else {
            startActivitySafe(activity, intent);
        }
    }

    @Override
    public String getDownloadInfoUrl() {
        return "https://data.example/master/downloadinfo.json";
    }

    @Override
    public int getUpdateVersion() {
        return 7;
    }

    @Override
    public void onBackPressed() {
        // Double-press exit: the first press only arms exitPending and shows a toast. A second
        // press within 2000 ms falls through to the default back handling.
        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            Resources res = getResources();
            String message = res.getString(R.string.please_click_back_to_exit);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            // The no-argument Handler uses the current thread's looper, so the delayed reset runs
            // on the same thread as onBackPressed.
            new Handler().postDelayed(this::clearExitPending, 2000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The superclass handles the result first. PermissionHelper then runs or drops the pending
        // retry for this code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Camera counterpart of requestImagePickAfterAd: the ad is skipped for premium users, and the
     * same request code is carried into requestCameraCapture.
     */
    public void requestCameraCaptureAfterAd(int requestCode, PhotoBaseActivity activity) {
        if (PremiumManager.getInstance().isPremium()) {
            requestCameraCapture(requestCode, activity);
        } else {
            AdHelper.runAfterAd(activity, () -> continueToCameraCapture(requestCode, activity), false);
        }
    }

    public final void launchCamera(int requestCode, Activity activity) {
        try {
            // EXTRA_OUTPUT points the camera at a file with a fixed name, so each capture
            // overwrites the previous one. The result comes back under requestCode.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file;
            // Below API 24 the file sits in the external storage root. From API 24 on, it comes
            // from FileUtils.getFileInDirectory and the intent grants read access to the shared
            // Uri.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                file = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
            } else {
                // setFlags replaces any existing flags, which is harmless here because the intent
                // is new.
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                file = FileUtils.getFileInDirectory("tmppic141218.jpg", activity, "", "");
            }
            Uri imageUri = FileUtils.getShareUri(activity, file, false);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResultSafe(activity, takePictureIntent, requestCode);
        } catch (ActivityNotFoundException actex) {
            Toast.makeText(activity, activity.getString(R.string.no_camera), Toast.LENGTH_LONG).show();
        }
    }

    public void requestCameraPhoto(PhotoBaseActivity activity) {
        // Request code 509 marks a capture started from the home camera button.
        requestCameraCaptureAfterAd(509, activity);
    }

    public void handleEditMoreResult(Intent data, Activity act) {
        // Only a result flagged editMore reopens the frame editor. Null data or a missing flag
        // leaves the screen as it is.
        if (data != null && data.getBooleanExtra("editMore", false)) {
            String path = data.getStringExtra("imagePath");
            Uri uri = Uri.parse(path);
            // Orientation is read from the path parsed as a Uri. The raw path is then passed on
            // with shop, loadBackground and fromCamera all false.
            int orientationImage = ImagePickerUtils.getOrientation(act, uri);
            openFrameEditor(act, path, orientationImage, false, false, false);
        }
    }

    // Logs the call through SafeDK, then starts the activity unless the intent is null.
    public static void startActivityForResultSafe(Activity act, Intent descIntent, int i) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (descIntent == null)
            return;
        act.startActivityForResult(descIntent, i);
    }

    /**
     * Same as startActivityForResultSafe, but without a request code.
     */
    public static void startActivitySafe(Activity act, Intent descIntent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (descIntent == null)
            return;
        act.startActivity(descIntent);
    }
}
