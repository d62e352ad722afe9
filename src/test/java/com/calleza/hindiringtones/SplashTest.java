/*
 * Runs the splash screen under several consent states, then checks what lands in the "consent"
 * preferences and that the main screen follows. Each test presets ConsentPrefs or the
 * ConsentInformation stub, which answers only from what it holds. runSplash then expects nothing
 * to start at once. After 4.5 s of looper time it expects the MainActivity intent, the splash
 * finishing, and the app-open ad's log line.
 */
package com.calleza.hindiringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calleza.hindiringtones.activities.MainActivity;
import com.calleza.hindiringtones.activities.SplashActivty;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import prefs.ConsentPrefs;

/**
 * The splash screen settles consent, then shows the app-open ad and opens the main screen.
 * google.com resolves to 127.0.0.1 here (src/test/hosts), so the splash is online.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Nothing has started right after setup, so opening the main screen waits on delayed looper
     * work.
     */
    private void runSplash() {
        SplashActivty splash = Robolectric.buildActivity(SplashActivty.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(null, next);
        // Advances the main looper's clock by 4500 ms, so the delayed posts due by then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The app-open ad loaded at start was shown before the main screen opened.
        assertEquals("Blank ad shown: " + app.getString(R.string.app_open_ad_unit),
                ShadowLog.getLogsForTag("em").get(0).msg);
    }

    /**
     * Checks only that the key exists, so a stored false still counts as stored.
     */
    private boolean stored(String key) {
        return app.getSharedPreferences("consent", 0).contains(key);
    }

    @Test
    public void storedChoiceSkipsTheRequest() {
        // A stored choice means no request is made, so the personalized-ads key is never written.
        ConsentPrefs.putBoolean(ConsentPrefs.KEY_CONSENT_SET, true, app);
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        runSplash();
        assertFalse(stored(ConsentPrefs.KEY_PERSONALIZED_ADS));
    }

    @Test
    public void unknownOutsideTheEeaStoresPersonalized() {
        // The stub starts at UNKNOWN and outside the EEA, which must store consent as set and
        // personalized ads as on.
        runSplash();
        assertTrue(ConsentPrefs.getBoolean(ConsentPrefs.KEY_CONSENT_SET, false, app));
        assertTrue(ConsentPrefs.getBoolean(ConsentPrefs.KEY_PERSONALIZED_ADS, false, app));
        assertTrue(stored(ConsentPrefs.KEY_IN_EEA));
        // The default true is there so that false can only come from a stored false.
        assertFalse(ConsentPrefs.getBoolean(ConsentPrefs.KEY_IN_EEA, true, app));
    }

    @Test
    public void nonPersonalizedStoresNonPersonalized() {
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        runSplash();
        assertTrue(ConsentPrefs.getBoolean(ConsentPrefs.KEY_CONSENT_SET, false, app));
        // Here the default is true, so false proves that non-personalized was stored.
        assertFalse(ConsentPrefs.getBoolean(ConsentPrefs.KEY_PERSONALIZED_ADS, true, app));
    }

    @Test
    public void unknownInTheEeaShowsTheFormAndStoresItsAnswer() {
        // In the EEA with status UNKNOWN, the form is shown; the stub closes it at once with the
        // status it holds.
        ConsentInformation.getInstance(app).setLocationInEea(true);
        runSplash();
        assertTrue(ConsentPrefs.getBoolean(ConsentPrefs.KEY_IN_EEA, false, app));
        assertTrue(ConsentPrefs.getBoolean(ConsentPrefs.KEY_CONSENT_SET, false, app));
    }

    @Test
    public void failedUpdateStoresNothing() {
        // The stub's update fails with this error, so nothing is stored, while runSplash still
        // sees the main screen open.
        ConsentInformation.getInstance(app).setUpdateError("Consent server unreachable");
        runSplash();
        assertFalse(stored(ConsentPrefs.KEY_CONSENT_SET));
        assertFalse(stored(ConsentPrefs.KEY_PERSONALIZED_ADS));
    }
}
