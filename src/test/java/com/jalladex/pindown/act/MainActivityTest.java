/*
 * Drives MainActivity through Robolectric: the first-start guide, the toolbar icons, the two tabs
 * with their colours, icons and delete button, and the floating button that opens another app.
 * start builds and resumes the activity, then drains the main looper so posted work has run. next
 * pops the class name of the next started activity, so each call consumes one intent.
 */
package com.jalladex.pindown.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.pindown.AppTestCase;
import com.jalladex.pindown.MyAPP;
import com.jalladex.pindown.R;
import com.jalladex.pindown.act.how.HowActivity;
import com.jalladex.pindown.mymodel.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String next(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when nothing has been started since the last pop.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstStartOpensGuideOnceAndToolbarIconsOpenGuideAndSettings() {
        // On a fresh install isFirst is true, so MainActivity opens HowActivity on its own.
        assertEquals(HowActivity.class.getName(), next(start()));

        ActivityController<HowActivity> guide = Robolectric.buildActivity(HowActivity.class).setup();
        HowActivity how = guide.get();
        // The guide pager holds two pages, and the knownBtn button finishes the guide.
        assertEquals(2, how.viewPager.getAdapter().getCount());
        how.findViewById(R.id.knownBtn).performClick();
        assertTrue(how.isFinishing());
        guide.pause().stop().destroy();
        // After destroy, the guide must no longer be in MyAPP.activityStack.
        assertFalse(MyAPP.activityStack.contains(how));

        MainActivity main = start();
        // The second MainActivity starts no guide.
        assertNull(next(main));
        // how_iv opens the guide on demand, and set_up_iv opens SettingUpActivity.
        main.how_iv.performClick();
        assertEquals(HowActivity.class.getName(), next(main));
        main.set_up_iv.performClick();
        assertEquals(SettingUpActivity.class.getName(), next(main));
    }

    @Test
    public void tabSwitchRecoloursTabsAndShowsDeleteOnlyOnDownloads() {
        // Turning off the first-start flag keeps the guide from launching over the screen.
        UserModel.getIntance().setFirst(false);
        MainActivity main = start();
        int selected = main.getColor(R.color.tab_selected);
        int unselected = main.getColor(R.color.tab_unselected);
        assertEquals(main.getString(R.string.home), tabText(main, 0).getText().toString());
        assertEquals(main.getString(R.string.downloads), tabText(main, 1).getText().toString());
        assertEquals(R.drawable.tab_home_sele, tabIcon(main, 0));
        assertEquals(R.drawable.tab_down_unsele, tabIcon(main, 1));
        assertEquals(selected, tabText(main, 0).getCurrentTextColor());
        assertEquals(unselected, tabText(main, 1).getCurrentTextColor());
        assertEquals(View.GONE, main.deleteIv.getVisibility());

        // Selecting the Downloads tab must move the pager and swap the colours and icons of both
        // tabs.
        main.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals(unselected, tabText(main, 0).getCurrentTextColor());
        assertEquals(selected, tabText(main, 1).getCurrentTextColor());
        assertEquals(R.drawable.tab_home_unsele, tabIcon(main, 0));
        assertEquals(R.drawable.tab_down_sele, tabIcon(main, 1));
        // The delete icon shows only while page 1 is current.
        assertEquals(View.VISIBLE, main.deleteIv.getVisibility());

        main.tabLayout.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(selected, tabText(main, 0).getCurrentTextColor());
        assertEquals(View.GONE, main.deleteIv.getVisibility());
    }

    private static int tabIcon(MainActivity main, int i) {
        ImageView icon = main.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_Iv);
        // getCreatedFromResId tells which drawable resource the icon was loaded from, since the
        // drawables themselves cannot be compared directly.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static TextView tabText(MainActivity main, int i) {
        return main.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_txt);
    }

    @Test
    public void fabToastsWithoutPinAppAndLaunchesItWhenInstalled() throws Exception {
        UserModel.getIntance().setFirst(false);
        MainActivity main = start();
        main.goFab.performClick();
        // With no matching package installed, the button only shows the first_install toast and
        // starts nothing.
        assertEquals(main.getString(R.string.first_install), ShadowToast.getTextOfLatestToast());
        assertNull(next(main));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.pinterest";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.pinterest";
        // Registers a fake installed package with a MAIN and LAUNCHER activity, so
        // getLaunchIntentForPackage can resolve it.
        shadowOf(main.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName("com.pinterest", "com.pinterest.Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        main.goFab.performClick();
        // With the package present, the same click starts its launcher activity.
        assertEquals(launcher.getClassName(), next(main));
    }
}
