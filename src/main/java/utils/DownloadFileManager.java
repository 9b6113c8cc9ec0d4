/*
 * Static helpers for actions that leave the app or touch saved downloads: checking and launching
 * other packages, opening mail and share choosers, restarting on MainActivity, and sharing or
 * deleting a downloaded file. A saved file's path is always built as filePath, the separator, then
 * fileName from its DownloadBean. delete removes the file first, then the database row, then the
 * media-store entry.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jalladex.pindown.MyAPP;
import com.jalladex.pindown.R;
import com.jalladex.pindown.act.MainActivity;
import com.jalladex.pindown.database.DownloadRepository;
import com.jalladex.pindown.dbbean.DownloadBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import event.ExitDeleteModeEvent;

/**
 * Other apps, mail, sharing, restart, and the saved files with their media-store entries.
 */
public class DownloadFileManager {

    /**
     * A missing package shows up only as NameNotFoundException, so the catch is the "not
     * installed" answer.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // Null when the package is absent or has no launcher activity; then nothing starts and the
        // caller gets no signal.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static String getVersionName(Context context) {
        try {
            // Reads this app's own versionName; the empty string is returned only if the package
            // manager cannot find the app itself.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void sendFeedback(Context context, String subject) {
        // SENDTO with a mailto URI limits the chooser to mail apps; the recipient comes from the
        // feedback_email string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.feedback)));
        } catch (ActivityNotFoundException e) {
            // With no app able to handle the chooser, the error is only printed and the call
            // returns normally.
            e.printStackTrace();
        }
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the store listing address built from this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser wraps the send intent, so the user picks the target app on every share.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)));
    }

    /**
     * Starts a fresh MainActivity in a new task and finishes the other screens, so a changed
     * language shows everywhere.
     */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the task before MainActivity
        // starts, so it comes up as the only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // Runs after startActivity, so the new MainActivity is already requested before the old
        // screens are finished.
        MyAPP.getInstance().finishOtherActivities(activity);
    }

    // Shares the saved file: fileType 1 is a video, anything else an image.
    public static void share(Activity activity, DownloadBean bean) {
        File file = new File(bean.getFilePath() + File.separator + bean.getFileName());
        // The authority must match the FileProvider declared as packageName plus ".fileprovider";
        // a file outside its configured paths makes getUriForFile throw IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(bean.getFileType() == 1 ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The receiving app gets read access to the content URI only through this flag.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title leaves the chooser heading to the system.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Deletes the file, its record and its media-store entry, then posts ExitDeleteModeEvent so
     * the Downloads page drops the row.
     */
    public static void delete(Activity activity, DownloadBean bean) {
        String path = bean.getFilePath() + File.separator + bean.getFileName();
        // The result of delete is ignored; if the file is still there, removeRecord below finds it
        // and keeps the media-store row.
        new File(path).delete();
        DownloadRepository.getInstance().delete(bean);
        // Must come after the file delete, because removeRecord acts only once the file is gone.
        removeRecord(activity, path);
        // Posted whether or not the file was removed, since the database record is deleted either
        // way.
        EventBus.getDefault().post(new ExitDeleteModeEvent());
    }

    // Drops the media-store entry of a file that no longer exists.
    public static void removeRecord(Context context, String path) {
        if (!new File(path).exists()) {
            try {
                // Matches the entry by its absolute DATA path in the external Files table; any
                // error from the resolver is printed and swallowed.
                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void notifyFileAdded(Context context, String path) {
        // Asks the media scanner to index the file with no callback, so the call returns before
        // the scan ends; the null mime type lets the scanner infer it.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
