package client;

import com.google.android.gms.internal.ads.Flag;

/**
 * Stand-in for the ad SDK's client flag registry: reads a flag's current value.
 */
public final class ClientFlags {
    private static final ClientFlags INSTANCE = new ClientFlags();

    public static ClientFlags getInstance() {
        return INSTANCE;
    }

    public Object get(Flag flag) {
        return flag.e();
    }
}
