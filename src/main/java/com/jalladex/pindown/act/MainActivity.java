/*
 * Hosts the main screen: a home page and a downloads page in a ViewPager with custom tab views,
 * plus toolbar icons that drive a delete-selection mode on the downloads page. onCreate registers
 * with EventBus, then builds the views, pager, listeners and tabs in that order, and finally
 * checks the first-run guide and consent. This activity posts enter-delete, select-all, shared-URL
 * and page-switch events, and it handles exit-delete and page-switch events itself. The mode and
 * all_sel fields are the state that every handler reads to decide which toolbar icon shows. Ads
 * start only after the User Messaging Platform reports that consent allows them.
 */
package com.jalladex.pindown.act;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.jalladex.pindown.R;
import com.jalladex.pindown.act.how.HowActivity;
import com.jalladex.pindown.mymodel.UserModel;

import ads.AdManager;

import event.EnterDeleteModeEvent;
import event.ExitDeleteModeEvent;
import event.SelectAllEvent;
import event.ShareUrlEvent;
import event.SwitchPageEvent;

import fragment.DownloadsFragment;
import fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import adapter.TitledFragmentPagerAdapter;

import base.BaseActivity;

import app.download2.LogUtil;
import utils.DownloadFileManager;
import utils.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public Toolbar toolbar;

    public ViewPager viewPager;
    public TabLayout tabLayout;

    /**
     * Index i of fragments is the page whose tab title is index i of tabTitles; setupTabs and
     * updateTabIcons walk tabTitles to reach each tab.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    public ImageView deleteIv, sele_all_iv, unseleAllIv, set_up_iv, how_iv;
    public FloatingActionButton goFab;
    // 3 while the downloads page is in delete-selection mode, 2 otherwise
    public int mode = 2;
    /**
     * True after a select-all tap has posted SelectAllEvent(true); the next tap posts false.
     * ExitDeleteModeEvent resets it to false.
     */
    public boolean all_sel = false;

    public ConsentInformation consentInformation;
    /**
     * Guards initAds, which can be reached both from initConsent and from the consent form
     * callback.
     */
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before any event can be posted and unregistered in onDestroy, so page-switch
        // and exit-delete events are handled only while this activity exists.
        EventBus.getDefault().register(this);
        findViews();
        setupToolbar();
        // setupViewPager must run before setupTabs, because setupWithViewPager creates the tabs
        // that setupTabs fetches with getTabAt.
        setupViewPager();
        setupListeners();
        setupTabs();
        showHowIfFirst();
        initConsent();
    }

    public final void findViews() {
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tabLl);
        deleteIv = findViewById(R.id.deleteIv);
        sele_all_iv = findViewById(R.id.sele_all_iv);
        unseleAllIv = findViewById(R.id.unseleAllIv);
        set_up_iv = findViewById(R.id.set_up_iv);
        how_iv = findViewById(R.id.how_iv);
        goFab = findViewById(R.id.goKSFBtn);
    }

    public final void setupToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    public final void setupViewPager() {
        HomeFragment homeFragment = new HomeFragment();
        DownloadsFragment downsFragment = new DownloadsFragment();
        fragments.add(homeFragment);
        fragments.add(downsFragment);
        tabTitles.add(getString(R.string.home));
        tabTitles.add(getString(R.string.downloads));
        // The adapter pairs each fragment with the title at the same index, and setupWithViewPager
        // takes tab labels from it.
        TitledFragmentPagerAdapter fragmentPagerAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // A limit equal to the page count (2) keeps both fragments alive while the other page is
        // showing, instead of letting them be destroyed.
        viewPager.setOffscreenPageLimit(tabTitles.size());
    }

    public final void setupListeners() {
        sele_all_iv.setOnClickListener(this);
        unseleAllIv.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        set_up_iv.setOnClickListener(this);
        how_iv.setOnClickListener(this);
        goFab.setOnClickListener(this);
        // Each page change recolors the tabs and re-derives the delete and select icons. The first
        // page's tab colors come from setupTabs calling updateTabIcons(0).
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override public void onPageScrollStateChanged(int state) { }

            @Override public void onPageSelected(int position) {
                updateTabIcons(position);
                updateDeleteVisibility(position);
            }
        });
    }

    public final void setupTabs() {
        // Precondition: one tab per title already exists from setupWithViewPager, because tabAt is
        // used without a null check.
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            View customView = View.inflate(this, R.layout.layout_tab, null);
            TextView tab_txt = customView.findViewById(R.id.tab_txt);
            tab_txt.setText(tabTitles.get(i));
            ImageView tabIv = customView.findViewById(R.id.tab_Iv);
            tabIv.setClickable(false);
            // Only the initial icons are set here; title colors are applied by the
            // updateTabIcons(0) call after the loop.
            if (i == 0) { tabIv.setImageDrawable(getDrawable(R.drawable.tab_home_sele)); }
            if (i == 1) { tabIv.setImageDrawable(getDrawable(R.drawable.tab_down_unsele)); }
            tabAt.setCustomView(customView);
        }
        updateTabIcons(0);
    }

    public final void initConsent() {
        // The request marks the user as not under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The refresh runs asynchronously. On success, the form is loaded and shown only if the
        // platform says one is required, and the flow ends in onConsentLoadError. On failure, the
        // error is only logged.
        consentInformation.requestConsentInfoUpdate(this, params, this::requestConsentForm, MainActivity::onConsentRequestError);
        // Checked right away as well, so ads can start at once when consent stored from an earlier
        // session already allows them, without waiting for the refresh.
        if (consentInformation.canRequestAds()) { initAds(); }
    }

    private void requestConsentForm() { UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, this::onConsentLoadError); }
    /**
     * Runs when the form flow ends, with a null error on success or when no form was needed. In
     * either case, ads start if consent now allows them.
     */
    private void onConsentLoadError(FormError formError) {
        if (formError != null) { LogUtil.log(String.format("loadAndShowError %s: %s", formError.getErrorCode(), formError.getMessage())); }
        if (consentInformation.canRequestAds()) { initAds(); }
    }

    /**
     * Static because it uses no activity state. It only logs, so after a failed refresh, ads start
     * only if the earlier canRequestAds check in initConsent passed.
     */
    public static void onConsentRequestError(FormError formError) { LogUtil.log(String.format("requestConsentError %s: %s", formError.getErrorCode(), formError.getMessage())); }

    // Initializes the ads SDK at most once.
    public final void initAds() {
        // getAndSet checks and marks in one atomic step, so a second caller returns even if two
        // calls arrive together.
        if (adsInitialized.getAndSet(true)) { return; }
        // The completion listener is empty, so nothing waits on the SDK finishing its startup.
        MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() { @Override public void onInitializationComplete(InitializationStatus initializationStatus) { } });
    }

    @Override public void onResume() {
        super.onResume();
        AdManager.getInstance().onActivityResumed(this);
        // Checked on every resume, so a URL stored by another component is picked up whenever this
        // screen returns to the front.
        handleSharedUrl();
    }

    public final void handleSharedUrl() {
        final String url = UserModel.getIntance().getShareUrl();
        // A null or empty stored URL does nothing.
        if (!TextUtils.isEmpty(url)) {
            Handler handler = new Handler();
            // The task runs 300 ms later on the main thread, because the Handler is created in
            // onResume. The stored URL is cleared only after both events are posted, so the next
            // resume does not post it again.
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    EventBus.getDefault().post(new ShareUrlEvent(url));
                    // Page 0 is the home page; this activity's own SwitchPageEvent subscriber
                    // performs the switch.
                    EventBus.getDefault().post(new SwitchPageEvent(0));
                    UserModel.getIntance().setShareUrl("");
                    LogUtil.log("shareUrl:" + url);
                }
            }, 300);
        }
    }

    /**
     * Example: on page 1 in mode 3, delete hides and select-all shows; on page 1 in mode 2, delete
     * shows and select-all hides; on page 0, both hide whatever the mode.
     */
    public final void updateDeleteVisibility(int position) {
        if (position == 1) {
            if (mode == 3) {
                deleteIv.setVisibility(View.GONE);
                sele_all_iv.setVisibility(View.VISIBLE);
                // The early return skips the final line, which would hide select-all again.
                return;
            } else {
                deleteIv.setVisibility(View.VISIBLE);
            }

        } else {
            deleteIv.setVisibility(View.GONE);
        }
        sele_all_iv.setVisibility(View.GONE);
    }

    public final void showHowIfFirst() {
        if (UserModel.getIntance().isFirst()) {
            Intent intent = new Intent(MainActivity.this, HowActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Recolors every tab's title to the selected or unselected color and swaps its icon. Icons
     * change only for position 0 or 1, matching the two pages built in setupViewPager.
     */
    public final void updateTabIcons(int position) {

        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            int colorId = position == i ? R.color.tab_selected : R.color.tab_unselected;
            int curColor = getResources().getColor(colorId);
            View rootView = tabAt.getCustomView();
            // A tab without a custom view gets a fresh layout_tab view, which is filled in and
            // attached. Otherwise, the existing view is updated in place by the same rules.
            if (rootView == null) {
                rootView = LayoutInflater.from(this).inflate(R.layout.layout_tab, null);
                TextView textview = rootView.findViewById(R.id.tab_txt);
                textview.setTextColor(curColor);
                ImageView tab_Iv = rootView.findViewById(R.id.tab_Iv);
                tab_Iv.setClickable(false);
                if (position == 0) {
                    if (i == 0) {
                        Drawable drawable = getDrawable(R.drawable.tab_home_sele);
                        tab_Iv.setImageDrawable(drawable);
                    } else if (i == 1) {
                        Drawable drawable = getDrawable(R.drawable.tab_down_unsele);
                        tab_Iv.setImageDrawable(drawable);
                    }
                }
                if (position == 1) {
                    if (i == 0) {
                        Drawable drawable = getDrawable(R.drawable.tab_home_unsele);
                        tab_Iv.setImageDrawable(drawable);
                    } else if (i == 1) {
                        Drawable drawable = getDrawable(R.drawable.tab_down_sele);
                        tab_Iv.setImageDrawable(drawable);
                    }
                }
                tabAt.setCustomView(rootView);
            } else {
                TextView textview = rootView.findViewById(R.id.tab_txt);
                textview.setTextColor(curColor);
                ImageView tab_Iv = rootView.findViewById(R.id.tab_Iv);
                tab_Iv.setClickable(false);
                if (position == 0) {
                    if (i == 0) {
                        Drawable drawable = getDrawable(R.drawable.tab_home_sele);
                        tab_Iv.setImageDrawable(drawable);
                    } else if (i == 1) {
                        Drawable drawable = getDrawable(R.drawable.tab_down_unsele);
                        tab_Iv.setImageDrawable(drawable);
                    }
                }
                if (position == 1) {
                    if (i == 0) {
                        Drawable drawable = getDrawable(R.drawable.tab_home_unsele);
                        tab_Iv.setImageDrawable(drawable);
                    } else if (i == 1) {
                        Drawable drawable = getDrawable(R.drawable.tab_down_sele);
                        tab_Iv.setImageDrawable(drawable);
                    }
                }
            }
        }
    }

    @Override public void onBackPressed() {
        // In delete mode on the downloads page, Back exits the mode and stays on the page. On any
        // other page except home, it goes to home. Only on home does it leave normally.
        if (viewPager.getCurrentItem() == 1 && mode == 3) {
            EventBus.getDefault().post(new ExitDeleteModeEvent());
        }else if(viewPager.getCurrentItem() != 0){
            viewPager.setCurrentItem(0);
            return;
        } else {
            super.onBackPressed();
        }

    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 20 is handled; results for other codes are ignored.
        switch (requestCode) {
            case 20:
                // Empty results, as when the request is interrupted, take neither path.
                if (grantResults.length > 0) {
                    List<String> permissionDenieds = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                            permissionDenieds.add(permissions[i]);
                    }
                    // A single denied permission sends the user down PermissionHelper's denial
                    // path. The stored callback's onGranted runs only when every permission was
                    // granted.
                    if (permissionDenieds.size() > 0) {
                        PermissionHelper.onPermissionsDenied(this);
                    } else {
                        PermissionHelper.callback.onGranted();
                    }
                }
                break;
        }
    }

    /**
     * Restores normal mode and re-derives the toolbar icons for whichever page is showing, whoever
     * posted the event. The checks are cleared with the mode, so select-all starts over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(ExitDeleteModeEvent event) {
        // Mode 2 is normal mode; updateDeleteVisibility then shows the delete icon again if the
        // downloads page is current.
        mode = 2;
        all_sel = false;
        sele_all_iv.setImageResource(R.drawable.icon_select_all);
        updateDeleteVisibility(viewPager.getCurrentItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(SwitchPageEvent event) {
        // Null events and negative positions are ignored.
        if (viewPager != null && event != null) {
            if (event.position >= 0) {
                viewPager.setCurrentItem(event.position);
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.set_up_iv:
                intent = new Intent(this, SettingUpActivity.class);
                startActivity(intent);
                break;
            case R.id.how_iv:
                intent = new Intent(this, HowActivity.class);
                startActivity(intent);
                break;
            // Example: with all_sel false, a tap shows the unselect-all icon, flips all_sel to
            // true and posts SelectAllEvent(true); the next tap shows select-all again and posts
            // false.
            case R.id.sele_all_iv:
                sele_all_iv.setVisibility(View.VISIBLE);
                deleteIv.setVisibility(View.GONE);
                int drawableId = all_sel ? R.drawable.icon_select_all : R.drawable.icon_unselect_all;
                sele_all_iv.setImageResource(drawableId);
                all_sel = !all_sel;

                EventBus.getDefault().post(new SelectAllEvent(all_sel));

                break;
            case R.id.deleteIv:
                // Mode 3 is the value that updateDeleteVisibility and onBackPressed check. The
                // downloads page learns of the change only through EnterDeleteModeEvent.
                mode = 3;
                sele_all_iv.setVisibility(View.VISIBLE);
                deleteIv.setVisibility(View.GONE);

                EventBus.getDefault().post(new EnterDeleteModeEvent());

                break;
            case R.id.goKSFBtn:
                // If the target app's package is not installed, a toast asks the user to install
                // it first and nothing is launched.
                if (!DownloadFileManager.isAppInstalled(this, "com.pinterest")) {
                    Toast.makeText(this, getString(R.string.first_install), Toast.LENGTH_SHORT).show();
                    return;
                }
                DownloadFileManager.launchApp(this, "com.pinterest");
                break;
        }
    }
}
