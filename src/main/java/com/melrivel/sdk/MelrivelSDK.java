/*
 * Static front for the game's calls into the SDK, and Init must run first: it stores the activity
 * and the purchase and init callbacks, and it loads the settings that every later getter reads.
 * Each request stores the callback it was given in a static field and hands the work on, and the
 * public send and result methods here deliver to whichever callback was stored last. So a second
 * request of the same kind takes over the answer to the first. Whether the float frame is shown is
 * simply whether floatFrame is null.
 */
package com.melrivel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry point for the own channel. Its settings are the application's meta-data, read
 * in Init; login and purchase results arrive from MelrivelLogin and MelrivelIAP and go on to the
 * callbacks the game handed in. Anything that touches views runs on the activity's UI thread.
 */
public class MelrivelSDK {
    /**
     * Set by Init; Exit and the float-frame calls post to this activity's UI thread, so they need
     * Init to have run.
     */
    private static Activity activity;
    /**
     * Starts empty so the getters answer before Init; Init replaces it with the app's meta-data.
     */
    private static Bundle settings = new Bundle();
    /**
     * Null until Init runs, and until then GetChannelString gives empty text and GetChannelCode
     * gives 0.
     */
    private static ChannelType channel;
    /**
     * GetMelrivelURL builds its setting key from this mode's name.
     */
    private static EnvType envMode = EnvType.REAL;
    private static String gameID = "";
    /**
     * Non-null exactly while a frame is shown; both GetIs...Floatframe answers come from it.
     */
    private static TextView floatFrame;

    /**
     * Set only by Init, so every order and payment failure goes to the game's first callback.
     */
    private static Melrivel_PurchaseResult purchaseResult;
    private static Melrivel_InitResult initResult;
    /**
     * Login, logout and account-id callbacks are replaced on each request, so only the latest
     * caller hears an answer.
     */
    private static Melrivel_LoginResult loginResult;
    private static Melrivel_LogoutResult logoutResult;
    private static Melrivel_AccountIDResult accountIDResult;

    public static void Init(Context context, Activity act, String version, Melrivel_PurchaseResult purchase, Melrivel_InitResult init) {
        activity = act;
        purchaseResult = purchase;
        initResult = init;
        try {
            // The app's meta-data becomes the settings that every getter reads. If the package
            // can't be found, the init callback fails at once and nothing after this is set up.
            settings = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            initResult.InitFail();
            return;
        }
        // valueOf throws if melrivel_channel is absent or names no ChannelType constant, so Init
        // stops here.
        channel = ChannelType.valueOf(settings.getString("melrivel_channel"));

        // Loads the saved session, then looks up the service zone; Init_env answers when it ends.
        MelrivelLogin.getInstance(context);
        // A false answer fails init at once, without waiting for Init_env.
        if (!MelrivelLogin.getInstance().getEnvMode(version)) {
            initResult.InitFail();
        }
    }

    public static void Init_env() {
        // Always reports success to the callback that Init stored.
        initResult.InitSuccess();
    }

    public static void SetEnvMode(EnvType mode) {
        envMode = mode;
    }

    public static EnvType GetEnvMode() {
        return envMode;
    }

    public static void SetGameID(String game_id) {
        gameID = game_id;
    }

    public static String GetGameID() {
        return gameID;
    }

    public static String GetChannelString() {
        return channel == null ? "" : channel.name();
    }

    public static int GetChannelCode() {
        // The channel's value text is parsed as a decimal int; the test's settings give 999159.
        return channel == null ? 0 : Integer.parseInt(channel.getValue());
    }

    /**
     * The current mode's own URL (melrivel_url_live, say) where the settings have one, else the
     * real one.
     */
    public static String GetMelrivelURL() {
        // With envMode REAL the key is melrivel_url_real, so both branches reach the same entry.
        // Locale.ROOT keeps the lowercasing the same whatever the device language.
        String url = settings.getString("melrivel_url_" + envMode.name().toLowerCase(Locale.ROOT));
        return url != null ? url : GetMelrivelURL_real();
    }

    public static String GetMelrivelURL_real() {
        // Empty text, not null, when the key is absent.
        return settings.getString("melrivel_url_real", "");
    }

    public static String GetCDN() {
        return settings.getString("melrivel_cdn", "");
    }

    //////////////////////////////////// Login
    public static void Login(String account, String password, Melrivel_LoginResult result) {
        // Stored before the call so that an answer arriving later reaches this caller.
        loginResult = result;
        // A false return is reported only to this caller and starts no login.
        if (!MelrivelLogin.getInstance().Login(account, password)) {
            result.LoginFail("Already in Login");
        }
    }

    /**
     * Resumes the saved session.
     */
    public static void Login(Melrivel_LoginResult result) {
        loginResult = result;
        MelrivelLogin login = MelrivelLogin.getInstance();
        // Only result 1 resumes. The user id then serves as both ucid and name, and 0 goes in as
        // the code.
        if (login.getLoginResult() == 1) {
            sendLoginSuccess(login.getUserToken(), 0, login.getUserID(), login.getUserID());
        } else {
            // Any other result becomes a failure carrying that result and the debug text, such as
            // 0,:: when nothing is saved.
            sendLoginFail(login.getLoginResult(), login.getDebugMessage());
        }
    }

    public static void sendLoginSuccess(String token, int code, String ucid, String userName) {
        try {
            // For token t2, ucid 7 and name bob, the game receives
            // {"userInfo":{"userName":"bob","returnJson":{"ucid":"7","nickName":"bob"}}}, with the
            // nickname always equal to the user name.
            JSONObject returnJson = new JSONObject().put("ucid", ucid).put("nickName", userName);
            JSONObject userInfo = new JSONObject().put("userName", userName).put("returnJson", returnJson);
            loginResult.LoginSuccess(token, userName, new JSONObject().put("userInfo", userInfo).toString());
        } catch (JSONException e) {
            // A JSON failure becomes a login failure with code -80 and the exception text.
            sendLoginFail(-80, e.toString());
        }
    }

    public static void sendLoginFail(int code, String message) {
        // Code and message are joined by a comma: -99 with message m gives -99,m.
        loginResult.LoginFail(code + "," + message);
    }

    public static void Logout(Melrivel_LogoutResult result) {
        // Stored first so that LogoutResults, called later, reaches this caller.
        logoutResult = result;
        MelrivelLogin.getInstance().Logout();
    }

    public static void LogoutResults(int code) {
        // Only code 0 counts as success.
        if (code == 0) {
            logoutResult.LogoutSuccess();
        } else {
            logoutResult.LogoutFail();
        }
    }

    public static void GetAccountID(Melrivel_AccountIDResult result) {
        accountIDResult = result;
        // A false return tells this caller at once. Otherwise the answer comes through
        // GetAccountID(boolean, String).
        if (!MelrivelLogin.getInstance().getAccountID()) {
            result.GetAccountIDFail("No account id request can start now");
        }
    }

    /**
     * When ok is false, the second argument carries the failure message, not an id.
     */
    public static void GetAccountID(boolean ok, String accountID) {
        if (ok) {
            accountIDResult.GetAccountIDSuccess(accountID);
        } else {
            accountIDResult.GetAccountIDFail(accountID);
        }
    }

    //////////////////////////////////// Purchase
    public static void Pay(String AccountNo, String ItemID, String ItemName, int ItemPrice, int ItemCount,
                           String ItemDesc, String CoinName, int CoinRate, String ServerID, String RoleID, String RoleName,
                           String RoleLv, String RoleBalance, String VipLv, String partyName) {
        // Packs all fields into one MelrivelPurchase and asks MelrivelIAP for an order id. The
        // answer comes back through Pay_Tid or sendPayFail.
        MelrivelIAP.getInstance().getTid(new MelrivelPurchase(AccountNo, ItemID, ItemName, ItemPrice, ItemCount, ItemDesc,
                CoinName, CoinRate, ServerID, RoleID, RoleName, RoleLv, RoleBalance, VipLv, partyName));
    }

    /**
     * The order is issued. The own channel's payment is confirmed to the game's server, not here.
     */
    public static void Pay_Tid(MelrivelPurchase purchase) {
        // Always reports OrderSuccess, never PurchaseSuccess, with the order's tid and product id,
        // such as T1 and gem_100 in the test.
        purchaseResult.OrderSuccess(purchase.Purchase_TID, purchase.Product_Id);
    }

    public static void sendPayFail(String productId, String message) {
        // Product id first, then the reason, such as Already in Paying.
        purchaseResult.PurchaseFailed(productId, message);
    }

    //////////////////////////////////// Exit and pause
    public static boolean GetIsExit() {
        // Always true; Exit below supplies the dialog.
        return true;
    }

    public static void Exit(final Melrivel_ExitResult result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built on the UI thread with the app's label as title. OK calls Exit and Cancel
                // calls cancel; no listener handles a dismissal any other way, so neither is
                // called then.
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.Exit();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .show();
            }
        });
    }

    public static boolean GetIsPause() {
        // Always true; Pause below answers at once.
        return true;
    }

    /**
     * The own channel has no pause page, so the game comes back at once.
     */
    public static void Pause(Melrivel_PauseBack back) {
        back.PauseBack();
    }

    //////////////////////////////////// Float frame
    public static boolean GetIsShowFloatframe() {
        // True only while floatFrame is null: before any show, and after a close has run on the UI
        // thread.
        return floatFrame == null;
    }

    public static boolean GetIsCloseFloatframe() {
        return floatFrame != null;
    }

    /**
     * A small view over the game that shows the logged-in account's id.
     */
    public static void ShowFloatFrame() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                floatFrame = new TextView(activity);
                // The text is the user id that MelrivelLogin holds when this runs, and later
                // logins don't change it.
                floatFrame.setText(MelrivelLogin.getInstance().getUserID());
                // Added beside the Unity player in the activity's content, so in the test it is
                // the second child.
                activity.addContentView(floatFrame, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        });
    }

    public static void CloseFloatFrame() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) floatFrame.getParent()).removeView(floatFrame);
                floatFrame = null;
            }
        });
    }

    /**
     * The own channel has no role service; the role is only logged.
     */
    public static void setGameRole(int ServerID, int loginLevel, String serverName, int dwLevel, int vipLevel, String roleName,
                                   int dwFightScore, String unionName, int unionPosition, long dwFactionID, long dwGID) {
        // One info line under the MelrivelSDK tag; the test looks for role=Hero in it.
        Log.i("MelrivelSDK", "setGameRole server=" + ServerID + "/" + serverName + " loginLevel=" + loginLevel
                + " role=" + roleName + " level=" + dwLevel + " vip=" + vipLevel + " fightScore=" + dwFightScore
                + " union=" + unionName + "/" + unionPosition + " faction=" + dwFactionID + " gid=" + dwGID);
    }

    //////////////////////////////////// Lifecycle
    // The own channel has nothing to do on these; only onDestroy closes the float frame.
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onStart() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onRestart() {
    }

    public static void onDestroy() {
        // Closes only when a frame exists; otherwise CloseFloatFrame would fail on the null frame
        // inside its posted task.
        if (floatFrame != null) {
            CloseFloatFrame();
        }
    }
}
