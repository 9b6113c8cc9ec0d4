/*
 * Places one banner ad in a given FrameLayout through a single shared instance. Each show call
 * first destroys the banner held before and empties the frame. It then adds and loads a new
 * AdView, unless ads are turned off. destroy is also what a screen calls to release the banner
 * when it goes away.
 */
package ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalladex.pindown.mymodel.UserModel;

/**
 * Holds the one banner ad. show() replaces whatever the frame held with a fresh banner, or leaves
 * it empty while UserModel says no ads; destroy() releases the banner.
 */
public class BannerAdManager {

    // Placeholder ad unit id; the real one replaces it before release.
    public static final String BANNER_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    private static BannerAdManager mInstance;

    /**
     * The banner most recently put in a frame, or null once destroyed or when ads are off.
     */
    public AdView adView;

    public static BannerAdManager getInstance() {
        if (mInstance == null) {
            synchronized (BannerAdManager.class) {
                if (mInstance == null) {
                    mInstance = new BannerAdManager();
                }
            }
        }
        return mInstance;
    }

    public void show(Activity activity, FrameLayout frame) {
        // The banner from an earlier show is released before a new one replaces it.
        destroy();
        frame.removeAllViews();
        // The frame is emptied even when ads are off, so no banner from an earlier call stays
        // visible.
        if (!UserModel.getIntance().isShowAd()) {
            return;
        }
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        frame.addView(adView);
        // The request starts after the view is in the frame, with its size and unit id already
        // set.
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
