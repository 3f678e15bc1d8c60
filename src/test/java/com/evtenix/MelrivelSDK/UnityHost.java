/*
 * Call order matters: startServer must come before launch, because the activity's init reads the
 * URL setting it writes. launch resets the SDK's static instances so each test begins without
 * in-memory state. await and messages read Unity's calls from ShadowLog, where they appear as
 * Unity-tagged lines starting with UnitySendMessage. The answered set is the only state kept
 * between await calls.
 */
package com.evtenix.MelrivelSDK;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melrivel.sdk.MelrivelIAP;
import com.melrivel.sdk.MelrivelLogin;
import com.melrivel.server.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part under Robolectric: launches the activity as Android does, points the SDK's
 * URL setting at a stand-in server and waits for the messages that come back.
 */
public class UnityHost {
    public static HttpServer startServer(String zone, String... accounts) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        HttpServer server = StandInServer.start(0, zone, accounts);
        Context context = RuntimeEnvironment.getApplication();
        // Writes straight into Robolectric's package info, so Init's getApplicationInfo sees the
        // new URL under melrivel_url_real.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("melrivel_url_real", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /**
     * Launches the activity from the launcher intent, as a new process would find the SDK.
     */
    public static ActivityController<UnityActivity_MelrivelSDK> launch() throws Exception {
        // Cleared by reflection so that no login or running payment carries over from an earlier
        // test into the next Pay or Login.
        setStatic(MelrivelLogin.class, "instance", null);
        setStatic(MelrivelIAP.class, "instance", null);
        setStatic(MelrivelIAP.class, "isInPay", false);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup runs create, start, postCreate, resume and visible, so the activity is fully
        // started when it is returned.
        return Robolectric.buildActivity(UnityActivity_MelrivelSDK.class, intent).setup();
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * An identity set of log items already returned, kept across calls, so each message is
     * returned only once even when several awaits look for the same method.
     */
    private static final Set<ShadowLog.LogItem> answered = Collections.newSetFromMap(new IdentityHashMap<ShadowLog.LogItem, Boolean>());

    /** Every UnitySendMessage so far, as "object.method(message)". */
    public static List<String> messages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Dropping the prefix leaves object.method(message).
            if (item.msg.startsWith("UnitySendMessage ")) {
                messages.add(item.msg.substring("UnitySendMessage ".length()));
            }
        }
        return messages;
    }

    /**
     * Runs the main looper until a message to one of the methods arrives that no earlier call
     * returned; returns it as "method(message)".
     */
    public static String await(String... methods) throws InterruptedException {
        // Gives up after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling delivers answers that server threads posted to the main looper before the log
            // is scanned.
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                for (String method : methods) {
                    int at = item.msg.indexOf("." + method + "(");
                    // Scanning starts from the oldest line, so the earliest unanswered match wins.
                    // add returns false for an item already returned.
                    if (item.msg.startsWith("UnitySendMessage ") && at >= 0 && answered.add(item)) {
                        // Cuts after the dot: Main.Melrivel_InitSuccess() gives
                        // Melrivel_InitSuccess().
                        return item.msg.substring(at + 1);
                    }
                }
            }
            Thread.sleep(10);
        }
        // The failure lists every message seen, so it shows what did arrive.
        throw new AssertionError("no answer among " + messages());
    }
}
