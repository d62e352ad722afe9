package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's flag group that AppOpenAd.load reads first.
 */
public final class ot {
    public static final Flag d = new Flag();

    private ot() {
    }
}
