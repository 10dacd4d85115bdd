package permission;

/**
 * An action held back until the permissions it needs are granted.
 */
public interface PermissionCallback {
    void onGranted();
}
