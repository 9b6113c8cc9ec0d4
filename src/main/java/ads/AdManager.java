/*
 * Shows an app-open ad through a single shared instance. Each call to onActivityResumed either
 * shows the ad already held or starts loading one, so the ad appears on a later resume, not on the
 * one that asked for it. isLoadingAd is set before AppOpenAd.load and cleared in both of its
 * callbacks. This lets only one request run at a time. A successful load stores the ad in
 * appOpenAd for the next resume.
 */
package ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jalladex.pindown.mymodel.UserModel;

import app.download2.LogUtil;

/**
 * App-open ad shown on return to the app. Each resume shows the ad loaded earlier, or requests
 * one for the next return. Does nothing while UserModel says no ads.
 */
public class AdManager {

    // Placeholder ad unit id; the real one replaces it before release.
    public static final String APP_OPEN_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AdManager mInstance;

    /**
     * The loaded ad that has not been shown yet, or null.
     */
    public AppOpenAd appOpenAd;
    /**
     * True from the moment a request is sent until one of its two callbacks runs.
     */
    public boolean isLoadingAd = false;

    public static AdManager getInstance() {
        if (mInstance == null) {
            synchronized (AdManager.class) {
                if (mInstance == null) {
                    mInstance = new AdManager();
                }
            }
        }
        return mInstance;
    }

    public void onActivityResumed(Activity activity) {
        if (!UserModel.getIntance().isShowAd()) {
            return;
        }
        if (appOpenAd != null) {
            // An ad is shown once: the reference is dropped, so the next resume requests a new one.
            AppOpenAd ad = appOpenAd;
            appOpenAd = null;
            ad.show(activity);
        } else {
            // With no ad held, this resume shows nothing; the ad, if it loads, waits for the next
            // resume.
            loadAd(activity);
        }
    }

    public final void loadAd(Activity activity) {
        // One request at a time.
        if (isLoadingAd) {
            return;
        }
        isLoadingAd = true;
        // The application context is passed, so the pending request holds no reference to the
        // activity that started it.
        AppOpenAd.load(activity.getApplicationContext(), APP_OPEN_AD_UNIT_ID, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                appOpenAd = ad;
                // The flag must be cleared in both callbacks; otherwise every later loadAd would
                // return early.
                isLoadingAd = false;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // After a failure appOpenAd stays null, so the next resume sends a new request.
                isLoadingAd = false;
                LogUtil.log(String.format("appOpenAd load failed %s: %s", loadAdError.getCode(), loadAdError.getMessage()));
            }
        });
    }
}
