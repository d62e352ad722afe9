/*
 * Reads and writes boolean consent flags in one private preferences file named by FILE, fetched
 * from the given context on each call; putBoolean uses apply, so later reads see the value at once
 * while the disk write happens in the background.
 */
package prefs;

import android.content.Context;

/**
 * The ad consent the user gave, kept in SharedPreferences.
 */
public final class ConsentPrefs {
    public static final String KEY_CONSENT_SET = "consent_set";
    public static final String KEY_IN_EEA = "in_eea";
    public static final String KEY_PERSONALIZED_ADS = "personalized_ads";

    private static final String FILE = "consent";

    private ConsentPrefs() {
    }

    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
