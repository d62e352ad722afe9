package ads;

/**
 * Stand-in for the ad SDK's load callback: told of the loaded ad, or of why the load failed.
 */
public abstract class AdLoadCallback {
    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(String error) {
    }
}
