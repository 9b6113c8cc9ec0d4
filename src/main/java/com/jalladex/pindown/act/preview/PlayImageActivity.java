/*
 * Displays one saved image full screen from a DownloadBean passed as the "downloadBean"
 * serializable extra. onCreate finishes at once when there are no extras. Otherwise it loads the
 * image with Glide from the local file when that file exists and from the download URL when it
 * does not, then paints the status and navigation bars black on Lollipop and later. The back key
 * closes the screen directly, and pausing releases any player managed by Jzvd.
 */
package com.jalladex.pindown.act.preview;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.jalladex.pindown.R;
import com.jalladex.pindown.dbbean.DownloadBean;
import com.jalladex.pindown.myview.ZoomCustomImageView;

import java.io.File;

import com.bumptech.glide.Glide;
import base.BaseActivity;

public class PlayImageActivity extends BaseActivity {

    public DownloadBean downloadBean;
    public ZoomCustomImageView playImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_image);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        downloadBean = (DownloadBean) bundle.getSerializable("downloadBean");
        playImageView = findViewById(R.id.playImage);
        if (downloadBean != null) {
            // The local location is directory plus separator plus name, so filePath "/sdcard/Pins"
            // and fileName "a.jpg" give "/sdcard/Pins/a.jpg". A null part becomes the text "null",
            // the file then does not exist, and the URL branch is taken.
            String fp = downloadBean.getFilePath() + File.separator + downloadBean.getFileName();

            File file = new File(fp);

            if (file.exists()) {
                Glide.with(this).load(fp).into(playImageView);
            } else {
                Glide.with(this).load(downloadBean.getDownloadUrl()).into(playImageView);
            }
        } else {
            finish();
        }

        // Failures while styling the window are only printed, so the image stays on screen.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.black));
                //底部导航栏
                window.setNavigationBarColor(getResources().getColor(R.color.black));
                setStatusBarLight(false);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every Jzvd player whenever this screen leaves the foreground.
        cn.jzvd.Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            // finish() closes the screen, and returning true marks the key as handled.
            case KeyEvent.KEYCODE_BACK:
                finish();//按下的如果是BACK
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
