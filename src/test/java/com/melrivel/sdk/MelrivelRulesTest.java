package com.melrivel.sdk;

import static com.evtenix.MelrivelSDK.UnityHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtenix.MelrivelSDK.UnityActivity_MelrivelSDK;
import com.evtenix.MelrivelSDK.UnityHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MelrivelRulesTest {
    private UnityActivity_MelrivelSDK init(String zone) throws Exception {
        HttpServer server = UnityHost.startServer(zone, "alice:secret");
        UnityActivity_MelrivelSDK activity = UnityHost.launch().get();
        activity.Init_MelrivelSDK("Main", "1.0");
        await("Melrivel_InitSuccess");
        server.stop(0);
        return activity;
    }

    @Test
    public void theZoneDecidesTheModeButDevStays() throws Exception {
        init("LIVE");
        assertEquals(EnvType.LIVE, MelrivelSDK.GetEnvMode());
        init("alpha");
        assertEquals(EnvType.CBT, MelrivelSDK.GetEnvMode());
        init("beta");
        assertEquals(EnvType.REAL, MelrivelSDK.GetEnvMode());

        UnityActivity_MelrivelSDK activity = init("live");
        final boolean[] done = {false};
        MelrivelSDK.SetEnvMode(EnvType.DEV);
        MelrivelSDK.Init(activity, activity, "1.0", null, new Melrivel_InitResult() {
            @Override
            public void InitSuccess() {
                done[0] = true;
            }

            @Override
            public void InitFail() {
            }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done[0]);
        assertEquals(EnvType.DEV, MelrivelSDK.GetEnvMode());
    }

    @Test
    public void serverDownGivesIoCodesAndDebugTextOnlyInDevAndCbt() throws Exception {
        UnityActivity_MelrivelSDK activity = init("real");
        activity.Login_MelrivelSDK("alice", "secret");
        assertTrue(await("Melrivel_LoginFail").startsWith("Melrivel_LoginFail(-93,IOException"));
        assertEquals(-93, MelrivelLogin.getInstance().getLoginResult());

        activity.Login_MelrivelSDK();
        assertEquals("Melrivel_LoginFail(-93,::)", await("Melrivel_LoginFail"));
        MelrivelSDK.SetEnvMode(EnvType.DEV);
        activity.Login_MelrivelSDK();
        assertTrue(await("Melrivel_LoginFail").startsWith("Melrivel_LoginFail(-93,IOException"));

        MelrivelSDK.SetEnvMode(EnvType.CBT);
        activity.Pay_MelrivelSDK("10001", "gem", "", 0, 0, "", "", 0, "", "", "", "", "", "", "");
        String failed = await("Melrivel_PurchaseFail");
        assertTrue(failed, failed.startsWith("Melrivel_PurchaseFail(gem,IO Exception ") && !failed.contains("::"));
    }

    @Test
    public void purchaseFillsDefaults() {
        MelrivelPurchase purchase = new MelrivelPurchase("42", "gem", "", 0, 0, null, "", 0, "", null, "", "", "", "", "");
        assertEquals("Item_gem", purchase.Product_Name);
        assertEquals(1, purchase.Product_Price);
        assertEquals(1, purchase.Product_Count);
        assertEquals("Item_gem", purchase.Product_Desc);
        assertEquals("\uf90a", purchase.Coin_Name);
        assertEquals(1, purchase.Coin_Rate);
        assertEquals("Role_42", purchase.Role_Id);
        assertEquals("Role_42", purchase.Role_Name);
        assertEquals("1", purchase.Role_Grade);
        assertEquals("0", purchase.Role_Balance);
        assertEquals("0", purchase.Vip_Level);
        assertEquals("Party42", purchase.Party_Name);
        assertEquals("世界", purchase.Server_Id);

        purchase = new MelrivelPurchase("42", "gem", "Gems", -5, 3, "Shiny", "Gold", 10, "s1", "r1", "Hero", "9", "50", "2", "Guild");
        assertEquals(-5, purchase.Product_Price);
        assertEquals("Shiny", purchase.Product_Desc);
        assertEquals("Hero", purchase.Role_Name);
        assertEquals("Guild", purchase.Party_Name);
    }
}
