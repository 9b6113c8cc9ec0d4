// Stand-in for the User Messaging Platform's ConsentRequestParameters (no consent service here):
// built and passed along, never sent anywhere.
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {
        /**
         * The flag is dropped here, whereas the SDK sends it with the consent request.
         */
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
