package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import ads.AdLoadCallback;
import ads.FullScreenContentCallback;
import ads.ResponseInfo;

import app.ads.appopen.AppOpenAd;

/**
 * Stand-in for the ad SDK's app-open loader. There is no ad server here: a load with an ad unit
 * id answers with a blank ad, and one without fails.
 */
public final class em {
    private final String adUnitId;
    private final AdLoadCallback loadCallback;

    public em(Context context, String adUnitId, Bundle requestData, int orientation, AdLoadCallback loadCallback) {
        this.adUnitId = adUnitId;
        this.loadCallback = loadCallback;
    }

    public void a() {
        if (adUnitId.isEmpty()) {
            loadCallback.onAdFailedToLoad("Invalid ad unit id.");
            return;
        }
        loadCallback.onAdLoaded(new BlankAd(adUnitId));
    }

    /**
     * Shows nothing, and reports itself shown and then dismissed.
     */
    static final class BlankAd extends AppOpenAd {
        private final String adUnitId;
        private FullScreenContentCallback callback;

        BlankAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            Log.i("em", "Blank ad shown: " + adUnitId);
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        }

        @Override
        public ResponseInfo getResponseInfo() {
            return new ResponseInfo();
        }
    }
}
