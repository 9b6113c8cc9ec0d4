/*
 * Base activity that sets up every screen in a fixed order. It applies the stored language before
 * the activity builds its views. It then records the activity in MyAPP's stack and removes it
 * again on destroy. Shared text is captured from both the starting intent and any later intent. It
 * is put in UserModel, where a screen can read it once the activity resumes. A helper also
 * switches the status-bar icon colour.
 */
package base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalladex.pindown.MyAPP;
import com.jalladex.pindown.mymodel.UserModel;

import app.download2.LanguageUtils;

/**
 * Base of every screen: applies the stored language, registers the activity with MyAPP while it
 * lives and keeps text shared to the app for MainActivity's handleSharedUrl.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super and setContentView, so the chosen language shows in this screen's views.
        LanguageUtils.applyLanguage(this, UserModel.getIntance().getLanguage());
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, so the activity is already set up when it goes on the stack.
        MyAPP.getInstance().pushActivity(this);
        // A recreated activity still holds the old intent; its text was taken the first time.
        if (savedInstanceState == null) {
            takeSharedText(getIntent());
        }
    }

    // A destroyed screen leaves MyAPP's stack, so the stack holds no dead activity.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity through the static activityStack field directly.
        MyAPP.activityStack.remove(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent rather than the one that
        // first started the activity.
        setIntent(intent);
        takeSharedText(intent);
    }

    // Stores shared text (ACTION_SEND, text/plain) before onResume, where MainActivity reads it.
    public void takeSharedText(Intent intent) {
        // All three checks must hold; a send with any other MIME type, or any other action, is
        // ignored.
        if (intent != null && Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(text)) {
                // Empty or missing text leaves any link stored earlier in place.
                UserModel.getIntance().setShareUrl(text);
            }
        }
    }

    /**
     * true: light status bar with dark icons; false: light icons for a dark bar. API 23+ only.
     */
    public void setStatusBarLight(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // The current flags are read and only the light-status-bar bit is changed, so other
            // system-UI flags set elsewhere are kept.
            int flags = decorView.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
