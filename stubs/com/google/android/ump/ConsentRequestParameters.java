/*
 * Stand-in for Google's User Messaging Platform (consent): the parameters of a consent request.
 * With no consent service here, none of them changes the answer.
 */
package com.google.android.ump;

public class ConsentRequestParameters {

    public static final class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
