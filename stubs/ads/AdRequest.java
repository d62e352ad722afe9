package ads;

import android.os.Bundle;

/**
 * Stand-in for the ad SDK's ad request (the SDK is not served here): the extras sent with a load,
 * such as "npa" = "1" for a non-personalized ad.
 */
public class AdRequest {
    private final Bundle requestData;

    public AdRequest(Bundle requestData) {
        this.requestData = requestData;
    }

    public Bundle getRequestData() {
        return requestData;
    }
}
