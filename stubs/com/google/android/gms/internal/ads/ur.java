package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's flag registry: ca is the second flag that AppOpenAd.load reads.
 */
public final class ur {
    public static final Flag ca = new Flag();

    private ur() {
    }

    /**
     * The SDK loads its flag values for the context here; the stand-in's flags live in memory, so
     * there is nothing to load.
     */
    public static void a(Context context) {
    }
}
