/*
 * A JzvdStd player that keeps its back button visible in normal (non-full-screen) mode. Taps on
 * that button go to a PlayerBackListener set by the hosting screen. All other clicks go to JzvdStd
 * as usual.
 */
package com.jalladex.pindown.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;
import listener.PlayerBackListener;

/**
 * JzvdStd whose back button is handed to the screen that shows it, through the listener.
 */
public class VideoJzvdStd extends JzvdStd {

    /**
     * Null until setPalyerBackListener is called.
     */
    public PlayerBackListener listener;

    public VideoJzvdStd(Context context) {
        super(context);
    }

    public VideoJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPalyerBackListener(PlayerBackListener listener) {
        this.listener = listener;
    }

    /**
     * JzvdStd hides the back button outside full screen; here it stays, so the listener can be
     * reached.
     */
    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a back tap falls through to JzvdStd's own handling, like any other
        // click.
        if (v.getId() == cn.jzvd.R.id.back && listener != null) {
            listener.onBack();
        } else {
            super.onClick(v);
        }
    }
}
