/*
 * Plays one downloaded video in a Jzvd-based player from a DownloadBean passed as the
 * "downloadBean" serializable extra. onCreate binds the player view first, because playVideo
 * dereferences it, then starts playback and only afterwards styles the system bars. playVideo
 * prefers the local file and falls back to the download URL, and it shows the thumbnail as the
 * poster. It closes the screen with a failure toast when the bean is missing or any step throws.
 * The player's own back action and the hardware back key both close the screen, and pausing
 * releases every Jzvd player.
 */
package com.jalladex.pindown.act.preview;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalladex.pindown.R;
import com.jalladex.pindown.dbbean.DownloadBean;
import com.jalladex.pindown.myview.VideoJzvdStd;

import java.io.File;

import com.bumptech.glide.Glide;
import app.download2.LogUtil;
import listener.PlayerBackListener;
import base.BaseActivity;

/**
 * <p>
 * description：播放单个视频
 */
public class PlayVideoActivity extends BaseActivity {


    public VideoJzvdStd videoView;
    public DownloadBean downloadBean;

    /**
     * Thumbnail URL taken from the bean, used as the player's poster and written to the log.
     */
    public String videoCover;

    /**
     * Paints the status and navigation bars black on Lollipop and later; any exception is only
     * printed, so playback is not affected.
     */
    public final void setupStatusBar() {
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

    //播放视频
    public final void playVideo() {

        try {
            Bundle bundle = getIntent().getExtras();
            // No extras means nothing to play, so the screen closes without a toast.
            if (bundle == null) {
                finish();
                return;
            }
            downloadBean = (DownloadBean) bundle.getSerializable("downloadBean");
            if (downloadBean == null) {
                Toast.makeText(this, getString(R.string.player_failed), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            videoCover = downloadBean.getDownloadThumb();
            LogUtil.log("mVideoCover:" + videoCover);

            // Path is directory, separator and file name. When no file exists there, the player is
            // given the remote URL instead.
            String fp = downloadBean.getFilePath() + File.separator + downloadBean.getFileName();

            File file = new File(fp);

            String videoPath;

            if (file.exists()) {
                videoPath = file.getAbsolutePath();
            } else {
                videoPath = downloadBean.getDownloadUrl();
            }

            videoView.setUp(videoPath
                    , "");

            videoView.startVideo();
            // Lets the player's own back control close the activity, the same as the hardware back
            // key.
            videoView.setPalyerBackListener(new PlayerBackListener() {
                @Override
                public void onBack() {
                    finish();
                }
            });

            Glide.with(this).load(videoCover).into(videoView.posterImageView);


        } catch (Exception e) {

            // Any exception from reading the extra, setting up the player or loading the poster
            // lands here, so the user sees the failure toast and the screen closes.
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.player_failed), Toast.LENGTH_SHORT).show();

            finish();
        }


    }

    public final void initViews() {

        videoView = findViewById(R.id.videoJzvdStd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_video);
        initViews();
        playVideo();
        setupStatusBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases every Jzvd player, including this one, whenever the screen is paused.
        cn.jzvd.Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                finish();//按下的如果是BACK
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
