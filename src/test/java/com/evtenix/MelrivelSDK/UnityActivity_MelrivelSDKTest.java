/*
 * Drives the SDK end to end under Robolectric the way Unity would. Each test starts a fresh HTTP
 * server with two accounts, relaunches the activity and inits it. It then calls the activity's
 * _MelrivelSDK methods and checks the UnitySendMessage lines that UnityHost.await finds in the
 * log. Answers that go through the server come back from other threads and are delivered only
 * while the main looper is idled. So results are read through await or a polling loop, never
 * straight after the call.
 */
package com.evtenix.MelrivelSDK;

import static com.evtenix.MelrivelSDK.UnityHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrivel.sdk.MelrivelSDK;
import com.melrivel.sdk.MelrivelLogin;
import com.melrivel.sdk.Melrivel_AccountIDResult;
import com.melrivel.sdk.Melrivel_LoginResult;
import com.melrivel.sdk.Melrivel_PauseBack;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityActivity_MelrivelSDKTest {
    private HttpServer server;
    private String url;
    private ActivityController<UnityActivity_MelrivelSDK> controller;
    private UnityActivity_MelrivelSDK activity;

    @Before
    public void startAndInit() throws Exception {
        // The zone name comes first, then the account:password pairs the server accepts.
        // startServer also writes the server's port into the real URL setting before init reads
        // it.
        server = UnityHost.startServer("real", "alice:secret", "bob:hunter2");
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        init();
    }

    @After
    public void stopServer() {
        // stop(0) closes at once; the next test starts its own server on a new free port.
        server.stop(0);
    }

    private void init() throws Exception {
        // launch clears the SDK's static singletons, so each init starts like a fresh app. The
        // saved session still survives, which resumeUsesTheSavedSessionUntilLogout relies on.
        controller = UnityHost.launch();
        activity = controller.get();
        activity.SetGameID("g1");
        activity.Init_MelrivelSDK("Main", "1.0");
        // Passes only after the zone lookup against the server has finished and Init_env has
        // answered.
        assertEquals("Melrivel_InitSuccess()", await("Melrivel_InitSuccess", "Melrivel_InitFail"));
    }

    private String login(String password) throws InterruptedException {
        return login("alice", password);
    }

    private String login(String account, String password) throws InterruptedException {
        activity.Login_MelrivelSDK(account, password);
        return await("Melrivel_LoginSuccess", "Melrivel_LoginFail");
    }

    private void pay(String item) {
        // Every field except the item id is fixed; the price is 1200.
        activity.Pay_MelrivelSDK("10001", item, "Gems", 1200, 1, "", "", 0, "s1", "r1", "Hero", "10", "0", "1", "");
    }

    @Test
    public void startShowsUnityAndInitAnswers() {
        // The activity registers itself as Unity's current activity, which WebViewPlugin reads.
        assertSame(activity, UnityPlayer.currentActivity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The Unity player is the first content child, and the float-frame test counts its
        // children from it.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void loginFillsTheUserAndAWrongPasswordFails() throws Exception {
        String answer = login("secret");
        assertTrue(answer, answer.matches("Melrivel_LoginSuccess\\(.+\\)"));
        assertEquals("alice", activity.GetUserName());
        assertEquals("alice", activity.GetNickName());
        assertEquals("alice", activity.GetUCID());

        // Reaches the activity's static login callback by reflection to call SwitchAccountSuccess
        // with a new token and user JSON.
        Field callback = UnityActivity_MelrivelSDK.class.getDeclaredField("login_callback");
        callback.setAccessible(true);
        ((Melrivel_LoginResult) callback.get(null)).SwitchAccountSuccess("t2", "bob",
                "{\"userInfo\":{\"userName\":\"bob\",\"returnJson\":{\"ucid\":\"7\",\"nickName\":\"Bobby\"}}}");
        assertEquals("Melrivel_SwitchAccount(t2)", await("Melrivel_SwitchAccount"));
        assertEquals("bob", activity.GetUserName());
        // The nickname and ucid now come from returnJson rather than the user name, so the three
        // getters differ, unlike after login.
        assertEquals("Bobby", activity.GetNickName());
        assertEquals("7", activity.GetUCID());

        // A wrong password ends in code -99 followed by the server's message.
        assertTrue(login("wrong").startsWith("Melrivel_LoginFail(-99,"));
    }

    @Test
    public void resumeUsesTheSavedSessionUntilLogout() throws Exception {
        activity.Login_MelrivelSDK();
        // Before any login nothing is saved, so result 0 and the message :: come back as a
        // failure.
        assertEquals("Melrivel_LoginFail(0,::)", await("Melrivel_LoginSuccess", "Melrivel_LoginFail"));

        String first = login("secret");
        // Relaunching after a login keeps the session, so resuming returns exactly the first
        // login's message.
        init();
        activity.Login_MelrivelSDK();
        assertEquals(first, await("Melrivel_LoginSuccess", "Melrivel_LoginFail"));

        activity.Logout_MelrivelSDK();
        assertEquals("Melrivel_LogOutSuccess()", await("Melrivel_LogOutSuccess", "Melrivel_LogOutFail"));
        // Logout clears the saved session, so after a relaunch there is nothing to resume.
        init();
        activity.Login_MelrivelSDK();
        assertEquals("Melrivel_LoginFail(0,::)", await("Melrivel_LoginSuccess", "Melrivel_LoginFail"));
    }

    @Test
    public void payIssuesAnOrderAndRefusesASecondWhileOneRuns() throws Exception {
        pay("gem_100");
        // The server numbers orders from T1, and the next accepted order gets T2.
        assertEquals("Melrivel_OrderSuccess(T1,gem_100)", await("Melrivel_OrderSuccess", "Melrivel_PurchaseFail"));

        // The first order's answer waits for the main looper, so the second comes while it runs.
        pay("gem_200");
        // The sleeps let the second request get under way before the third one arrives.
        Thread.sleep(200);
        pay("gem_300");
        Thread.sleep(200);
        // The third item is refused with its own product id while the second is still running.
        assertEquals("Melrivel_PurchaseFail(gem_300,Already in Paying)", await("Melrivel_PurchaseFail"));
        assertEquals("Melrivel_OrderSuccess(T2,gem_200)", await("Melrivel_OrderSuccess"));

        // With the server gone, the request fails with an IO message instead of giving an order.
        server.stop(0);
        pay("gem_100");
        assertTrue(await("Melrivel_PurchaseFail").startsWith("Melrivel_PurchaseFail(gem_100,IO Exception ::"));
    }

    @Test
    public void exitAsksAndAnswersOkAndCancel() throws Exception {
        assertTrue(activity.IsUseExit());
        activity.Exit_MelrivelSDK();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is the app's label, which the test app sets to Security.
        assertEquals("Security", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK answers Exit, which reaches Unity as Melrivel_GameExit.
        assertEquals("Melrivel_GameExit()", await("Melrivel_GameExit", "Melrivel_CancelExit"));

        activity.Exit_MelrivelSDK();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("Melrivel_CancelExit()", await("Melrivel_GameExit", "Melrivel_CancelExit"));
    }

    @Test
    public void pauseComesBackAtOnce() {
        final boolean[] back = {false};
        activity.Pause_MelrivelSDK();
        // Pause is also called directly: its callback runs before Pause returns, so the flag can
        // be checked without waiting.
        MelrivelSDK.Pause(new Melrivel_PauseBack() {
            @Override
            public void PauseBack() {
                back[0] = true;
            }
        });
        assertTrue(back[0]);
    }

    @Test
    public void floatFrameShowsTheAccountAndClosesAlsoOnDestroy() throws Exception {
        login("secret");
        ViewGroup content = activity.findViewById(android.R.id.content);
        activity.ShowFloatFrame_MelrivelSDK();
        // Tests run on the UI thread, so runOnUiThread runs the show at once and the new child can
        // be checked without idling.
        assertEquals("alice", ((TextView) content.getChildAt(1)).getText().toString());
        activity.ShowFloatFrame_MelrivelSDK();
        // A second show while a frame is already shown adds no child.
        assertEquals(2, content.getChildCount());

        activity.CloseFloatFrame_MelrivelSDK();
        assertEquals(1, content.getChildCount());

        activity.ShowFloatFrame_MelrivelSDK();
        // Destroy closes the shown frame through onDestroy, and afterwards the SDK again reports a
        // frame can be shown.
        controller.pause().stop().destroy();
        assertEquals(1, content.getChildCount());
        assertTrue(MelrivelSDK.GetIsShowFloatframe());
    }

    @Test
    public void gameRoleIsLogged() {
        activity.SetGameRole(3, 40, "East", 35, 2, "Hero", 9000, "Guild", 1, 2L, 0L);
        assertTrue(activity.IsSubmitGameRole());
        // The first line under the SDK's tag is the role line.
        assertTrue(ShadowLog.getLogsForTag("MelrivelSDK").get(0).msg.contains("role=Hero"));
    }

    @Test
    public void infoComesFromTheSettings() {
        // These come from the test app's meta-data, except the URL, which startServer wrote.
        assertEquals("melrivel", activity.GetChannelString());
        assertEquals(999159, activity.GetChannelCode());
        assertTrue(activity.IsMelrivelLogin());
        assertEquals(url, activity.GetMelrivelURL());
        assertEquals("g1", activity.GetGameID());
        // The version file name and version URL are fixed settings and don't point at the test
        // server.
        assertEquals("ver_melrivel.txt", activity.GetVerTextName());
        assertEquals("http://127.0.0.1:8280/data/", activity.GetVerURL());
    }

    private String accountID() throws InterruptedException {
        final String[] result = new String[1];
        Melrivel_AccountIDResult callback = new Melrivel_AccountIDResult() {
            @Override
            public void GetAccountIDSuccess(String accountID) {
                result[0] = accountID;
            }

            @Override
            public void GetAccountIDFail(String msg) {
                result[0] = "fail";
            }
        };
        MelrivelSDK.GetAccountID(callback);
        // Polls up to 500 times, idling the main looper before each 10 ms sleep, so a callback
        // sent from a server thread gets delivered. A null result after about five seconds means
        // no answer came.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result[0];
    }

    @Test
    public void accountIdBelongsToTheLoggedInAccount() throws Exception {
        activity.Logout_MelrivelSDK();
        // With no account logged in, the lookup fails.
        assertEquals("fail", accountID());

        login("secret");
        // Each account gets its own id from the server: 10001 for the first and 10002 for the
        // second.
        assertEquals("10001", accountID());
        activity.Logout_MelrivelSDK();
        // Logout empties the token, so the next lookup fails.
        assertEquals("", MelrivelLogin.getInstance().getUserToken());
        assertEquals("fail", accountID());

        login("bob", "hunter2");
        assertEquals("10002", accountID());
    }
}
