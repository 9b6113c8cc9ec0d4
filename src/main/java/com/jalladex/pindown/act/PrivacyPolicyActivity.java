/*
 * Screen that shows a fixed layout holding the privacy policy. Its only logic closes the screen
 * from the back icon.
 */
package com.jalladex.pindown.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalladex.pindown.R;

import base.BaseActivity;

/**
 * Shows the privacy policy text from the layout. The back icon closes the screen.
 */
public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backFinishIv;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        backFinishIv = findViewById(R.id.back_finish_iv);
        // The activity itself is the click listener, so onClick must tell views apart by id.
        backFinishIv.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.back_finish_iv) {
            // Closing the screen also runs BaseActivity.onDestroy, which takes it off MyAPP's
            // stack.
            finish();
        }
    }
}
