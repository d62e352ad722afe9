package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's error reporter: with no server to report to, it logs.
 */
public final class r80 {
    private r80() {
    }

    public static r80 c(Context context) {
        return new r80();
    }

    public void a(Throwable throwable, String label) {
        Log.e("r80", label, throwable);
    }
}
