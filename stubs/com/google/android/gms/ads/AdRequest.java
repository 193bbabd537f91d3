// Stand-in for the Google Mobile Ads SDK (not served on the registries here; no ad network is reached).
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code a request hears: the network had no ad to fill it. */
    static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
