/*
 * Stand-in for Google Analytics v2's EasyTracker, which no registry serves: it keeps and logs
 * (tag "EasyTracker") what it is given.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
    private static final EasyTracker instance = new EasyTracker();
    private static final Tracker tracker = new Tracker();
    private Context context;

    public static EasyTracker getInstance() {
        return instance;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public void setContext(Context context) {
        this.context = context;
        Log.i("EasyTracker", "setContext " + context);
    }

    public void activityStart(Activity activity) {
        Log.i("EasyTracker", "activityStart " + activity);
    }

    public void activityStop(Activity activity) {
        Log.i("EasyTracker", "activityStop " + activity);
    }
}
