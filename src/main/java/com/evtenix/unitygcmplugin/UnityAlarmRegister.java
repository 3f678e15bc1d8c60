package com.evtenix.unitygcmplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

/**
 * Schedules local notifications through AlarmManager and shows them when the broadcast arrives.
 * Each alarm takes the next request code, so alarms don't replace each other.
 */
public class UnityAlarmRegister extends BroadcastReceiver {

	/**
	 * AlarmService ID
	 */
	static int _request_code = 0;
	
	/**
	 * AlarmService 해제
	 */
	public static void releaseAlarm() {
		
		Log.v("Unity","releaseAlarm");
		
        // Get the current activity
        Activity currentActivity = UnityPlayer.currentActivity;

        // Parepare to set the alarm
        Intent alarmIntent = new Intent(currentActivity, UnityAlarmRegister.class);
        PendingIntent sender;
		AlarmManager am = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);
		
		// Cancels only request codes 0 to 99, the range _request_code covers when fewer than 100
		// alarms are set between releases.
		for(int i=0;i< 100; i++){
			// FLAG_NO_CREATE yields null for unused codes instead of creating an intent. Extras
			// are not part of intent matching, so this bare intent still finds the scheduled ones.
			sender = PendingIntent.getBroadcast(currentActivity, i, alarmIntent, PendingIntent.FLAG_NO_CREATE);
			if(sender != null){
				am.cancel(sender);
				// Cancelling the PendingIntent as well makes later FLAG_NO_CREATE lookups return
				// null for this code.
				sender.cancel();
			}
		}
		
		// Numbering restarts, so the next alarm reuses code 0.
		_request_code = 0;
	}
	
	/**
	 * AlarmService Register
	 * 
	 * @param interval seconds from now
	 * @param title
	 * @param ticker
	 * @param contents
	 */
	@SuppressWarnings("deprecation")
	public static void SetAlarm(int interval, String title, String ticker, String contents) {

		Log.v("Unity","SetAlarm : " + interval);
		Log.v("Unity","currentActivity : " + UnityPlayer.currentActivity);
		
        // Get the current activity
        Activity currentActivity = UnityPlayer.currentActivity;

        Calendar calendar = Calendar.getInstance();
        // The interval is in seconds, so 3600 schedules the alarm an hour from now. A negative
        // value gives a past time, which fires at once.
        calendar.add(Calendar.SECOND,interval);
        
        long alarmtime = calendar.getTimeInMillis();
        
		// Get the AlarmManager Service
		AlarmManager am = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);

        // Parepare to set the alarm
        Intent alarmIntent = new Intent(currentActivity, UnityAlarmRegister.class);
        alarmIntent.putExtra("title", title);
        alarmIntent.putExtra("ticker", ticker);
        alarmIntent.putExtra("text", contents);
        PendingIntent sender;
		
		// A distinct code per call keeps earlier alarms registered. Codes still held by alarms set
		// before the process restarted are skipped, so FLAG_UPDATE_CURRENT never replaces one.
		while (PendingIntent.getBroadcast(currentActivity, _request_code, alarmIntent, PendingIntent.FLAG_NO_CREATE) != null) _request_code++;
		sender = PendingIntent.getBroadcast(currentActivity, _request_code, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Get the AlarmManager Service
		am.set(AlarmManager.RTC_WAKEUP, alarmtime, sender);
		
		_request_code++;
	}
	
	/**
	 * AlarmService Register
	 * 
	 * @param interval seconds from now
	 * @param repeatinterval repeat interval in seconds
	 * @param title
	 * @param ticker
	 * @param contents
	 */
	public static void SetAlarm_Repeat(int interval, int repeatinterval, String title, String ticker, String contents) 
	{
		// Like SetAlarm, but deliveries repeat and the system may shift them. repeatinterval
		// becomes milliseconds in int arithmetic: 86400 gives 86400000, and values above 2147483
		// overflow.
		Log.v("Unity","SetAlarm : " + interval);
		Log.v("Unity","currentActivity : " + UnityPlayer.currentActivity);
		
        // Get the current activity
        Activity currentActivity = UnityPlayer.currentActivity;

        Calendar calendar = Calendar.getInstance();
        calendar.add( Calendar.SECOND, interval );
        
        long alarmtime = calendar.getTimeInMillis();
        
		// Get the AlarmManager Service
		AlarmManager am = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);

        // Parepare to set the alarm
        Intent alarmIntent = new Intent(currentActivity, UnityAlarmRegister.class);
        alarmIntent.putExtra("title", title);
        alarmIntent.putExtra("ticker", ticker);
        alarmIntent.putExtra("text", contents);
        
        // interval time millis
        repeatinterval = repeatinterval * 1000;
        
		// AlramService
		while (PendingIntent.getBroadcast(currentActivity, _request_code, alarmIntent, PendingIntent.FLAG_NO_CREATE) != null) _request_code++;
		PendingIntent sender = PendingIntent.getBroadcast(currentActivity, _request_code, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Get the AlarmManager Service
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmtime, repeatinterval, sender);
		
		_request_code++;
	}

	/**
	 * OnRecieve
	 * @param context
	 * @param intent carries title, ticker and text extras
	 */
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {

		Log.v("Unity","Alarm Recieved!" + context);
		
		Bundle bundle = intent.getExtras();
		
		// Every alarm posts with notification id 2, so a newer one replaces the one still
		// displayed. The badge count is set to 1.
		UnityGCMNotificationManager.showNotification(context, bundle.getString("title"), bundle.getString("text"), bundle.getString("ticker"), "", 1, 2);
		
	}

}
