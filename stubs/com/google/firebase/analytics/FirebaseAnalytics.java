// Stand-in for Firebase Analytics (not served on the registries here; there is no analytics service).
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
    }
}
