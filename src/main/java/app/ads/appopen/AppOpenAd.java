package app.ads.appopen;

import android.app.Activity;
import android.content.Context;

import common.Preconditions;

import ads.AdLoadCallback;
import ads.AdRequest;
import ads.FullScreenContentCallback;
import ads.ResponseInfo;

import com.google.android.gms.internal.ads.em;
import com.google.android.gms.internal.ads.ff0;
import com.google.android.gms.internal.ads.ot;
import com.google.android.gms.internal.ads.ur;

import client.ClientFlags;

/**
 * This is the {@link AppOpenAd} class which is used to load an app open ad.
 */
public abstract class AppOpenAd {
    /**
     * Asynchronously loads an {@link AppOpenAd} instance.
     *
     * @param context     The context.
     * @param adUnitId    The ad unit to load.
     * @param adRequest   The {@link AdRequest}.
     * @param orientation Orientation.
     * @param loadCallback     The {@link LoadCallback} that will handle loaded and failed
     *                    loads.
     */
    public static void load(
            Context context,
            String adUnitId,
            AdRequest adRequest,
            int orientation,
            AppOpenAd.LoadCallback loadCallback) {
        // The three null checks run before the thread check, so a null argument fails first even
        // when called off the main thread.
        Preconditions.checkNotNull(context, "Context cannot be null.");
        Preconditions.checkNotNull(adUnitId, "adUnitId cannot be null.");
        Preconditions.checkNotNull(adRequest, "AdRequest cannot be null.");
        // Both the thread check and the flag reads below run on the caller's thread; only the load
        // itself may move to another executor.
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        // Runs before the flag reads so that ur.ca and ot.d are read after ur.a has been given the
        // context.
        ur.a(context);
        // Both flags must be true to load on ff0.b; if either is false, the load starts right here
        // on the main thread.
        if (((Boolean) ot.d.e()).booleanValue()) {
            if (((Boolean) ClientFlags.getInstance().get(ur.ca)).booleanValue()) {
                ff0.b.execute(new OrientedLoadTask(context, adUnitId, adRequest, orientation, loadCallback));
                // Returning here keeps the load from starting a second time on the main thread.
                return;
            }
        }
        // The requested orientation is passed through unchanged; this method does not check its
        // range.
        new em(context, adUnitId, adRequest.getRequestData(), orientation, loadCallback)
                .a();
    }

    /**
     * Asynchronously loads an {@link AppOpenAd} instance.
     *
     * @param context   The context.
     * @param adUnitId  The ad unit to load.
     * @param adRequest The {@link AdRequest}.
     * @param loadCallback   The {@link LoadCallback} that will handle loaded and failed
     *                  loads.
     */
    public static void load(
            Context context,
            String adUnitId,
            AdRequest adRequest,
            AppOpenAd.LoadCallback loadCallback) {
        // Same checks and order as the oriented overload; the two methods differ only in the
        // orientation passed on.
        Preconditions.checkNotNull(context, "Context cannot be null.");
        Preconditions.checkNotNull(adUnitId, "adUnitId cannot be null.");
        Preconditions.checkNotNull(adRequest, "AdRequest cannot be null.");
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        ur.a(context);
        if (((Boolean) ot.d.e()).booleanValue()) {
            if (((Boolean) ClientFlags.getInstance().get(ur.ca)).booleanValue()) {
                ff0.b.execute(new LoadTask(context, adUnitId, adRequest, loadCallback));
                return;
            }
        }
        // Without an orientation argument, 3 is passed, the same value LoadTask uses, so both
        // paths load alike.
        new em(context, adUnitId, adRequest.getRequestData(), 3, loadCallback)
                .a();
    }

    /**
     * Sets the full screen content callback.
     *
     * @param fullScreenContentCallback The {@link FullScreenContentCallback} to set.
     */
    public abstract void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback);

    /**
     * Shows the ad.
     *
     * @param activity The {@link Activity} to show the ad over.
     */
    public abstract void show(Activity activity);

    /**
     * Get the {@link ResponseInfo} for this ad.
     *
     * @return The {@link ResponseInfo} with corresponding information.
     */
    public abstract ResponseInfo getResponseInfo();

    /**
     * An ad load callback.
     */
    public static abstract class LoadCallback extends AdLoadCallback {
    }
}
