// Stand-in for the Google Mobile Ads SDK's AdSize (no ad service here): only the BANNER constant.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
