/*
 * Opens the set screen on the first ringtone, then drives its floating menu and its preview pager.
 * The checks land on system settings, on fake media and contacts providers, and on the shared
 * MediaPlayer. Setup resets the write-settings app op, registers the fake media provider, starts
 * the main screen, clicks row 0's set button and builds the set screen from the started intent.
 * Most tests grant WRITE_SETTINGS before choosing a menu label. The dialog test grants it only
 * before the screen returns from settings.
 */
package com.calleza.hindiringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.calleza.hindiringtones.activities.MainActivity;
import com.calleza.hindiringtones.activities.SetRingtoneActivity;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The set screen's floating menu: default ringtone, alarm, notification and contact ringtone.
 */
@RunWith(RobolectricTestRunner.class)
public class SetScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The fake provider behind the "media" authority; the assertions read its inserted rows and
     * the files it maps URIs to.
     */
    private FakeProviders.Media media;
    private SetRingtoneActivity set;

    @Before
    public void openSetScreenOnClassicBell() {
        // Write-settings access follows the WRITE_SETTINGS grant, as on a device.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // Registered before the screen opens, so inserts that the menu makes under "media" reach
        // this fake.
        media = Robolectric.setupContentProvider(FakeProviders.Media.class, "media");
        MainActivity main = Screens.main();
        // Row 0 opens Classic Bell, which assertSettingPointsAtCopy uses by default.
        Screens.click(Screens.ringtoneList(), 0, R.id.set_button);
        set = Screens.openedSetScreen(main);
    }

    /**
     * Looks for the menu item by its visible text inside the floating menu's content view and
     * clicks the first match. An unknown label leaves the list empty, so get(0) throws
     * IndexOutOfBoundsException.
     */
    private void choose(String label) {
        RapidFloatingActionLayout layout = set.findViewById(R.id.activity_main_rfal);
        ArrayList<View> found = new ArrayList<>();
        layout.getContentView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Screens.idle();
    }

    /**
     * Setup left the app op at MODE_DEFAULT, so Settings.System.canWrite follows this grant.
     */
    private void grantWriteSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
    }

    /**
     * The setting points at the registered media row, whose file holds the ringtone's bytes.
     */
    private void assertSettingPointsAtCopy(String setting) throws Exception {
        assertSettingPointsAtCopy(setting, R.raw.classic_bell, "classic_bell.ogg");
    }

    /**
     * Parses the setting's value as a URI, requires the "media" authority, and compares the file
     * the fake maps it to with the raw resource, byte for byte.
     */
    private void assertSettingPointsAtCopy(String setting, int rawId, String title) throws Exception {
        Uri registered = Uri.parse(Settings.System.getString(app.getContentResolver(), setting));
        assertEquals("media", registered.getAuthority());
        byte[] copied = Files.readAllBytes(media.file(registered).toPath());
        try (InputStream raw = app.getResources().openRawResource(rawId)) {
            assertArrayEquals(raw.readAllBytes(), copied);
        }
        // Takes the newest row as the one this choice inserted; its title is the file name with
        // extension, such as "sitar_morning.ogg".
        assertEquals(title, media.rows.get(media.rows.size() - 1).getAsString("title"));
    }

    @Test
    public void defaultRingtone() throws Exception {
        grantWriteSettings();
        choose("Set Default Ringtone");
        assertSettingPointsAtCopy(Settings.System.RINGTONE);
    }

    @Test
    public void menuSetsTheRingtoneOfThePageOnScreen() throws Exception {
        ViewPager pager = set.findViewById(R.id.vp_grid);
        // Page 2 holds Sitar Morning, so this shows that the menu acts on the page on screen, not
        // on the ringtone the screen was opened with.
        pager.setCurrentItem(2);
        Screens.idle();
        grantWriteSettings();
        choose("Set Default Ringtone");
        assertSettingPointsAtCopy(Settings.System.RINGTONE, R.raw.sitar_morning, "sitar_morning.ogg");
    }

    @Test
    public void previewPlaysOnePageAtATime() throws Exception {
        ViewPager pager = set.findViewById(R.id.vp_grid);
        View first = pager.findViewWithTag(0);
        ProgressBar firstBar = first.findViewById(R.id.progressBar);
        first.findViewById(R.id.iconPlay).performClick();
        // The player for page 0 is kept here, because MainActivity.mediaPlayer is a static field
        // that the next play replaces.
        MediaPlayer firstPlayer = MainActivity.mediaPlayer;

        pager.findViewWithTag(1).findViewById(R.id.iconPlay).performClick();
        // Playing page 1 must release the first player, putting it in END, and give page 0 its
        // play icon back.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstPlayer).getState());
        assertEquals(View.VISIBLE, pager.findViewWithTag(0).findViewById(R.id.iconPlay).getVisibility());

        // A second into the new clip, once the progress threads have polled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // idleFor only moves the looper's clock, so the sleep gives the background progress
        // threads real time to poll; the next idle delivers what they posted.
        Thread.sleep(600);
        Screens.idle();
        assertEquals(0, firstBar.getProgress());
        assertTrue(((ProgressBar) pager.findViewWithTag(1).findViewById(R.id.progressBar)).getProgress() > 0);

        // This makes 1000 + 1500 = 2500 ms in all, past the 2000 ms clip length that Screens.main
        // sets, so playback completes and page 1 shows play again instead of stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, pager.findViewWithTag(1).findViewById(R.id.iconPlay).getVisibility());
        assertEquals(View.GONE, pager.findViewWithTag(1).findViewById(R.id.iconStop).getVisibility());

        pager.findViewWithTag(0).findViewById(R.id.iconPlay).performClick();
        pager.findViewWithTag(0).findViewById(R.id.iconStop).performClick();
        // Stopping page 0 right after starting it leaves the shared player not playing.
        assertFalse(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void alarm() throws Exception {
        grantWriteSettings();
        choose("Set Alarm Ringtone");
        assertSettingPointsAtCopy(Settings.System.ALARM_ALERT);
    }

    @Test
    public void notification() throws Exception {
        grantWriteSettings();
        choose("Set Notification Ringtone");
        assertSettingPointsAtCopy(Settings.System.NOTIFICATION_SOUND);
    }

    @Test
    public void pickedContactGetsTheRingtone() {
        // The fake contacts provider records the selection and the values of the update it
        // receives.
        FakeProviders.Contacts contacts = Robolectric.setupContentProvider(FakeProviders.Contacts.class, ContactsContract.AUTHORITY);
        grantWriteSettings();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        choose("Set Contact Ringtone");
        Intent picker = shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Backing out of the picker sets nothing.
        shadowOf(set).receiveResult(picker, Activity.RESULT_CANCELED, null);
        Screens.idle();
        assertEquals(null, Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));

        choose("Set Contact Ringtone");
        picker = shadowOf(set).getNextStartedActivityForResult().intent;

        shadowOf(set).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        Screens.idle();
        assertEquals("_id=7", contacts.updateSelection);
        // A contact gets the raw resource's android.resource URI, built from the package and the
        // resource id, not a copy in the media provider.
        assertEquals("android.resource://com.calleza.hindiringtones/raw/" + R.raw.classic_bell,
                contacts.updated.getAsString(ContactsContract.Data.CUSTOM_RINGTONE));
    }

    @Test
    public void withoutWriteAccessTheDialogLeadsToSettingsAndTheChoiceRunsOnReturn() throws Exception {
        // Nothing has been granted yet, and the app op is MODE_DEFAULT, so writing is refused.
        assertFalse(Settings.System.canWrite(app));
        choose("Set Notification Ringtone");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button must open the write-settings screen for a result, and nothing may be
        // written before the screen returns.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Intent settings = shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals(null, Settings.System.getString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND));

        grantWriteSettings();
        // The settings screen returns RESULT_CANCELED, yet the notification sound is still set, so
        // the pending choice follows the grant that is in place on return, not the result code.
        shadowOf(set).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Screens.idle();
        assertTrue(Settings.System.canWrite(app));
        assertSettingPointsAtCopy(Settings.System.NOTIFICATION_SOUND);
    }
}
