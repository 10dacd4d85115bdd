/*
 * Runs storage and media permission checks before a photo pick or camera capture, and resumes the
 * action once the user answers the system dialog. Each WithPermissionCheck method either calls the
 * PhotoBaseActivity action at once when the permissions are held, or parks a retry callback in a
 * static slot and calls ActivityCompat.requestPermissions with a fixed code.
 * PhotoBaseActivity.onRequestPermissionsResult forwards the answer to onRequestPermissionsResult
 * here. That method picks the slot by code, runs its callback only on a full grant, and then
 * empties the slot. The slots are static, so they are shared by every activity that uses this
 * class.
 */
package app.base;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permission.PermissionCallback;
import permission.PermissionChecks;

public final class PermissionHelper {

    /**
     * One static slot per permission code, holding the action to rerun after the dialog. A slot
     * keeps at most one callback, so a second request with the same code before the answer arrives
     * replaces the first, and only the later action is retried.
     */
    public static PermissionCallback pendingRequest1;
    public static PermissionCallback pendingRequest2;
    public static PermissionCallback pendingRequest3;
    public static PermissionCallback pendingRequest4;
    public static PermissionCallback pendingRequest5;
    public static PermissionCallback pendingRequest6;
    public static PermissionCallback pendingRequest7;
    public static PermissionCallback pendingRequest8;
    /**
     * The pick and camera slots are the ones filled below: pendingPickImageA for code 9, C for 10,
     * B for 11, and the camera slots A, B and C for 13, 14 and 15.
     */
    public static PermissionCallback pendingPickImageA;
    public static PermissionCallback pendingPickImageC;
    public static PermissionCallback pendingPickImageB;
    public static PermissionCallback pendingRequest12;
    public static PermissionCallback pendingCaptureWithCameraA;
    public static PermissionCallback pendingCaptureWithCameraB;
    public static PermissionCallback pendingCaptureWithCameraC;
    public static final String[] PERMISSIONS_REQUEST_0 = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] PERMISSIONS_REQUEST_1 = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] PERMISSIONS_REQUEST_2 = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] PERMISSIONS_REQUEST_3 = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] PERMISSIONS_REQUEST_4 = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] PERMISSIONS_REQUEST_5 = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] PERMISSIONS_REQUEST_6 = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] PERMISSIONS_REQUEST_7 = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] PERMISSIONS_REQUEST_8 = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * The A sets, here and for the camera, ask for both storage permissions and serve devices
     * below API 29.
     */
    public static final String[] PERMISSIONS_PICK_IMAGE_A = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * The C sets ask for read storage alone and serve API 29 to 32.
     */
    public static final String[] PERMISSIONS_PICK_IMAGE_C = {"android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * The B sets ask for READ_MEDIA_IMAGES in place of the storage pair and serve API 33 and
     * later.
     */
    public static final String[] PERMISSIONS_PICK_IMAGE_B = {"android.permission.READ_MEDIA_IMAGES"};
    public static final String[] PERMISSIONS_REQUEST_12 = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    public static final String[] PERMISSIONS_CAPTURE_WITH_CAMERA_A = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] PERMISSIONS_CAPTURE_WITH_CAMERA_B = {"android.permission.READ_MEDIA_IMAGES"};
    public static final String[] PERMISSIONS_CAPTURE_WITH_CAMERA_C = {"android.permission.READ_EXTERNAL_STORAGE"};

    // Runs and clears the pending callback registered for the given request code once all permissions are granted.
    public static void onRequestPermissionsResult(@NonNull PhotoBaseActivity activity, int requestCode, int[] grantResults) {
        // Code 0 has no stored callback. A full grant goes straight to
        // activity.onPermissionGranted(), which PhotoBaseActivity leaves empty, so nothing happens
        // unless a subclass overrides it.
        if (requestCode == 0) {
            if (PermissionChecks.allGranted(grantResults)) {
                activity.onPermissionGranted();
            }
        } else if (requestCode == 1) {
            if (PermissionChecks.allGranted(grantResults)) {
                PermissionCallback callback = pendingRequest1;
                if (callback != null) callback.onGranted();
            }
            pendingRequest1 = null;
        } else if (requestCode == 2) {
            if (PermissionChecks.allGranted(grantResults)) {
                PermissionCallback callback = pendingRequest2;
                if (callback != null) callback.onGranted();
            }
            pendingRequest2 = null;
        } else if (requestCode == 3) {
            if (PermissionChecks.allGranted(grantResults)) {
                PermissionCallback callback = pendingRequest3;
                if (callback != null) callback.onGranted();
            }
            pendingRequest3 = null;
        } else if (requestCode == 4) {
            if (PermissionChecks.allGranted(grantResults)) {
                PermissionCallback callback = pendingRequest4;
                if (callback != null) callback.onGranted();
            }
            pendingRequest4 = null;
        } else if (requestCode == 5) {
            if (PermissionChecks.allGranted(grantResults)) {
                PermissionCallback callback = pendingRequest5;
                if (callback != null) callback.onGranted();
            }
            pendingRequest5 = null;
        } else if (requestCode == 6) {
            if (PermissionChecks.allGranted(grantResults)) {
                PermissionCallback callback = pendingRequest6;
                if (callback != null) callback.onGranted();
            }
            pendingRequest6 = null;
        } else if (requestCode == 7) {
            if (PermissionChecks.allGranted(grantResults)) {
                PermissionCallback callback = pendingRequest7;
                if (callback != null) callback.onGranted();
            }
            pendingRequest7 = null;
        } else if (requestCode == 8) {
            if (PermissionChecks.allGranted(grantResults)) {
                PermissionCallback callback = pendingRequest8;
                if (callback != null) callback.onGranted();
            }
            pendingRequest8 = null;
        } else if (requestCode == 9) {
            // Code 9 holds a ContentUriRetryCallback, which reopens pickImageA.
            if (PermissionChecks.allGranted(grantResults)) {
                PermissionCallback callback = pendingPickImageA;
                if (callback != null) callback.onGranted();
            }
            pendingPickImageA = null;
        } else if (requestCode == 10) {
            // Code 10 holds an ImageFileRetryCallback, which reopens pickImageC.
            if (PermissionChecks.allGranted(grantResults)) {
                PermissionCallback callback = pendingPickImageC;
                if (callback != null) callback.onGranted();
            }
            pendingPickImageC = null;
        } else if (requestCode == 11) {
            // Code 11 holds an ExternalFileRetryCallback, which reopens pickImageB.
            if (PermissionChecks.allGranted(grantResults)) {
                PermissionCallback callback = pendingPickImageB;
                if (callback != null) callback.onGranted();
            }
            pendingPickImageB = null;
        } else if (requestCode == 12) {
            if (PermissionChecks.allGranted(grantResults)) {
                PermissionCallback callback = pendingRequest12;
                if (callback != null) callback.onGranted();
            }
            pendingRequest12 = null;
        } else if (requestCode == 13) {
            // Codes 13, 14 and 15 hold CameraRetryCallback, CameraPreviewRetryCallback and
            // CameraCaptureRetryCallback, which relaunch captureWithCameraA, B and C in that
            // order.
            if (PermissionChecks.allGranted(grantResults)) {
                PermissionCallback callback = pendingCaptureWithCameraA;
                if (callback != null) callback.onGranted();
            }
            pendingCaptureWithCameraA = null;
        } else if (requestCode == 14) {
            if (PermissionChecks.allGranted(grantResults)) {
                PermissionCallback callback = pendingCaptureWithCameraB;
                if (callback != null) callback.onGranted();
            }
            pendingCaptureWithCameraB = null;
        } else if (requestCode == 15) {
            if (PermissionChecks.allGranted(grantResults)) {
                PermissionCallback callback = pendingCaptureWithCameraC;
                if (callback != null) callback.onGranted();
            }
            pendingCaptureWithCameraC = null;
        }
    }

    /**
     * Permission codes here: 9 pickImageA, 10 pickImageC, 11
     * pickImageB, 13 camera A, 14 camera B, 15 camera C; each must match its branch in
     * onRequestPermissionsResult or the retry is lost. The requestCode argument is not the
     * permission code; it is only carried to the picker or camera intent. This one serves API 29
     * to 32 and needs READ_EXTERNAL_STORAGE alone.
     */
    public static void pickImageCWithPermissionCheck(@NonNull PhotoBaseActivity activity, int requestCode, Activity act) {
        // When the permission is already held, the picker opens at once and no slot is touched.
        if (PermissionChecks.hasPermissions(activity, PERMISSIONS_PICK_IMAGE_C)) {
            activity.pickImageC(requestCode, act);
        } else {
            // The slot is filled before the dialog is requested, so it is in place by the time the
            // answer arrives under code 10. Overwriting it discards any earlier code 10 retry that
            // had not yet been answered.
            pendingPickImageC = new ImageFileRetryCallback(activity, requestCode, act);
            ActivityCompat.requestPermissions(activity, PERMISSIONS_PICK_IMAGE_C, 10);
        }
    }

    /**
     * Same pattern for devices below API 29: both storage permissions, slot pendingPickImageA,
     * permission code 9.
     */
    public static void pickImageAWithPermissionCheck(@NonNull PhotoBaseActivity activity, int requestCode, Activity act) {
        if (PermissionChecks.hasPermissions(activity, PERMISSIONS_PICK_IMAGE_A)) {
            activity.pickImageA(requestCode, act);
        } else {
            pendingPickImageA = new ContentUriRetryCallback(activity, requestCode, act);
            ActivityCompat.requestPermissions(activity, PERMISSIONS_PICK_IMAGE_A, 9);
        }
    }

    /**
     * Same pattern for API 33 and later: READ_MEDIA_IMAGES, slot pendingPickImageB, permission
     * code 11.
     */
    public static void pickImageBWithPermissionCheck(@NonNull PhotoBaseActivity activity, int requestCode, Activity act) {
        if (PermissionChecks.hasPermissions(activity, PERMISSIONS_PICK_IMAGE_B)) {
            activity.pickImageB(requestCode, act);
        } else {
            pendingPickImageB = new ExternalFileRetryCallback(activity, requestCode, act);
            ActivityCompat.requestPermissions(activity, PERMISSIONS_PICK_IMAGE_B, 11);
        }
    }

    /**
     * Camera capture on API 33 and later: READ_MEDIA_IMAGES, slot pendingCaptureWithCameraB,
     * permission code 14. On success, captureWithCameraB reaches launchCamera.
     */
    public static void captureWithCameraBWithPermissionCheck(@NonNull PhotoBaseActivity activity, int requestCode, Activity act) {
        if (PermissionChecks.hasPermissions(activity, PERMISSIONS_CAPTURE_WITH_CAMERA_B)) {
            activity.captureWithCameraB(requestCode, act);
        } else {
            pendingCaptureWithCameraB = new CameraPreviewRetryCallback(activity, requestCode, act);
            ActivityCompat.requestPermissions(activity, PERMISSIONS_CAPTURE_WITH_CAMERA_B, 14);
        }
    }

    /**
     * Camera capture on API 29 to 32: READ_EXTERNAL_STORAGE, slot pendingCaptureWithCameraC,
     * permission code 15.
     */
    public static void captureWithCameraCWithPermissionCheck(@NonNull PhotoBaseActivity activity, int requestCode, Activity act) {
        if (PermissionChecks.hasPermissions(activity, PERMISSIONS_CAPTURE_WITH_CAMERA_C)) {
            activity.captureWithCameraC(requestCode, act);
        } else {
            pendingCaptureWithCameraC = new CameraCaptureRetryCallback(activity, requestCode, act);
            ActivityCompat.requestPermissions(activity, PERMISSIONS_CAPTURE_WITH_CAMERA_C, 15);
        }
    }

    /**
     * Camera capture below API 29: both storage permissions, slot pendingCaptureWithCameraA,
     * permission code 13.
     */
    public static void captureWithCameraAWithPermissionCheck(@NonNull PhotoBaseActivity activity, int requestCode, Activity act) {
        if (PermissionChecks.hasPermissions(activity, PERMISSIONS_CAPTURE_WITH_CAMERA_A)) {
            activity.captureWithCameraA(requestCode, act);
        } else {
            pendingCaptureWithCameraA = new CameraRetryCallback(activity, requestCode, act);
            ActivityCompat.requestPermissions(activity, PERMISSIONS_CAPTURE_WITH_CAMERA_A, 13);
        }
    }

    /**
     * Retry for code 10. It stores what the original call had and, on grant, calls pickImageC with
     * the same requestCode and act.
     */
    public static final class ImageFileRetryCallback implements PermissionCallback {
        /**
         * Held through a WeakReference. If the referent has been cleared by the time the answer
         * arrives, onGranted returns without acting.
         */
        public final WeakReference<PhotoBaseActivity> activityRef;
        /**
         * The picker or camera request code, not the permission code. It is passed unchanged to
         * the retried action.
         */
        public final int requestCode;
        /**
         * Passed on to the retried action as its Activity argument. The callers in
         * PhotoBaseActivity pass the same object here as in activityRef.
         */
        public final Activity activity;

        public ImageFileRetryCallback(@NonNull PhotoBaseActivity activity, int requestCode, Activity act) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
            this.activity = act;
        }

        @Override
        public void onGranted() {
            // Read the weak reference once into a local, so that the null check and the call use
            // the same object.
            PhotoBaseActivity activity = this.activityRef.get();
            if (activity == null) return;
            activity.pickImageC(this.requestCode, this.activity);
        }
    }

    /**
     * Retry for code 9. On grant it calls pickImageA with the stored requestCode and act.
     */
    public static final class ContentUriRetryCallback implements PermissionCallback {
        public final WeakReference<PhotoBaseActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        public ContentUriRetryCallback(@NonNull PhotoBaseActivity activity, int requestCode, Activity act) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
            this.activity = act;
        }

        @Override
        public void onGranted() {
            PhotoBaseActivity activity = this.activityRef.get();
            if (activity == null) return;
            activity.pickImageA(this.requestCode, this.activity);
        }
    }

    /**
     * Retry for code 11. On grant it calls pickImageB with the stored requestCode and act.
     */
    public static final class ExternalFileRetryCallback implements PermissionCallback {
        public final WeakReference<PhotoBaseActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        public ExternalFileRetryCallback(@NonNull PhotoBaseActivity activity, int requestCode, Activity act) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
            this.activity = act;
        }

        @Override
        public void onGranted() {
            PhotoBaseActivity activity = this.activityRef.get();
            if (activity == null) return;
            activity.pickImageB(this.requestCode, this.activity);
        }
    }

    /**
     * Retry for code 14. On grant it calls captureWithCameraB, which starts the camera with the
     * stored requestCode.
     */
    public static final class CameraPreviewRetryCallback implements PermissionCallback {
        public final WeakReference<PhotoBaseActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        public CameraPreviewRetryCallback(@NonNull PhotoBaseActivity activity, int requestCode, Activity act) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
            this.activity = act;
        }

        @Override
        public void onGranted() {
            PhotoBaseActivity activity = this.activityRef.get();
            if (activity == null) return;
            activity.captureWithCameraB(this.requestCode, this.activity);
        }
    }

    /**
     * Retry for code 15. On grant it calls captureWithCameraC with the stored values.
     */
    public static final class CameraCaptureRetryCallback implements PermissionCallback {
        public final WeakReference<PhotoBaseActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        public CameraCaptureRetryCallback(@NonNull PhotoBaseActivity activity, int requestCode, Activity act) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
            this.activity = act;
        }

        @Override
        public void onGranted() {
            PhotoBaseActivity activity = this.activityRef.get();
            if (activity == null) return;
            activity.captureWithCameraC(this.requestCode, this.activity);
        }
    }

    /**
     * Retry for code 13. On grant it calls captureWithCameraA with the stored values.
     */
    public static final class CameraRetryCallback implements PermissionCallback {
        public final WeakReference<PhotoBaseActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        public CameraRetryCallback(@NonNull PhotoBaseActivity activity, int requestCode, Activity act) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
            this.activity = act;
        }

        @Override
        public void onGranted() {
            // As in the other callbacks, a cleared reference means the activity is gone and the
            // capture is skipped.
            PhotoBaseActivity activity = this.activityRef.get();
            if (activity == null) return;
            activity.captureWithCameraA(this.requestCode, this.activity);
        }
    }
}
