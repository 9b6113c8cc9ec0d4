/*
 * Checks that a link shared into an already running MainActivity moves the pager back to the home
 * page, fills the home page's link field and leaves no pending share URL in UserModel, so the link
 * is used only once.
 */
package com.jalladex.pindown.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalladex.pindown.AppTestCase;
import com.jalladex.pindown.mymodel.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import fragment.HomeFragment;

public class ShareToMainActivityTest extends AppTestCase {

    @Test
    public void sharedLinkReachesHomePage() {
        String url = "https://www.pinterest.com/pin/123/";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.viewPager.setCurrentItem(1);
        // Runs the pager's queued main-looper work so the switch to page 1 has settled before it
        // is asserted; without it, the later return to page 0 would prove nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());

        // As Android delivers a share to a running singleTask activity.
        controller.pause();
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url));
        controller.resume();
        // Advances the main looper's clock by 400 ms so that work the activity posts after
        // resuming, delayed or not, runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(url, ((HomeFragment) activity.fragments.get(0)).linkEt.getText().toString());
        assertEquals("", UserModel.getIntance().getShareUrl());
    }
}
