// Stand-in for the Google Mobile Ads SDK's banner AdView (no ad service here): an empty
// FrameLayout that shows nothing; loadAd fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size is dropped here; the SDK's AdView keeps it and returns it from getAdSize.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}
