/*
 * An AlertDialog builder that applies the app's DialogLanguageTheme style to the dialogs it
 * builds.
 */
package download;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.jalladex.pindown.R;

public class ThemedDialogBuilder extends AlertDialog.Builder {
    public ThemedDialogBuilder(Context context) {
        super(context, R.style.DialogLanguageTheme);
    }
}
