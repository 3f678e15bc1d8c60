/*
 * Stand-in for the Baidu push service's PushMessageReceiver, which is not rebuilt here. The
 * service's events arrive as broadcasts with action ACTION and an "event" extra: "bind" (sent by
 * PushManager.startWork), and "message", "notification_arrived" and "notification_clicked", which
 * whoever plays the service sends unasked.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.baidu.android.pushservice.action.RECEIVE";

    public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra("event");
        String custom = intent.getStringExtra("customContent");
        if ("bind".equals(event)) {
            onBind(context, intent.getIntExtra("errorCode", -1), intent.getStringExtra("appId"),
                    intent.getStringExtra("userId"), intent.getStringExtra("channelId"), intent.getStringExtra("requestId"));
        } else if ("message".equals(event)) {
            onMessage(context, intent.getStringExtra("message"), custom);
        } else if ("notification_arrived".equals(event)) {
            onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"), custom);
        } else if ("notification_clicked".equals(event)) {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"), custom);
        }
    }
}
