// Stand-in for the User Messaging Platform's ConsentForm (no consent service here): only the
// dismissed-listener type.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
