/*
 * Clicks each drawer row of a fresh main screen and checks the intent it starts. clickItem idles
 * the main looper after the click so the started intent is recorded, then takes it from the
 * shadow, which returns null when nothing was started.
 */
package com.calleza.hindiringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calleza.hindiringtones.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Each drawer item starts its intent; GDPR outside the EEA only explains itself.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private static Intent clickItem(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.drawer);
        shadowOf(drawer).performItemClick(position);
        Screens.idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void itemsStartTheirIntents() {
        MainActivity main = Screens.main();
        ListView drawer = main.findViewById(R.id.drawer);
        // Six rows: store page, share, developer page, mail, privacy link and GDPR, checked below
        // at positions 0 to 5.
        assertEquals(6, drawer.getAdapter().getCount());

        assertEquals("market://details?id=com.calleza.hindiringtones", clickItem(main, 0).getDataString());

        Intent share = clickItem(main, 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the share text is checked, so any wording before the link passes.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.calleza.hindiringtones"));

        assertEquals("https://play.google.com/store/apps/developer?id=" + main.getString(R.string.pub_link),
                clickItem(main, 2).getDataString());

        Intent chooser = clickItem(main, 3);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent sits inside the chooser's EXTRA_INTENT and must address exactly one
        // recipient, the mailID string.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{main.getString(R.string.mailID)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        assertEquals(main.getString(R.string.privacy_link), clickItem(main, 4).getDataString());
    }

    @Test
    public void gdprOutsideTheEeaShowsItsToast() {
        MainActivity main = Screens.main();
        // Outside the EEA the GDPR row starts nothing and only shows the toast.
        assertEquals(null, clickItem(main, 5));
        assertEquals("This option is available only for European Users", ShadowToast.getTextOfLatestToast());
    }
}
