package com.calleza.hindiringtones;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import ads.AdRequest;
import ads.FullScreenContentCallback;

import app.ads.appopen.AppOpenAd;

import com.google.android.gms.ads.AdView;

import prefs.ConsentPrefs;

/**
 * Loads the banners, the app-open ad shown as the splash screen ends and the full-screen ad shown
 * as the set screen closes, each with the consent the user gave.
 */
public class AdManager {
    private AppOpenAd appOpenAd;
    private AppOpenAd fullScreenAd;

    /**
     * A request is non-personalized ("npa" = "1") unless consent allows personalized ads.
     */
    AdRequest buildRequest(Context context) {
        Bundle extras = new Bundle();
        // A missing consent key reads as false, so requests are non-personalized by default.
        if (!ConsentPrefs.getBoolean(ConsentPrefs.KEY_PERSONALIZED_ADS, false, context)) {
            extras.putString("npa", "1");
        }
        return new AdRequest(extras);
    }

    public void loadBanner(Activity activity, AdView adView) {
        adView.loadAd(buildRequest(activity));
    }

    void loadAppOpenAd(Context context) {
        AppOpenAd.load(context, context.getString(R.string.app_open_ad_unit), buildRequest(context),
                new AppOpenAd.LoadCallback() {
                    @Override
                    public void onAdLoaded(Object ad) {
                        // This replaces any earlier loaded ad. showAppOpenAd takes it and clears
                        // the field.
                        appOpenAd = (AppOpenAd) ad;
                    }
                });
    }

    void showAppOpenAd(Activity activity, final MyApplications.OnCompleteListener listener) {
        // The field is cleared before the ad is shown, so each loaded ad shows at most once. A
        // second call finds null.
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        // When no ad has loaded yet, the listener runs at once so the splash still moves on.
        if (ad == null) {
            listener.onComplete();
            return;
        }
        // Dismissal and failure to show both call the listener, so the splash never waits on the
        // ad.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onComplete();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(String error) {
                listener.onComplete();
            }
        });
        ad.show(activity);
    }

    /**
     * Loads the full-screen ad that showInterstitial shows when the set screen closes.
     */
    public void register(Activity activity) {
        AppOpenAd.load(activity, activity.getString(R.string.full_screen_ad_unit), buildRequest(activity),
                new AppOpenAd.LoadCallback() {
                    @Override
                    public void onAdLoaded(Object ad) {
                        fullScreenAd = (AppOpenAd) ad;
                    }
                });
    }

    public void showInterstitial(Activity activity) {
        AppOpenAd ad = fullScreenAd;
        // The field is cleared before showing, so nothing shows again until register loads another
        // ad.
        fullScreenAd = null;
        if (ad != null) {
            ad.show(activity);
        }
    }
}
