/*
 * Receives Baidu push service callbacks and mostly just logs them. Only a successful bind has an
 * effect: it stores the user, channel and request ids in BaiduPushMessage._data and sends the
 * channel id to Unity. The message and notification handlers parse the custom content as JSON and
 * look up "mykey", but only a clicked notification logs its value.
 */
package com.evtenix.angelstone;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMessageReceiver extends PushMessageReceiver {
	public static final String TAG = "BaiduPushMessage";

    @Override
	public void onBind(Context context, int errorCode, String appId,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appId + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		// A nonzero errorCode is only logged, so _data keeps its earlier values (null before any
		// success) and Unity is not notified.
		if(errorCode == 0) {
            Log.d(TAG, "onBind success");
            BaiduPushMessage._data.userId = userId;
            BaiduPushMessage._data.channelId = channelId;
            BaiduPushMessage._data.requestId = requestId;

            // The target is fixed to the GameObject named PushMessageReceiver, independent of the
            // Melrivel object name; it receives the channel id.
            UnityPlayer.UnitySendMessage("PushMessageReceiver", "OnRegistered", channelId);
        }
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		// Unbinding does not clear the ids stored in _data.
		if (errorCode == 0) {
			Log.d(TAG, "\u9c32\uff47onUnbind?\ub2c7?\ub4a3");
        }
	}

	/**
	 * The tag callbacks log their results and change no state.
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		// Unlike the other tag callbacks, this one leaves requestId out of its log line.
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "onMessage=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.d(TAG, messageString);

		// TextUtils.isEmpty rejects both null and empty strings, so only non-empty custom content
		// is parsed; malformed JSON is caught and printed rather than thrown to the push service.
		if (!TextUtils.isEmpty(customContentString)) {
			try {
				JSONObject customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					// The value is read and then discarded, so a present key has no further
					// effect.
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "onNotificationClicked title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.d(TAG, notifyString);

		if (!TextUtils.isEmpty(customContentString)) {
			try {
				JSONObject customJson = new JSONObject(customContentString);
				// isNull is true both for a missing key and for an explicit JSON null, so only a
				// present, non-null mykey is logged.
				if (!customJson.isNull("mykey")) {
					String myvalue = customJson.getString("mykey");
					Log.d(TAG, myvalue);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		String notifyString = "onNotificationArrived  title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.d(TAG, notifyString);

		if (!TextUtils.isEmpty(customContentString)) {
			try {
				JSONObject customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					// As in onMessage, the value is fetched and dropped.
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
