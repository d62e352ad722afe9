/*
 * Runnable that the AppOpenAd.load overload without an orientation hands to an executor when both
 * its flags are on; run repeats that method's synchronous load off the caller's thread.
 */
package app.ads.appopen;

import android.content.Context;

import ads.AdRequest;

import com.google.android.gms.internal.ads.em;
import com.google.android.gms.internal.ads.r80;

public final class LoadTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdRequest adRequest;
    public final AppOpenAd.LoadCallback loadCallback;

    public LoadTask(Context context, String adUnitId, AdRequest adRequest, AppOpenAd.LoadCallback loadCallback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.loadCallback = loadCallback;
    }

    @Override
    public final void run() {
        try {
            // getRequestData is read here, on the executor thread, not at construction;
            // orientation 3 matches the synchronous path.
            new em(context, adUnitId, adRequest.getRequestData(), 3, loadCallback).a();
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught, reported under the tag AppOpenAd.load.
            r80.c(context).a(e, "AppOpenAd.load");
        }
    }
}
