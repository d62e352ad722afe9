package app.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the favourite ringtones, by id, in SharedPreferences so that they outlive the process.
 */
public class FavoritesStore {
    private final SharedPreferences prefs;

    public FavoritesStore(Context context) {
        prefs = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }

    /**
     * Stores false rather than removing the key. apply writes in the background, but later reads
     * in this process see the value at once.
     */
    public void setFavorite(String id, boolean favorite) {
        prefs.edit().putBoolean(id, favorite).apply();
    }

    public boolean isFavorite(String id) {
        // An id that was never stored reads as not a favourite.
        return prefs.getBoolean(id, false);
    }
}
