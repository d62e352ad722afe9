package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

/**
 * Stand-in for the consent SDK's consent form. No form is drawn: showing it closes it at once with
 * the status that ConsentInformation holds.
 */
public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
    }

    /**
     * Loads the form, then tells the listener it loaded.
     */
    public void load() {
        listener.onConsentFormLoaded();
    }

    /**
     * Shows the form: the listener is told it opened, then that it closed.
     */
    public void show() {
        listener.onConsentFormOpened();
        // Ad-free is always reported as false here, while the SDK's form reports the user's
        // choice.
        listener.onConsentFormClosed(ConsentInformation.getInstance(context).getConsentStatus(), false);
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Offers non-personalized ads on the form.
         */
        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        /**
         * Offers personalized ads on the form.
         */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
