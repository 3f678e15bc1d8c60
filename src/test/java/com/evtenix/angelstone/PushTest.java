/*
 * Checks the push glue under Robolectric. Registration through BaiduPushMessage must reach Unity
 * as a single OnRegistered message. Broadcasts to the package must reach BaiduPushMessageReceiver,
 * and the lines it logs under its TAG are the test's only view of what it handled.
 */
package com.evtenix.angelstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.evtenix.MelrivelSDK.UnityHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private List<String> receiverLog() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BaiduPushMessageReceiver.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void registrationReachesUnityAndAnEmptyKeyChangesNothing() throws Exception {
        // Registering with a key sends OnRegistered with the channel id and fills in the user and
        // request ids.
        BaiduPushMessage.InitPushMessage(context, "push-api-key");
        String channelId = UnityHost.await("OnRegistered");
        assertEquals("OnRegistered(" + BaiduPushMessage.GetChannelID() + ")", channelId);
        String userId = BaiduPushMessage.GetUserID();
        assertNotNull(userId);
        assertNotNull(BaiduPushMessage.GetRequestID());

        // An empty key binds with error 10001 and null ids; the earlier registration's ids stay.
        BaiduPushMessage.InitPushMessage(context, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(userId, BaiduPushMessage.GetUserID());
        // Only the first registration's message has reached Unity.
        assertEquals(1, UnityHost.messages().size());
        assertTrue(receiverLog().contains("onBind errorCode=10001 appid=null userId=null channelId=null requestId=null"));
    }

    @Test
    public void messagesAndNotificationsReachTheReceiver() {
        // Each broadcast names the package and carries an event extra that picks the receiver's
        // handler; customContent is JSON text.
        Intent message = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("event", "message").putExtra("message", "hello").putExtra("customContent", "{\"mykey\":\"v1\"}");
        context.sendBroadcast(message);
        Intent clicked = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("event", "notification_clicked").putExtra("title", "Gift").putExtra("description", "Open it")
                .putExtra("customContent", "{\"mykey\":\"v2\"}");
        context.sendBroadcast(clicked);
        // A copy of the click whose customContent is not JSON.
        context.sendBroadcast(new Intent(clicked).putExtra("customContent", "{not json"));
        // Delivery of sendBroadcast waits for the main looper, so it is idled before the log is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> log = receiverLog();
        assertEquals("onMessage=\"hello\" customContentString={\"mykey\":\"v1\"}", log.get(0));
        assertEquals("onNotificationClicked title=\"Gift\" description=\"Open it\" customContent={\"mykey\":\"v2\"}", log.get(1));
        // The third line is the mykey value taken out of the clicked notification's JSON.
        assertEquals("v2", log.get(2));
        // The message gives one line and the click two, so the broken-JSON click adds exactly one
        // more.
        assertEquals(4, log.size());
    }
}
