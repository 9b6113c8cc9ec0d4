/*
 * Dialog that turns a star rating into one action when submit is tapped. The value comes from
 * RateStarsLayout.getRatedVal. A value of 4 or more opens the store page for the app's package.
 * Any other value from 1 upward opens feedback through DownloadFileManager.sendFeedback. The
 * dialog closes after either action.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalladex.pindown.R;
import com.jalladex.pindown.myview.RateStarsLayout;

import utils.DownloadFileManager;

/**
 * Asks for a star rating. 4 or 5 stars open the app's store page, 1 to 3 open the feedback mail,
 * and submitting with no star chosen keeps the dialog open.
 */
public class RateDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept because the dialog's actions need an Activity to start intents and read strings.
     */
    public Activity activity;
    public RateStarsLayout rateStars;
    public TextView submitTv;

    public RateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; a window feature cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        rateStars = findViewById(R.id.rateStars);
        submitTv = findViewById(R.id.submitTv);
        submitTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int ratedVal = rateStars.getRatedVal();
        // 0 means no star has been chosen yet.
        if (ratedVal == 0) {
            return;
        }
        // Example: 4 or 5 opens the store page, while 1, 2 or 3 go to feedback.
        if (ratedVal >= 4) {
            openStorePage();
        } else {
            // Same subject as the settings screen's feedback row: "<app_name>-<feedbacks>".
            DownloadFileManager.sendFeedback(activity, activity.getString(R.string.app_name) + "-" + activity.getString(R.string.feedbacks));
        }
        // Dismissed after either action, including when the store page fails to open.
        dismiss();
    }

    public final void openStorePage() {
        // The page is chosen by this app's own package name, so a build with another package opens
        // its own page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
