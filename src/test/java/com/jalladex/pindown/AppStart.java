/*
 * Runs the app under Robolectric on a 360 by 640 dp xhdpi screen and reports what appears. start
 * takes the launcher intent from the package manager, optionally rewrites it as a text share aimed
 * at the same activity, resumes that activity and runs two seconds of main-looper time. It then
 * saves the window as a PNG, prints every visible non-empty text, repeats this for a showing
 * dialog, and names the next activity the screen started.
 */
package com.jalladex.pindown;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start here (not a test): Robolectric creates MyAPP and launches the manifest's launcher
 * activity, or, with -Dshare=LINK, the same activity as the target of that shared text. It writes a
 * screenshot of the window to target/screenshot.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Empty by default, which keeps the plain launcher intent.
        String share = System.getProperty("share", "");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (!share.isEmpty()) {
            // setClassName with the launcher's class targets the activity explicitly, so no
            // intent-filter lookup is needed for ACTION_SEND.
            intent = new Intent(Intent.ACTION_SEND).setClassName(RuntimeEnvironment.getApplication(), intent.getComponent().getClassName())
                    .setType("text/plain").putExtra(Intent.EXTRA_TEXT, share);
        }
        // The class is loaded from the intent's component, so whichever activity the manifest
        // names as launcher gets built without being named here.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, post-create, resume and visible, so the views are laid out
        // before they are drawn.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Advances the paused main looper's clock, running delayed posts that fall due within two
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View decor = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes the drawing produce real pixels; a decor view of zero width
        // or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (screenshot: " + png.getAbsolutePath() + ")");
        printTexts(decor);
        // Only the most recent dialog is checked; earlier dialogs are not printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        // peek leaves the intent queued, unlike getNextStartedActivity, which removes it.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("== started next: " + next.getComponent().getShortClassName());
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields extend TextView, so their labels print too; the walk is
        // depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
