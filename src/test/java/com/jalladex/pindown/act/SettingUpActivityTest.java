/*
 * Exercises the settings screen: the shown version, download folder and language, the language
 * dialog and restart, the policy, feedback and share rows, the rate dialog and the banner ad. Many
 * checks compare exact strings, so they depend on the build's versionName, resource texts and
 * package name. The rate dialog is measured and laid out by hand so its stars have positions, and
 * a star is chosen by sending one ACTION_UP touch.
 */
package com.jalladex.pindown.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.jalladex.pindown.AppTestCase;
import com.jalladex.pindown.R;
import com.jalladex.pindown.mymodel.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import dialog.RateDialog;
import prefs.PrefsHelper;

public class SettingUpActivityTest extends AppTestCase {

    /**
     * Expected share text and store address for this package.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.jalladex.pindown";

    private static SettingUpActivity start() {
        return Robolectric.buildActivity(SettingUpActivity.class).setup().get();
    }

    @Test
    public void showsVersionFolderAndLanguage() {
        SettingUpActivity activity = start();
        // The version text joins the version string resource, a full-width colon and the
        // versionName, which is expected to be 1.0.
        assertEquals(activity.getString(R.string.version) + "：1.0", activity.versionTv.getText().toString());
        // The folder shown by default.
        assertEquals("/storage/emulated/0/Download/PinterestSaver", activity.downloadLocTv.getText().toString());
        // The language shown by default.
        assertEquals("English", activity.languageTv.getText().toString());
    }

    @Test
    public void choosingLanguageStoresItRestartsAndShowsIt() {
        SettingUpActivity activity = start();
        activity.languageRl.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks row 5 of the language list; the test expects the string "5" to be stored, and
        // German labels to follow.
        dialog.getListView().performItemClick(null, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // Choosing a language closes the dialog, finishes this screen and starts MainActivity with
        // CLEAR_TASK.
        assertTrue(activity.isFinishing());
        assertEquals("5", PrefsHelper.getInstance().getString("language", "0"));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The restarted MainActivity must already show the home tab in the chosen language.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TextView home = main.tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_txt);
        assertEquals("Start", home.getText().toString());
        // A new settings screen reads the stored language and shows its name.
        assertEquals("Deutsch", start().languageTv.getText().toString());
    }

    @Test
    public void storedLanguageIsAppliedAtNextStart() {
        // Writing the preference and rerunning UserModel.init mimics a later start with that
        // choice saved.
        PrefsHelper.getInstance().putString("language", "5");
        UserModel.getIntance().init();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView home = main.tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_txt);
        assertEquals("Start", home.getText().toString());
    }

    @Test
    public void rowsOpenPolicyFeedbackMailAndShare() {
        SettingUpActivity activity = start();
        activity.policyLl.performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.feedback.performClick();
        assertMail(activity);

        activity.shareapp.performClick();
        // The share row starts a chooser; the actual send intent sits inside it as EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void assertMail(SettingUpActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail must be a SENDTO to the feedback address, with a subject made of the app name,
        // a hyphen and the feedbacks string.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@jalladex.com", mail.getDataString());
        assertEquals(activity.getString(R.string.app_name) + "-" + activity.getString(R.string.feedbacks),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateDialogSendsHighRatingsToStoreAndLowOnesToMail() {
        SettingUpActivity activity = start();

        RateDialog dialog = openRateDialog(activity);
        dialog.submitTv.performClick();
        // Submitting with no star chosen must leave the dialog open and start nothing.
        assertTrue("no star chosen keeps it open", dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A 5-star rating must close the dialog and open the store page with ACTION_VIEW.
        touchStar(dialog, dialog.rateStars.star5);
        assertEquals(5, dialog.rateStars.getRatedVal());
        dialog.submitTv.performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());

        dialog = openRateDialog(activity);
        // A 2-star rating goes to the feedback mail instead.
        touchStar(dialog, dialog.rateStars.star2);
        assertEquals(2, dialog.rateStars.getRatedVal());
        dialog.submitTv.performClick();
        assertFalse(dialog.isShowing());
        assertMail(activity);
    }

    private static RateDialog openRateDialog(SettingUpActivity activity) {
        activity.fiveStars.performClick();
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        View decor = dialog.getWindow().getDecorView();
        // Measures at exactly 1000 px wide and at most 1000 px tall, so the stars get real bounds
        // before a touch is aimed at them.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        return dialog;
    }

    private static void touchStar(RateDialog dialog, View star) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal. x is halfway between the star's left and right
        // edges, and y is half the rating bar's height.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                (star.getLeft() + star.getRight()) / 2f, dialog.rateStars.getHeight() / 2f, 0);
        dialog.rateStars.dispatchTouchEvent(up);
        // Recycled after dispatch, because obtain takes the event from a shared pool.
        up.recycle();
    }

    @Test
    public void bannerShowsOnlyWhileAdsAreOn() {
        ActivityController<SettingUpActivity> controller = Robolectric.buildActivity(SettingUpActivity.class).setup();
        SettingUpActivity activity = controller.get();
        // After setup, fl_ads must hold exactly one child, an AdView.
        assertEquals(1, activity.fl_ads.getChildCount());
        assertTrue(activity.fl_ads.getChildAt(0) instanceof AdView);

        UserModel.getIntance().setShowAd(false);
        // With ads turned off, a pause and resume must empty the container, so the banner is
        // checked again on resume.
        controller.pause().resume();
        assertEquals(0, activity.fl_ads.getChildCount());
    }
}
