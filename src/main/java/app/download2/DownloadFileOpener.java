/*
 * Opens a preview screen for a downloaded item: file type 1 starts PlayVideoActivity, type 2
 * starts PlayImageActivity, and any other type returns without starting anything. The bean travels
 * as a Serializable extra under the key "downloadBean", and the target activity must read it back
 * under that same key.
 */
package app.download2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalladex.pindown.act.preview.PlayImageActivity;
import com.jalladex.pindown.act.preview.PlayVideoActivity;
import com.jalladex.pindown.dbbean.DownloadBean;

public class DownloadFileOpener {

    public static void openPlayer(Context context, DownloadBean downloadBean) {
        Intent intent;
        Bundle bundle;
        if (downloadBean.getFileType() == 1) {
            intent = new Intent(context, PlayVideoActivity.class);
            bundle = new Bundle();
        } else if (downloadBean.getFileType() == 2) {
            intent = new Intent(context, PlayImageActivity.class);
            bundle = new Bundle();
        } else {
            return;
        }
        bundle.putSerializable("downloadBean", downloadBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
