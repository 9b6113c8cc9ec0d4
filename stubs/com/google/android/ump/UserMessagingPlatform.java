// Stand-in for the User Messaging Platform (no consent service here): the consent form is never
// required, so loadAndShowConsentFormIfRequired shows nothing and calls the listener with null
// (no error).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {

    public static ConsentInformation getConsentInformation(Context context) {
        // A new object is returned on each call, whereas the SDK hands back one shared instance.
        return new ConsentInformation();
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
