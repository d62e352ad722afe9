/*
 * Walks a ringtone through starring and unstarring. The star on the Ringtone tab is written to
 * FavoritesStore under the resource name, and the Favorite tab then lists it. Unstarring there
 * removes the row, clears the stored flag and marks the shared list as changed so the Ringtone tab
 * reloads it.
 */
package com.calleza.hindiringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import app.data.FavoritesStore;

import com.calleza.hindiringtones.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starring a ringtone, and unstarring it on the Favorite tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void starredRowIsKeptListedAndUnstarredThere() {
        MainActivity main = Screens.main();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(0, Screens.favoritesList().getAdapter().getItemCount());

        Screens.click(Screens.ringtoneList(), 2, R.id.favorite_button);
        // A new FavoritesStore reads the same preferences file, so this sees the star just
        // written.
        assertTrue(new FavoritesStore(RuntimeEnvironment.getApplication()).isFavorite("sitar_morning"));

        tabs.selectTab(tabs.getTabAt(1));
        Screens.idle();
        RecyclerView favorites = Screens.favoritesList();
        assertEquals(1, favorites.getAdapter().getItemCount());
        assertEquals("Sitar Morning", Screens.title(favorites, 0, R.id.ringtoneTitle));

        Screens.click(favorites, 0, R.id.favoriteButton);
        assertEquals(0, favorites.getAdapter().getItemCount());
        assertFalse(new FavoritesStore(RuntimeEnvironment.getApplication()).isFavorite("sitar_morning"));
        assertTrue(MyApplications.getInstance().ringtonesChanged);

        Object before = MyApplications.getInstance().ringtones;
        tabs.selectTab(tabs.getTabAt(0));
        Screens.idle();
        assertFalse(MyApplications.getInstance().ringtonesChanged);
        // Returning to the Ringtone tab clears ringtonesChanged and replaces the list with a new
        // object, whose third row reads its flag again from the store.
        assertNotSame(before, MyApplications.getInstance().ringtones);
        assertFalse(MyApplications.getInstance().ringtones.get(2).isFavorite());
    }
}
