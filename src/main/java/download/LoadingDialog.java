/*
 * Modal progress dialog that the user can close neither with back nor with an outside tap.
 * Whatever code created it must call dismiss. It shows dialog_loading with no title, over a
 * transparent window background.
 */
package download;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.jalladex.pindown.R;

/**
 * Small modal progress shown while a parse runs. It cannot be cancelled by the user; the owner
 * dismisses it when the work ends.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        // Turns off back-key cancel; the next line turns off cancel on an outside tap.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, since a window feature cannot be
        // added after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        Window window = getWindow();
        if (window != null) {
            // Clears the default dialog frame, so only the layout's own shapes are drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
