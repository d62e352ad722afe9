/*
 * Drives the main screen's search field with two favorites already stored, then checks what each
 * list's adapter holds and which ringtone a filtered row opens. Every test stores the favorites,
 * starts the screen through Screens.main and types a query through search. Rows are read and
 * clicked through Screens, which lays the list out first. The set screen is then built from the
 * intent the main screen started last, and its current preview page names the ringtone that was
 * opened.
 */
package com.calleza.hindiringtones;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.data.FavoritesStore;

import com.calleza.hindiringtones.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search field filters both lists, and a filtered row opens its own ringtone.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The favorites are written before Screens.main, so the screen starts with both of them; the
     * cleared-query check expects exactly these 2.
     */
    private MainActivity startWithTwoFavorites() {
        FavoritesStore store = new FavoritesStore(RuntimeEnvironment.getApplication());
        store.setFavorite("classic_bell", true);
        store.setFavorite("tabla_beat", true);
        return Screens.main();
    }

    private static void search(MainActivity main, String query) {
        ((SearchView) main.findViewById(R.id.search_view)).setQuery(query, false);
        Screens.idle();
    }

    @Test
    public void queryFiltersBothListsWhateverTheCaseAndClearingRestoresThem() {
        MainActivity main = startWithTwoFavorites();
        // The query is upper case while the title is "Classic Bell", so a match here shows the
        // filter ignores case.
        search(main, "BELL");
        RecyclerView ringtones = Screens.ringtoneList();
        RecyclerView favorites = Screens.favoritesList();
        assertEquals(1, ringtones.getAdapter().getItemCount());
        assertEquals("Classic Bell", Screens.title(ringtones, 0, R.id.tv_ringtone_title));
        assertEquals(1, favorites.getAdapter().getItemCount());
        assertEquals("Classic Bell", Screens.title(favorites, 0, R.id.ringtoneTitle));

        search(main, "");
        assertEquals(4, Screens.ringtoneList().getAdapter().getItemCount());
        assertEquals(2, Screens.favoritesList().getAdapter().getItemCount());
    }

    @Test
    public void filteredRingtoneRowOpensThatRingtone() {
        MainActivity main = startWithTwoFavorites();
        // With "a" several rows remain, and row 1 of the filtered ringtone list is Sitar Morning;
        // the set screen must open that ringtone, so a filtered position has to map to the
        // filtered item.
        search(main, "a");
        RecyclerView ringtones = Screens.ringtoneList();
        assertEquals("Sitar Morning", Screens.title(ringtones, 1, R.id.tv_ringtone_title));
        Screens.click(ringtones, 1, R.id.set_button);
        assertEquals("Sitar Morning", Screens.previewTitle(Screens.openedSetScreen(main)));
    }

    @Test
    public void filteredFavoriteRowOpensThatRingtone() {
        MainActivity main = startWithTwoFavorites();
        // Both favorites contain "a", so the favorites list keeps two rows and row 1 is Tabla
        // Beat.
        search(main, "a");
        RecyclerView favorites = Screens.favoritesList();
        assertEquals("Tabla Beat", Screens.title(favorites, 1, R.id.ringtoneTitle));
        Screens.click(favorites, 1, R.id.mainItem);
        assertEquals("Tabla Beat", Screens.previewTitle(Screens.openedSetScreen(main)));
    }
}
