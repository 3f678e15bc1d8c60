/*
 * Checks the tracking calls against the activity Robolectric builds, reading each tracker's calls
 * back as log lines under its own tag. The expected lists embed the activity's toString, so they
 * also show which activity each call was given.
 */
package com.evtenix.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import com.evtenix.MelrivelSDK.UnityActivity_MelrivelSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void igaworksStartsAndPairsSessionsOnTheCurrentActivity() {
        // No activity is passed to the tracking calls, so they must find this one themselves.
        UnityActivity_MelrivelSDK activity = Robolectric.buildActivity(UnityActivity_MelrivelSDK.class).setup().get();
        IGAWorksTracking.Start_IGAWorksTracking();
        IGAWorksTracking.onResume_IGAWorksTracking();
        IGAWorksTracking.onPause_IGAWorksTracking();
        // One line per call, in call order: Start gives startApplication, onResume gives
        // startSession and onPause gives endSession.
        assertEquals("[startApplication " + activity + ", startSession " + activity + ", endSession]", log("IgawCommon").toString());
    }

    @Test
    public void googleTrackingTakesTheCampaignFromTheLaunchData() {
        // The data URI's path, /campaign/spring, becomes the campaign; the query x=1 does not
        // appear in it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("angelstone://open/campaign/spring?x=1"));
        UnityActivity_MelrivelSDK activity = Robolectric.buildActivity(UnityActivity_MelrivelSDK.class, intent).setup().get();
        Plugin._googleTracking();
        Plugin._googleTracking_Start();
        Plugin._googleTracking_Stop();
        assertEquals("[setContext " + activity + ", setCampaign /campaign/spring, activityStart " + activity
                + ", activityStop " + activity + "]", log("EasyTracker").toString());

        // Cleared so the second launch's lines are read on their own.
        ShadowLog.clear();
        activity = Robolectric.buildActivity(UnityActivity_MelrivelSDK.class).setup().get();
        Plugin._googleTracking();
        // Without launch data, no campaign is set, only the context.
        assertEquals("[setContext " + activity + "]", log("EasyTracker").toString());
    }

    @Test
    public void advertisingIdIsEmptyWithoutPlayServices() throws Exception {
        Robolectric.buildActivity(UnityActivity_MelrivelSDK.class).setup();
        final Object[] answers = new Object[2];
        // The lookup runs on its own thread and join waits at most ten seconds; a lookup that
        // doesn't finish leaves the answers null and fails the asserts.
        Thread lookup = new Thread(new Runnable() {
            @Override
            public void run() {
                answers[0] = Plugin.GetAdvertisingID();
                answers[1] = Plugin.GetAdvertisingLat();
            }
        });
        lookup.start();
        lookup.join(10000);
        // With no Play services, the id is empty text and the limit flag is false.
        assertEquals("", answers[0]);
        assertFalse((Boolean) answers[1]);
    }
}
