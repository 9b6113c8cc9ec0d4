/*
 * Settings screen that shows the download folder, current language and app version, and routes
 * each row tap to an action: closing, language choice, privacy policy, rating dialog, feedback or
 * sharing. initViews must run before bindClickListeners, because the listeners attach to the views
 * it finds. Choosing a language applies it, restarts the app and finishes this screen. A banner ad
 * is shown into fl_ads on every resume and destroyed together with the activity.
 */
package com.jalladex.pindown.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalladex.pindown.R;
import com.jalladex.pindown.mymodel.UserModel;

import ads.BannerAdManager;

import dialog.RateDialog;
import download.ThemedDialogBuilder;

import base.BaseActivity;

import utils.DownloadFileManager;
import app.download2.LanguageUtils;

public class SettingUpActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backFinish;
    public FrameLayout fl_ads;
    public RelativeLayout languageRl, policyLl, fiveStars, feedback, shareapp;
    public TextView versionTv, downloadLocTv, languageTv;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_up);
        initViews();
        bindClickListeners();
    }

    public final void initViews() {
        backFinish = findViewById(R.id.back_finish_iv);
        fl_ads = findViewById(R.id.fl_ads);
        languageRl = findViewById(R.id.language_opt);
        policyLl = findViewById(R.id.policypolicy);
        fiveStars = findViewById(R.id.fiveStars);
        feedback = findViewById(R.id.feedback);
        shareapp = findViewById(R.id.shareapp);
        versionTv = findViewById(R.id.versionTv);
        downloadLocTv = findViewById(R.id.downloadLocTv);
        languageTv = findViewById(R.id.languageTv);

        // The folder text is a fixed string set here, not computed by this screen.
        downloadLocTv.setText("/storage/emulated/0/Download/PinterestSaver");
        languageTv.setText(LanguageUtils.getCurrentLanguageName(this));
        // The label and version are joined by a full-width colon with no spaces.
        versionTv.setText(getString(R.string.version)+"："+DownloadFileManager.getVersionName(this));
    }

    public final void bindClickListeners() {
        backFinish.setOnClickListener(this);
        languageRl.setOnClickListener(this);
        policyLl.setOnClickListener(this);
        fiveStars.setOnClickListener(this);
        feedback.setOnClickListener(this);
        shareapp.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_finish_iv:
                finish();
                break;
            case R.id.language_opt:
                showLanguageDialog();
                break;
            case R.id.policypolicy:
                Intent intent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
            case R.id.fiveStars:
                showRateDialog();
                break;
            case R.id.feedback:
                // The string passed to sendFeedback is the app name, a hyphen, then the feedback
                // label; for example, name "A" and label "B" give "A-B".
                String name = getString(R.string.app_name);
                String feed = getString(R.string.feedbacks);
                String feedback = name + "-" + feed;
                DownloadFileManager.sendFeedback(this, feedback);
                break;
            case R.id.shareapp:
                DownloadFileManager.shareApp(this);
                break;
        }
    }

    // Applies the chosen language, then restarts the app.
    public final void showLanguageDialog() {
        // Any exception while building or showing the dialog is printed and swallowed, leaving the
        // screen unchanged.
        try {
            // The checked item is the stored language index, and which is passed to applyLanguage
            // unchanged, so the order of languageNames must match those indexes.
            new ThemedDialogBuilder(this).setSingleChoiceItems(LanguageUtils.languageNames, UserModel.getIntance().getLanguage(), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    // The language is applied before restartApp is called; finish then removes
                    // this screen from the stack.
                    LanguageUtils.applyLanguage(SettingUpActivity.this, which);
                    dialog.dismiss();
                    DownloadFileManager.restartApp(SettingUpActivity.this);
                    finish();
                }
            }).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void showRateDialog() {
        RateDialog ratingDialog = new RateDialog(this);
        ratingDialog.show();
    }

    @Override public void onDestroy() {
        // Destroyed before super.onDestroy; this pairs with the show call in onResume.
        BannerAdManager.getInstance().destroy();
        super.onDestroy();
    }

    @Override public void onResume() {
        super.onResume();
        // Called on every resume, so returning here from another screen, such as the privacy
        // policy, shows the banner into fl_ads again.
        BannerAdManager.getInstance().show(this, fl_ads);
    }
}
