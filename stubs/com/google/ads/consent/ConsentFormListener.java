package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's form listener: c() is told the form loaded, d() that it opened.
 */
public abstract class ConsentFormListener {
    public void c() {
    }

    public void d() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String errorDescription) {
    }
}
