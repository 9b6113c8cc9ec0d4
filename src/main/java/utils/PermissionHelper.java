/*
 * Checks storage-write permission before writing. checkPermission answers at once when writing is
 * allowed. Otherwise it stores the caller's PermissionCallback in a static field and starts the
 * system request, and the answer arrives later through the activity.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jalladex.pindown.R;

import app.download2.StoragePermissionChecker;

/**
 * Storage write permission. The answer to request code 20 arrives in MainActivity's
 * onRequestPermissionsResult, which calls callback.onGranted() or onPermissionsDenied.
 */
public class PermissionHelper {

    /**
     * Holds one pending callback only: a second request made before the answer replaces the first
     * caller's callback.
     */
    public static PermissionCallback callback;

    /**
     * True when storage may be written now: the permission is granted, or on API 29+ where the
     * app's own files in Download/ need no grant. Otherwise keeps the callback, asks and returns
     * false.
     */
    public static boolean checkPermission(Activity activity, PermissionCallback permissionCallback) {
        if (StoragePermissionChecker.hasPermission(activity)) {
            return true;
        }
        callback = permissionCallback;
        // The request is asynchronous; a false return tells the caller to wait for the callback
        // instead of writing now.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);
        return false;
    }

    public static void onPermissionsDenied(Activity activity) {
        // Only shows a short toast; the stored callback is not cleared here.
        Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
    }

    public interface PermissionCallback {
        void onGranted();
    }
}
