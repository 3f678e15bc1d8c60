/*
 * Stand-in for the Baidu push service's PushManager, which is not rebuilt here. startWork plays
 * the service's bind: it sends the app's own PushMessageReceiver a bind result with ids made up
 * for this start, or an error when the api key is empty.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Random;

public class PushManager {
    private static BasicPushNotificationBuilder defaultBuilder;

    public static void startWork(Context context, int loginType, String apiKey) {
        Random random = new Random();
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("event", "bind");
        if (TextUtils.isEmpty(apiKey)) {
            intent.putExtra("errorCode", 10001);
        } else {
            intent.putExtra("errorCode", 0)
                    .putExtra("appId", String.valueOf(Math.abs(apiKey.hashCode())))
                    .putExtra("userId", String.valueOf(Math.abs(random.nextLong())))
                    .putExtra("channelId", String.valueOf(Math.abs(random.nextLong())))
                    .putExtra("requestId", String.valueOf(Math.abs(random.nextInt())));
        }
        context.sendBroadcast(intent);
    }

    public static void setDefaultNotificationBuilder(Context context, BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }
}
