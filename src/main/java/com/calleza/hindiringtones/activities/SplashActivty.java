/*
 * Splash screen that decides whether ad-consent must be asked, records the answer and then leaves
 * for MainActivity after a fixed wait. onCreate first runs a blocking reachability check; if the
 * device is offline or consent was saved on an earlier launch, it goes straight to the delayed
 * navigation. Otherwise the consent SDK is queried and its status, or the user's choice in the
 * consent form, is written to ConsentPrefs by goPersonalized or goNonPersonalized. Every path that
 * reaches scheduleNextScreen waits delayMs and then navigates, letting MyApplications run its
 * proceedFromSplash step first when it is the application class.
 */
package com.calleza.hindiringtones.activities;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import prefs.ConsentPrefs;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.calleza.hindiringtones.MyApplications;
import com.calleza.hindiringtones.R;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SplashActivty extends Activity {
    private ConsentForm consentForm;
    /**
     * Delay in milliseconds before leaving the splash, applied by scheduleNextScreen on every path
     * that calls it, so 4.5 s is the minimum splash time.
     */
    private final int delayMs = 4500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // isInternetAvailable blocks this thread for up to 4000 ms. KEY_CONSENT_SET becomes true
        // only in goPersonalized or goNonPersonalized, so after one recorded choice later launches
        // skip the consent request entirely.
        if (!isInternetAvailable() || ConsentPrefs.getBoolean(ConsentPrefs.KEY_CONSENT_SET, false, this)) {
            scheduleNextScreen();
            return;
        }
        requestConsentInfo();
    }

    /**
     * Asks the consent SDK for the current status for the publisher id in the string resources;
     * the callback chooses between recording a choice directly and showing the form.
     */
    private void requestConsentInfo() {
        String[] publisherIds = {"" + getString(R.string.consent_publisher_id)};
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed status lookup records nothing, so KEY_CONSENT_SET stays false and the
                // next launch asks again.
                scheduleNextScreen();
            }

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "Showing Personalized ads");
                        goPersonalized();
                        return;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "Showing Non-Personalized ads");
                        goNonPersonalized();
                        return;
                    case UNKNOWN:
                        Log.d(TAG, "Requesting Consent");
                        // For an unknown status, the form is shown only when the request is in the
                        // EEA or its location is unknown; outside it, personalized ads are
                        // recorded without asking.
                        boolean isRequestLocationInEeaOrUnknown = ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown();
                        if (isRequestLocationInEeaOrUnknown) {
                            showConsentForm();
                            // The EEA flag is stored as soon as the form is requested, before the
                            // user has answered it.
                            ConsentPrefs.putBoolean(ConsentPrefs.KEY_IN_EEA, true, SplashActivty.this);
                        } else {
                            ConsentPrefs.putBoolean(ConsentPrefs.KEY_IN_EEA, false, SplashActivty.this);
                            goPersonalized();
                        }
                        return;
                }
            }
        });
    }

    /**
     * Builds the consent form and starts loading it; loading completes asynchronously in
     * onConsentFormLoaded, which is what actually shows the form.
     */
    private void showConsentForm() {
        try {
            URL privacyUrl = null;
            try {
                // A malformed privacy link is only logged, leaving privacyUrl null, and the
                // builder is still called with that null.
                privacyUrl = new URL(getString(R.string.privacy_link));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.d(TAG, "" + e.getMessage());
            }
            consentForm =
                    new ConsentForm.Builder(this, privacyUrl)
                            .withListener(
                                    new ConsentFormListener() {
                                        @Override
                                        public void onConsentFormClosed(
                                                ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                            Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                                            if (userPrefersAdFree) {
                                                Log.d(TAG, "Requesting Consent: User prefers AdFree");
                                            } else {
                                                Log.d(TAG, "Requesting Consent: Requesting consent again");
                                                // Maps the closed form's status to a stored choice;
                                                // UNKNOWN is treated the same as PERSONALIZED, so
                                                // for example dismissing without choosing records
                                                // personalized ads.
                                                switch (consentStatus) {
                                                    case UNKNOWN:
                                                        goPersonalized();
                                                        break;
                                                    case NON_PERSONALIZED:
                                                        goNonPersonalized();
                                                        break;
                                                    case PERSONALIZED:
                                                        goPersonalized();
                                                        break;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onConsentFormError(String errorDescription) {
                                            Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);
                                            // A form error skips recording any choice, so the
                                            // consent request repeats on the next launch.
                                            scheduleNextScreen();
                                        }

                                        @Override
                                        public void onConsentFormLoaded() {
                                            Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                                            showLoadedConsentForm();
                                        }

                                        @Override
                                        public void onConsentFormOpened() {
                                            Log.d(TAG, "Requesting Consent: onConsentFormOpened");
                                        }
                                    })
                            .withPersonalizedAdsOption()
                            .withNonPersonalizedAdsOption()
                            .build();
            consentForm.load();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "" + e.getMessage());
        }
    }

    /**
     * Called from onConsentFormLoaded; consentForm is assigned before load() starts, so it is
     * normally non-null here.
     */
    private void showLoadedConsentForm() {
        if (consentForm == null)
            Log.d(TAG, "Consent form is null");
        if (consentForm != null) {
            Log.d(TAG, "Showing consent form");
            consentForm.show();
        } else {
            Log.d(TAG, "Not Showing consent form");
        }
    }

    private void goNonPersonalized() {
        // Marks consent as recorded so onCreate skips the request next time, and stores the
        // non-personalized choice.
        ConsentPrefs.putBoolean(ConsentPrefs.KEY_CONSENT_SET, true, this);
        ConsentPrefs.putBoolean(ConsentPrefs.KEY_PERSONALIZED_ADS, false, this);
        scheduleNextScreen();
    }

    private void goPersonalized() {
        ConsentPrefs.putBoolean(ConsentPrefs.KEY_CONSENT_SET, true, this);
        // Same as goNonPersonalized but stores the personalized choice.
        ConsentPrefs.putBoolean(ConsentPrefs.KEY_PERSONALIZED_ADS, true, this);
        scheduleNextScreen();
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing the splash keeps it out of the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    /**
     * Resolves a host name on a separate single thread and waits at most 4000 ms; a timeout,
     * interruption, lookup failure or unknown host all leave inetAddress null and give false.
     */
    public boolean isInternetAvailable() {
        InetAddress inetAddress = null;
        // Shut down before returning, so its thread ends once the lookup does.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<InetAddress> future = executor.submit(new Callable<InetAddress>() {
                @Override
                public InetAddress call() {
                    try {
                        return InetAddress.getByName("google.com");
                    } catch (UnknownHostException e) {
                        return null;
                    }
                }
            });
            inetAddress = future.get(4000, TimeUnit.MILLISECONDS);
            // Cancelling after a completed get has no effect; it only matters if the task is still
            // running.
            future.cancel(true);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            //ignored
        }
        executor.shutdown();
        return inetAddress != null && !inetAddress.equals("");
    }

    /**
     * The Handler is tied to the calling thread's Looper, and the Runnable runs on it after
     * delayMs.
     */
    public void scheduleNextScreen() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Application application = getApplication();
                // Without the MyApplications subclass there is no proceedFromSplash step, so
                // MainActivity starts immediately.
                if (!(application instanceof MyApplications)) {
                    startMainActivity();
                    return;
                }

                MyApplications myApplications = (MyApplications) application;
                // MainActivity starts only when proceedFromSplash calls onComplete; if it never
                // does, the splash stays.
                myApplications.proceedFromSplash(SplashActivty.this, new MyApplications.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        startMainActivity();
                    }
                });
            }
        }, delayMs);
    }
}
