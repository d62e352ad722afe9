package com.calleza.hindiringtones;

import android.app.Activity;
import android.app.Application;

import app.models.Ringtone;
import app.ringtones.FavoritesFragment;
import app.ringtones.RingtoneListFragment;

import com.calleza.hindiringtones.activities.MainActivity;

import java.util.ArrayList;

/**
 * The application: holds the ad manager and the state that the screens share (the live main
 * screen, its two list fragments, the lists they show and the search and change flags).
 */
public class MyApplications extends Application {
    /**
     * Set in onCreate. Until the application is created, getInstance returns null.
     */
    private static MyApplications instance;

    public AdManager adManager;
    public MainActivity mainActivity;
    public RingtoneListFragment ringtoneListFragment;
    public FavoritesFragment favoritesFragment;
    /**
     * These lists are public and may be replaced from outside. A reference taken earlier may no
     * longer be the current list.
     */
    public ArrayList<Ringtone> ringtones = new ArrayList<>();
    public ArrayList<Ringtone> filteredRingtones = new ArrayList<>();
    public ArrayList<Ringtone> favoriteRingtones = new ArrayList<>();
    public ArrayList<Ringtone> filteredFavorites = new ArrayList<>();
    public boolean searching;
    /**
     * Set when a row is unstarred on the Favorite tab. Returning to the Ringtone tab reloads the
     * list and clears it.
     */
    public boolean ringtonesChanged;

    public interface OnCompleteListener {
        void onComplete();
    }

    public static MyApplications getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        adManager = new AdManager();
        // Loading starts with the process so the ad can be ready by the time the splash ends. If
        // it is not, the splash goes on without it.
        adManager.loadAppOpenAd(this);
    }

    /**
     * Shows the app-open ad over the splash screen; the listener runs once the ad is dismissed or
     * fails to show, or at once when no ad is loaded.
     */
    public void proceedFromSplash(Activity activity, OnCompleteListener listener) {
        adManager.showAppOpenAd(activity, listener);
    }
}
