/*
 * Drives the ringtone list on a fresh main screen: the four rows and their titles, and the play
 * and pause buttons that swap on a row. All rows share the single static MainActivity.mediaPlayer,
 * so starting one row changes what the others show. A played clip runs to its end before the set
 * screen is opened.
 */
package com.calleza.hindiringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calleza.hindiringtones.activities.MainActivity;
import com.calleza.hindiringtones.activities.SetRingtoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The ringtone list: its rows and the shared player.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneListTest {

    @Test
    public void rowsShowTheBundledTitles() {
        Screens.main();
        RecyclerView list = Screens.ringtoneList();
        // One row for each bundled raw resource, in the order the loader found them, titled
        // through toTitle.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Classic Bell", Screens.title(list, 0, R.id.tv_ringtone_title));
        assertEquals("Tabla Beat", Screens.title(list, 3, R.id.tv_ringtone_title));
    }

    @Test
    public void playStartsThePlayerAndStopStopsIt() {
        Screens.main();
        RecyclerView list = Screens.ringtoneList();
        Screens.click(list, 0, R.id.play_button);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, Screens.row(list, 0).findViewById(R.id.pause_button).getVisibility());
        // While a row plays, its pause button replaces the play button.
        assertEquals(View.GONE, Screens.row(list, 0).findViewById(R.id.play_button).getVisibility());

        Screens.click(list, 0, R.id.pause_button);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, Screens.row(list, 0).findViewById(R.id.play_button).getVisibility());
    }

    @Test
    public void playingASecondRowStopsTheFirst() {
        Screens.main();
        RecyclerView list = Screens.ringtoneList();
        Screens.click(list, 0, R.id.play_button);
        android.media.MediaPlayer first = MainActivity.mediaPlayer;
        Screens.click(list, 1, R.id.play_button);
        // A second row gets a new player object rather than reusing the first, and the first row
        // goes back to showing play.
        assertFalse(first == MainActivity.mediaPlayer);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, Screens.row(list, 0).findViewById(R.id.play_button).getVisibility());
        assertEquals(View.VISIBLE, Screens.row(list, 1).findViewById(R.id.pause_button).getVisibility());
    }

    @Test
    public void playingRowFollowsItsClipToTheEnd() {
        MainActivity main = Screens.main();
        RecyclerView list = Screens.ringtoneList();
        Screens.click(list, 0, R.id.play_button);
        // Laid out again, the playing row's bar follows the clip; at its end the row shows play.
        ProgressBar bar = Screens.row(list, 0).findViewById(R.id.progressBar);
        // Time passes only as the looper is advanced, so the bar can have moved only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(bar.getProgress() > 0);

        // Another 2 s, 2.5 s in all, is expected to outlast the clip, so the row shows play again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, Screens.row(list, 0).findViewById(R.id.play_button).getVisibility());

        // The finished player is gone; paging the set screen's preview still works.
        Screens.click(list, 0, R.id.set_button);
        SetRingtoneActivity set = Screens.openedSetScreen(main);
        ((ViewPager) set.findViewById(R.id.vp_grid)).setCurrentItem(1);
        Screens.idle();
        // Ringtone.onPageScroll reads the static player and marks an item not playing when the
        // player is null or idle, which is the state left here.
        assertEquals("Flute Melody", Screens.previewTitle(set));
    }
}
