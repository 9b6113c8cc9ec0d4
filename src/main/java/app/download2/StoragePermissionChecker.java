/*
 * Checks two preconditions for downloading: whether the app may write to shared storage and
 * whether a working network is up. Both are stateless checks on the Android version and system
 * services.
 */
package app.download2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class StoragePermissionChecker {
    /**
     * True when WRITE_EXTERNAL_STORAGE is granted, or on API 29+ where the app's own files in
     * Download/ need no grant.
     */
    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 23 the active network must report NET_CAPABILITY_VALIDATED, meaning the system
        // has confirmed it reaches the internet; with no active network the capabilities come back
        // null and the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (networkCapabilities != null) {
                return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
            return false;
        } else {
            // 针对 Android 6.0 (Marshmallow) 之前的版本获取网络信息
            @SuppressWarnings("deprecation")
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Before API 23 only a connected Wi-Fi or mobile network counts; other types, such as
            // Ethernet, return false.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected() &&
                    (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                            activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
        }
    }
}
