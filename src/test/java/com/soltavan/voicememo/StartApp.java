/*
 * Builds MainActivity under Robolectric, first granting the permissions if asked. It prints the
 * view on top, lets two seconds of main looper time pass, and prints again, so the output shows
 * the page before and after the splash.
 */
package com.soltavan.voicememo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soltavan.voicememo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start, not a test: runs the app in Robolectric as a device would and prints the view on
 * top. With -Dgrant=true the permissions are granted first, as a user tapping Allow would.
 * Run by the README's start command; the plain test run does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start()
    {
        // Boolean.getBoolean reads the system property grant and is true only when it equals
        // "true", ignoring case.
        if (Boolean.getBoolean("grant"))
        {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity);
        // Two seconds is the delay after which LaunchTest sees the splash give way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print(activity);
    }

    static void print(MainActivity activity)
    {
        // currentViewId gives the top view; its textview_title may be missing, so the title is
        // printed only when one is found.
        View top = activity.findViewById(activity.currentViewId());
        TextView title = top.findViewById(R.id.textview_title);
        // getResourceEntryName turns the id into its name in R, such as view_list_main.
        System.out.println("On top: " + activity.getResources().getResourceEntryName(activity.currentViewId())
                + (title == null ? "" : " \"" + title.getText() + "\""));
    }
}
