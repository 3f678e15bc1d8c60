/*
 * Stand-in for Google Analytics v2's tracker: it keeps and logs (tag "EasyTracker") the campaign.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
    private String campaign;

    public void setCampaign(String campaign) {
        this.campaign = campaign;
        Log.i("EasyTracker", "setCampaign " + campaign);
    }
}
