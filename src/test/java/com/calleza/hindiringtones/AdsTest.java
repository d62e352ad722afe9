/*
 * Exercises the ad code under Robolectric: the banner's npa extra set by consent, the log entry
 * written when the set screen closes, the argument and thread checks in AppOpenAd.load, and how
 * the static flags ot.d and ur.ca change the thread the load callback runs on. The flags are
 * shared across tests, so each test that sets them relies on flagsOff to restore them.
 */
package com.calleza.hindiringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ads.AdRequest;

import app.ads.appopen.AppOpenAd;

import com.calleza.hindiringtones.activities.MainActivity;
import com.calleza.hindiringtones.activities.SetRingtoneActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.ads.ff0;
import com.google.android.gms.internal.ads.ot;
import com.google.android.gms.internal.ads.ur;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;


/**
 * Banners, the full-screen ad on leaving the set screen, and AppOpenAd.load's paths.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdRequest request = new AdRequest(new Bundle());

    /**
     * Runs after every test, even a failing one, so a flag set true never carries into the next
     * test.
     */
    @After
    public void flagsOff() {
        ot.d.set(false);
        ur.ca.set(false);
    }

    @Test
    public void bannerRequestFollowsConsent() {
        // The main screen asks for consent again before it loads its banner.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        MainActivity main = Screens.main();
        AdView banner = main.findViewById(R.id.adView);
        // Non-personalized consent gives the banner request an npa extra of "1"; personalized
        // consent below leaves the key out, so getString returns null.
        assertEquals("1", banner.getAdRequest().getRequestData().getString("npa"));

        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        main = Screens.main();
        banner = main.findViewById(R.id.adView);
        assertNull(banner.getAdRequest().getRequestData().getString("npa"));
    }

    @Test
    public void leavingTheSetScreenShowsTheFullScreenAd() {
        MainActivity main = Screens.main();
        Screens.click(Screens.ringtoneList(), 0, R.id.set_button);
        SetRingtoneActivity set = Screens.openedSetScreen(main);
        // Clearing the log first makes the first "em" entry the one written while the set screen
        // closes.
        ShadowLog.clear();
        set.onBackPressed();
        assertTrue(set.isFinishing());
        assertEquals("Blank ad shown: " + app.getString(R.string.full_screen_ad_unit),
                ShadowLog.getLogsForTag("em").get(0).msg);
    }

    /**
     * Returns the message of a RuntimeException thrown by the call, or null when it returns
     * normally; errors are not caught and still fail the test.
     */
    private static String failure(Runnable call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            return e.getMessage();
        }
        return null;
    }

    @Test
    public void loadChecksItsArgumentsBeforeTheThread() throws Exception {
        AppOpenAd.LoadCallback callback = new AppOpenAd.LoadCallback() {
        };
        assertEquals("Context cannot be null.", failure(() -> AppOpenAd.load(null, "unit", request, callback)));
        // The overload with an extra int argument makes the same null check.
        assertEquals("adUnitId cannot be null.", failure(() -> AppOpenAd.load(app, null, request, 1, callback)));
        assertEquals("AdRequest cannot be null.", failure(() -> AppOpenAd.load(app, "unit", null, callback)));

        AtomicReference<String> offMain = new AtomicReference<>();
        // The test thread counts as the main thread here, so the thread check is reached from a
        // worker; join waits for its result before the assert.
        Thread worker = new Thread(() -> offMain.set(failure(() -> AppOpenAd.load(app, "unit", request, callback))));
        worker.start();
        worker.join();
        assertEquals("#008 Must be called on the main UI thread.", offMain.get());
    }

    private static void drainExecutor() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Queues a countdown on ff0.b and waits up to five seconds for it; the tests count on
        // loads queued before it having run by the time it fires.
        ff0.b.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void bothFlagsMoveTheLoadOntoTheExecutor() throws Exception {
        AtomicReference<Thread> loadedOn = new AtomicReference<>();
        AppOpenAd.LoadCallback callback = new AppOpenAd.LoadCallback() {
            @Override
            public void onAdLoaded(Object ad) {
                loadedOn.set(Thread.currentThread());
            }
        };
        ot.d.set(true);
        AppOpenAd.load(app, "unit", request, callback);
        // With only ot.d set, the callback has already run on the calling thread when load
        // returns.
        assertEquals(Thread.currentThread(), loadedOn.get());

        ur.ca.set(true);
        AppOpenAd.load(app, "unit", request, 2, callback);
        drainExecutor();
        // With ur.ca also set, the callback has run on another thread once the executor is
        // drained.
        assertNotSame(Thread.currentThread(), loadedOn.get());
    }

    @Test
    public void anIllegalStateOnTheExecutorIsReported() throws Exception {
        AppOpenAd.LoadCallback callback = new AppOpenAd.LoadCallback() {
            @Override
            public void onAdLoaded(Object ad) {
                throw new IllegalStateException("ad rejected");
            }
        };
        ot.d.set(true);
        ur.ca.set(true);
        AppOpenAd.load(app, "unit", request, callback);
        AppOpenAd.load(app, "unit", request, 1, callback);
        drainExecutor();
        // Each overload logs one report under tag "r80" with the message "AppOpenAd.load" and the
        // callback's exception attached, instead of throwing it into the test.
        assertEquals(2, ShadowLog.getLogsForTag("r80").size());
        for (ShadowLog.LogItem report : ShadowLog.getLogsForTag("r80")) {
            assertEquals("AppOpenAd.load", report.msg);
            assertEquals("ad rejected", report.throwable.getMessage());
        }
    }
}
