package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for the consent SDK's consent information. There is no consent server here: it answers
 * from what it holds, UNKNOWN and outside the EEA until set otherwise.
 */
public class ConsentInformation {
    private static ConsentInformation instance;

    private final Context context;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean inEea;
    private String updateError;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    /**
     * One instance an application.
     */
    public static synchronized ConsentInformation getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new ConsentInformation(application);
        }
        return instance;
    }

    /**
     * Answers synchronously from the held state, whereas the SDK asks its server and answers
     * later.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        for (String publisherId : publisherIds) {
            if (publisherId == null || publisherId.isEmpty()) {
                listener.onFailedToUpdateConsentInfo("Invalid publisher id.");
                return;
            }
        }
        if (updateError != null) {
            listener.onFailedToUpdateConsentInfo(updateError);
            return;
        }
        listener.onConsentInfoUpdated(consentStatus);
    }

    /**
     * Whether the request comes from the EEA or from a place that is not known.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return inEea;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    public void setLocationInEea(boolean inEea) {
        this.inEea = inEea;
    }

    /**
     * Makes the updates fail with this error, as the consent server would when it cannot answer;
     * null lets them through again.
     */
    public void setUpdateError(String updateError) {
        this.updateError = updateError;
    }
}
