/*
 * Tests PermissionHelper.checkPermission for the write-storage permission on a Robolectric
 * MainActivity. When the permission is granted or not needed, the call returns true without
 * keeping the callback or asking. When it is denied at SDK 28, the call returns false, keeps the
 * callback in the static PermissionHelper.callback and requests with code 20. A granted result
 * then runs that callback. Because that field is static, it is cleared after each test.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jalladex.pindown.AppTestCase;
import com.jalladex.pindown.act.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class PermissionHelperTest extends AppTestCase {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * setup() drives the activity through create, start and resume, so it can receive permission
     * requests and results.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Counts how many times the callback runs; it is only incremented from the lambda below.
     */
    private final int[] grants = new int[1];
    private final PermissionHelper.PermissionCallback callback = () -> grants[0]++;

    @After
    public void dropCallback() {
        // A static field outlives the test instance, so a kept callback would leak into the next
        // test without this.
        PermissionHelper.callback = null;
    }

    @Test
    public void storageMayBeWrittenWhenGrantedOrNotNeeded() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
        // The permission is denied here, yet at the test's default SDK level the call still
        // returns true, so at that level the permission is treated as not needed.
        assertTrue(PermissionHelper.checkPermission(activity, callback));

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 by reflection, and the finally restores it so later tests see
        // the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
            assertTrue(PermissionHelper.checkPermission(activity, callback));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Neither true case kept the callback, asked for anything or ran the callback.
        assertNull(PermissionHelper.callback);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, grants[0]);
    }

    @Test
    public void deniedStorageAsksAndGrantRunsKeptCallback() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            assertFalse(PermissionHelper.checkPermission(activity, callback));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertSame(callback, PermissionHelper.callback);
        // The kept request code is 20; the simulated reply below must use the same code to reach
        // the callback.
        assertEquals(20, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(WRITE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, grants[0]);

        // This simulates the system granting the request; the activity's result handling leads to
        // the kept callback running exactly once, taking grants from 0 to 1.
        activity.onRequestPermissionsResult(20, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, grants[0]);
    }
}
