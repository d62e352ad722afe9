package com.google.android.gms.internal.ads;

/**
 * Stand-in for one of the ad SDK's flags: off until set.
 */
public final class Flag {
    private volatile Object value = Boolean.FALSE;

    public Object e() {
        return value;
    }

    public void set(Object value) {
        this.value = value;
    }
}
