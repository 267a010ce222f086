/*
 * Checks the start sequence of a freshly built MainActivity. The splash view shows first, and
 * after two seconds the permission view appears. Its button requests RECORD_AUDIO, and once the
 * grant comes back the main list shows. The shadow application grants the permission before
 * onRequestPermissionsResult is called by hand, because Robolectric only records the request and
 * never answers it.
 */
package com.soltavan.voicememo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.soltavan.voicememo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    @Test
    public void splashThenPermissionThenList()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.id.view_splash, activity.currentViewId());

        // Two seconds of main looper time are enough for the splash to hand over to the permission
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.id.view_permission, activity.currentViewId());

        activity.findViewById(R.id.btn_permission).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The request code 1 and the granted result are passed directly, as the system would
        // deliver them.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(R.id.view_list_main, activity.currentViewId());
    }
}
