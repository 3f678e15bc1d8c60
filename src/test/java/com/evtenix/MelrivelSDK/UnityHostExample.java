/*
 * Steps run strictly in order, each awaiting its answer before the next call, and a failed login
 * ends the run before any purchase. No server is started here, so the SDK uses the URL already in
 * the app's settings.
 */
package com.evtenix.MelrivelSDK;

import static com.evtenix.MelrivelSDK.UnityHost.await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game's scripts against the SDK (not a test; see the README): launches the activity,
 * then inits, logs in and, when that succeeds, buys one item and logs out, printing every message Unity receives. Account,
 * password and item come from -Daccount, -Dpassword, -Ditem and -Dprice.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private static void print(String message) {
        // Prefixes each answer with Main, the object name that Init_MelrivelSDK was given.
        System.out.println("Unity <- Main." + message);
    }

    @Test
    public void play() throws Exception {
        UnityActivity_MelrivelSDK activity = UnityHost.launch().get();
        activity.SetGameID("angelstone");
        activity.Init_MelrivelSDK("Main", "1.0");
        print(await("Melrivel_InitSuccess", "Melrivel_InitFail"));
        System.out.println("channel " + activity.GetChannelString() + " (" + activity.GetChannelCode() + "), URL "
                + activity.GetMelrivelURL());

        // The defaults apply when the properties are absent.
        activity.Login_MelrivelSDK(System.getProperty("account", "alice"), System.getProperty("password", "secret"));
        String login = await("Melrivel_LoginSuccess", "Melrivel_LoginFail");
        print(login);
        if (login.startsWith("Melrivel_LoginFail")) {
            return;
        }
        System.out.println("user name " + activity.GetUserName() + ", UCID " + activity.GetUCID());

        String item = System.getProperty("item", "gem_100");
        int price = Integer.parseInt(System.getProperty("price", "1200"));
        // The UCID from login serves as the account number, and the item name and the other fields
        // stay empty.
        activity.Pay_MelrivelSDK(activity.GetUCID(), item, "", price, 1, "", "", 0, "1", "", "", "", "", "", "");
        print(await("Melrivel_OrderSuccess", "Melrivel_PurchaseFail"));

        activity.Logout_MelrivelSDK();
        print(await("Melrivel_LogOutSuccess", "Melrivel_LogOutFail"));
    }
}
