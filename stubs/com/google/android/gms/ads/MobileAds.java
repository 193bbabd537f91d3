// Stand-in for the Google Mobile Ads SDK (not served on the registries here; no ad network is reached).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
