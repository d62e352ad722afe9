/*
 * Runnable that the orientation-taking AppOpenAd.load hands to an executor when both its flags are
 * on; run performs the same load as that method's synchronous path.
 */
package app.ads.appopen;

import android.content.Context;

import ads.AdRequest;

import com.google.android.gms.internal.ads.em;
import com.google.android.gms.internal.ads.r80;

public final class OrientedLoadTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdRequest adRequest;
    /**
     * Passed through unchanged; neither this class nor load checks its range.
     */
    public final int orientation;
    public final AppOpenAd.LoadCallback loadCallback;

    public OrientedLoadTask(Context context, String adUnitId, AdRequest adRequest, int orientation, AppOpenAd.LoadCallback loadCallback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.orientation = orientation;
        this.loadCallback = loadCallback;
    }

    @Override
    public final void run() {
        try {
            new em(context, adUnitId, adRequest.getRequestData(), orientation, loadCallback).a();
        } catch (IllegalStateException e) {
            // An IllegalStateException from the load is reported under the tag AppOpenAd.load
            // rather than thrown out of run on the executor thread.
            r80.c(context).a(e, "AppOpenAd.load");
        }
    }
}
