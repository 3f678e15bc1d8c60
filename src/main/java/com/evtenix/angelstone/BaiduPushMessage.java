/*
 * Starts the Baidu push service with an API key and installs a default notification builder that
 * uses the app's icon_notibar_small drawable as its status-bar icon. startWork does not return the
 * ids the service assigns. BaiduPushMessageReceiver.onBind writes them into the shared PushData,
 * and the getters read that object.
 */
package com.evtenix.angelstone;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;

public class BaiduPushMessage {
	public static final String TAG = "BaiduPushMessage";
	public static PushData _data = new PushData();

    public static void InitPushMessage(Context context, String apiKey) {
        Log.d(TAG, "InitPushMessage");

        PushManager.startWork(context, 0, apiKey);

        Resources resource = context.getResources();
        String pkgName = context.getPackageName();

        final BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder();
        // getIdentifier returns 0 when no drawable with this exact name exists in the package.
        builder.setStatusbarIcon(resource.getIdentifier("icon_notibar_small", "drawable", pkgName));
        PushManager.setDefaultNotificationBuilder(context, builder);
    }

    /**
     * The three getters return null until a successful onBind has stored the ids.
     */
    public static String GetUserID() {
        Log.d(TAG, "GetUserID");
        return _data.userId;
    }

    public static String GetRequestID() {
        Log.d(TAG, "GetRequestID");
        return _data.requestId;
    }

    public static String GetChannelID() {
        Log.d(TAG, "GetChannelID");
        return _data.channelId;
    }
}
