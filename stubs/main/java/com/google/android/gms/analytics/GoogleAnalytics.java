// Stand-in for Google Analytics v4 (com.google.android.gms.analytics). The only served build,
// play-services-analytics 8.4.0, cannot sit beside Firebase 21: it needs play-services-basement
// 8.4.0's internal classes and repeats classes of play-services-measurement-impl. Only the members
// the app calls; hits go to the local log, nothing leaves the device. Java, as the library is, so
// that Kotlin callers may write the opt-out both as setAppOptOut(...) and as appOptOut = ...
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    /** While true, trackers drop every hit. */
    private boolean appOptOut;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public boolean getAppOptOut() {
        return appOptOut;
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }
}
