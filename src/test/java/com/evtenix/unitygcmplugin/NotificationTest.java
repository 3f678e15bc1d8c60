package com.evtenix.unitygcmplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evtenix.MelrivelSDK.UnityActivity_MelrivelSDK;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void launch() {
        Robolectric.buildActivity(UnityActivity_MelrivelSDK.class).setup();
        UnityAlarmRegister.releaseAlarm();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Intent lastBadge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        return badge;
    }

    @Test
    public void aFiredAlarmShowsTheNotificationAndTheBadge() throws Exception {
        long now = System.currentTimeMillis();
        UnityAlarmRegister.SetAlarm(60, "Energy", "Full soon", "Your energy is full");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(Math.abs(alarm.triggerAtTime - now - 60000) < 5000);

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getNotification(2);
        assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Full soon", shown.tickerText.toString());
        assertEquals(app.getResources().getIdentifier("icon_notibar_small", "drawable", app.getPackageName()),
                shown.getSmallIcon().getResId());
        assertTrue(shown.getSmallIcon().getResId() != 0);

        Intent badge = lastBadge();
        assertEquals(1, badge.getIntExtra("badge_count", 0));
        assertEquals(app.getPackageName(), badge.getStringExtra("badge_count_package_name"));
        assertEquals(UnityActivity_MelrivelSDK.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void repeatingAlarmsRepeatInMillisecondsAndReleaseCancelsAll() {
        UnityAlarmRegister.SetAlarm_Repeat(10, 3600, "t", "k", "c");
        UnityAlarmRegister.SetAlarm(20, "t", "k", "c");
        assertEquals(3600000L, alarms.getScheduledAlarms().get(0).getIntervalMs());
        assertEquals(2, alarms.getScheduledAlarms().size());

        UnityAlarmRegister.releaseAlarm();
        assertEquals(0, alarms.getScheduledAlarms().size());
        UnityAlarmRegister.SetAlarm(20, "t", "k", "c");
        assertEquals(0, shadowOf(alarms.getNextScheduledAlarm().operation).getRequestCode());
    }

    @Test
    public void alarmsSetBeforeARelaunchStay() {
        UnityAlarmRegister.SetAlarm(60, "t", "k", "first");
        UnityAlarmRegister._request_code = 0;
        UnityAlarmRegister.SetAlarm_Repeat(120, 60, "t", "k", "second");
        UnityAlarmRegister.SetAlarm(180, "t", "k", "third");
        assertEquals(3, alarms.getScheduledAlarms().size());
    }

    @Test
    public void anEmptyMessagePostsNothingButSetsTheBadgeAndClearRemovesAll() {
        UnityGCMNotificationManager.showNotification(app, "t", "", "k", "", 5, 7);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(5, lastBadge().getIntExtra("badge_count", 0));

        UnityGCMNotificationManager.showNotification(app, "t", "one", "k", "", 1, 7);
        UnityGCMNotificationManager.showNotification(app, "t", "two", "k", "", 2, 8);
        assertEquals(2, shadowOf(notifications).size());
        UnityGCMNotificationManager.clearAllNotifications();
        assertEquals(0, shadowOf(notifications).size());
    }
}
