/*
 * Posts a status-bar notification that reopens the app's launch activity when tapped, and clears
 * every notification the app has posted. showNotification updates the launcher badge first, then
 * builds and posts the notification only for a non-empty message. It picks the platform builder on
 * Jelly Bean and later and the support-library builder before that. Both branches set the same
 * fields, so a change to one must be made in the other. Icons are looked up by drawable name at
 * runtime.
 */
package com.evtenix.unitygcmplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

@SuppressWarnings("deprecation")
public class UnityGCMNotificationManager{

    private static final String TAG = UnityGCMNotificationManager.class.getSimpleName();
    /**
     * Fixed request code, so with FLAG_UPDATE_CURRENT every call reuses the same pending intent
     * and refreshes its extras rather than creating a new one.
     */
    private static final int REQUEST_CODE_UNITY_ACTIVITY = 1001;
    
    /**
     * GCM Notification 메시지를 표시
     * @param context
     * @param title
     * @param message
     * @param ticker
     * @param iconurl
     * @param num badge count
     * @param nfid notification id
     */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static void showNotification(Context context, String title, String message, String ticker, String iconurl, int num, int nfid) {
        Log.v(TAG, "showNotification");
        
        PackageManager manager = context.getPackageManager();
        // The launcher intent of this package, so a tap opens the app's entry activity rather than
        // a specific screen.
        Intent intent = manager.getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
        PendingIntent mainIntent = PendingIntent.getActivity(context, REQUEST_CODE_UNITY_ACTIVITY, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // The badge changes even when the message is empty and nothing is posted.
        Util.updateIconBadgeCount(context, num);
        
        // A null or empty message posts nothing; title and ticker are not checked and may be null.
        if (message != null) {
            if(message.length() > 0) {
            	// Notification.Builder.build() exists from API 16, so older devices use the
            	// support builder.
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            		Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
            		builder.setContentIntent(mainIntent);
            		builder.setTicker(ticker);
            		builder.setContentText(message);
            		builder.setContentTitle(title);
                    builder.setWhen(System.currentTimeMillis());
                    builder.setAutoCancel(true);
                    Resources res = context.getResources();
                    // getIdentifier returns 0 when no drawable has this name, so a renamed
                    // resource fails only at runtime.
                    builder.setSmallIcon(res.getIdentifier("icon_notibar_small", "drawable", context.getPackageName()));
                    builder.setLargeIcon(BitmapFactory.decodeResource(res, res.getIdentifier("app_icon", "drawable", context.getPackageName())));  
                    // Lights, vibration and sound all follow the device defaults.
                    builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
	                
	                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	                // Posting with an nfid already in use replaces that notification; alarms from
	                // UnityAlarmRegister always pass 2, so each one replaces the last.
	                notificationManager.notify(nfid, builder.build());
            	} else {
            		NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
            		builder.setContentIntent(mainIntent);
            		builder.setTicker(ticker);
            		builder.setContentText(message);
            		builder.setContentTitle(title);
                    builder.setWhen(System.currentTimeMillis());
                    builder.setAutoCancel(true);
                    Resources res = context.getResources();
                    builder.setSmallIcon(res.getIdentifier("icon_notibar_small", "drawable", context.getPackageName()));
                    builder.setLargeIcon(BitmapFactory.decodeResource(res, res.getIdentifier("app_icon", "drawable", context.getPackageName())));  
                    builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
	                
	                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	                notificationManager.notify(nfid, builder.build());
            	}
            }
        }
    }
    
    /**
     * Needs a current Unity activity only to reach the notification service; this removes every
     * notification of this app, not just those from showNotification.
     */
    public static void clearAllNotifications() {
    	
        Log.v(TAG, "clearAllNotifications");
    	
        Activity currentActivity = UnityPlayer.currentActivity;
        NotificationManager nm = (NotificationManager)currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
}
