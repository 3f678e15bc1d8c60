/*
 * Gives Unity public instance methods that call into the Melrivel SDK, and passes each activity
 * lifecycle step to the SDK after the base class has handled it. Results go back through
 * UnitySendMessage. Init_MelrivelSDK should run first: it records the target object, sets the
 * environment and starts a looper thread on which the SDK is initialised with the purchase and
 * init listeners. Login and account-switch results fill static token, user name, nick name and
 * ucid fields, which the getters return. Each payment runs on a fresh looper thread, and the exit,
 * pause and float-frame calls act only when the matching SDK flag allows them.
 */
package com.evtenix.MelrivelSDK;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.evtenix.angelstone.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.melrivel.sdk.EnvType;
import com.melrivel.sdk.MelrivelSDK;
import com.melrivel.sdk.Melrivel_ExitResult;
import com.melrivel.sdk.Melrivel_InitResult;
import com.melrivel.sdk.Melrivel_LoginResult;
import com.melrivel.sdk.Melrivel_LogoutResult;
import com.melrivel.sdk.Melrivel_PauseBack;
import com.melrivel.sdk.Melrivel_PurchaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the Melrivel SDK to Unity: activity lifecycle calls go to the SDK, and SDK results go back
 * as UnitySendMessage calls to the object named at init.
 */
public class UnityActivity_MelrivelSDK extends UnityPlayerActivity{

	/**
	 * Passed to SetEnvMode in Init_MelrivelSDK, so it is in place before MelrivelSDK.Init runs on
	 * the new thread.
	 */
	public static final EnvType _melrivel_env = EnvType.REAL;
	/**
	 * Logger reads this on every call, and because it is final and false, all Logger output stays
	 * off.
	 */
	public static final boolean _debug_log = false;
	/**
	 * Empty until Init_MelrivelSDK stores the target object name; each callback sends to whatever
	 * name is set at the moment it fires.
	 */
	private static String _unity_object = "";
	/**
	 * The four account fields start empty, and only LoginSuccess and SwitchAccountSuccess
	 * overwrite them; the getters at the end of the class return them as they stand.
	 */
	private static String _ucid = "";
	private static String _nick_name = "";
	private static String _user_name = "";
    private static String _token = "";

	/**
	 * Shared by both Login_MelrivelSDK overloads; the fields it writes are static, so they outlive
	 * any single activity instance.
	 */
	private static Melrivel_LoginResult login_callback = new Melrivel_LoginResult(){

		@Override
		public void LoginSuccess(String token, String username,String userinfo) {
			Logger.i("Melrivel Melrivel_LoginSuccess, Melrivel_token == " + token + ", message == " + username + " , "+ userinfo);
            _token = token;
			// The parser expects userinfo shaped as
			// {"userInfo":{"userName":...,"returnJson":{"ucid":...,"nickName":...}}}. Fields are
			// assigned in that order, so a missing key stops parsing part way and leaves the later
			// fields holding the previous account's values.
			try {
                JSONObject json_data = new JSONObject(userinfo);
                JSONObject userinfo_data = json_data.getJSONObject("userInfo");
				_user_name = userinfo_data.getString("userName");
                JSONObject return_json = userinfo_data.getJSONObject("returnJson");
                _ucid = return_json.getString("ucid");
				_nick_name = return_json.getString("nickName");
                Logger.i("ucid == " + _ucid);
				Logger.i("userName == " + _user_name);
				Logger.i("nick_name == " + _nick_name);
                Logger.i("token == " + _token);
			} catch (JSONException e) {
				e.printStackTrace();
			}

            // This is sent even when parsing failed; Unity receives only the token and reads the
            // names through the getters.
            UnityPlayer.UnitySendMessage(_unity_object,"Melrivel_LoginSuccess", token);
		}

		@Override
		public void LoginFail(String username) {
			Logger.i("Melrivel Melrivel_LoginFail, message == " + username);
            // The SDK's failure string goes to Unity unchanged as the message parameter.
            UnityPlayer.UnitySendMessage(_unity_object,"Melrivel_LoginFail", username);
		}

		@Override
		public void ChannelLogoutSuccess(String str) {
			// Unity gets an empty parameter. The stored token and account fields are not cleared
			// here, so the getters keep answering for the old account until the next login or
			// switch.
			Logger.i("Melrivel, ChannelLogoutSuccess");
			//need to logout ur server token and username
            UnityPlayer.UnitySendMessage(_unity_object,"Melrivel_ChannelLogout", "");
		}

		// Neither this handler nor SwitchAccountFail notifies Unity, so Unity gets no message when
		// a channel logout or account switch fails.
		@Override
		public void ChannelLogoutFail(String str) {
			//can't do anythin just retry it
		}

		@Override
		public void SwitchAccountSuccess(String token, String message,String userinfo) {
			//need to logout ur server token and username
			_token = token;
			try {
                // Same userinfo shape as LoginSuccess, so the getters answer for the new account.
                JSONObject userinfo_data = new JSONObject(userinfo).getJSONObject("userInfo");
				_user_name = userinfo_data.getString("userName");
                JSONObject return_json = userinfo_data.getJSONObject("returnJson");
                _ucid = return_json.getString("ucid");
				_nick_name = return_json.getString("nickName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
            // The new token goes to Unity under its own method name, so Unity can tell a switch
            // apart from a first login.
            UnityPlayer.UnitySendMessage(_unity_object,"Melrivel_SwitchAccount", token);
		}

		@Override
		public void SwitchAccountFail(String message) {
			//can't do anythin plz retry it
		}

	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	/**
	 * Each lifecycle override calls the base Unity activity first and then the matching SDK hook,
	 * so the SDK sees every step after Unity has handled it.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MelrivelSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MelrivelSDK.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MelrivelSDK.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MelrivelSDK.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MelrivelSDK.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MelrivelSDK.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MelrivelSDK.onStop();
	}

	/**
	 * Exit_MelrivelSDK checks this before it starts the SDK exit flow.
	 */
	public boolean IsUseExit() {
		return MelrivelSDK.GetIsExit();
	}

    public void Init_MelrivelSDK(String unity_object_name, String game_ver) {
		Logger.i("Melrivel_MelrivelSDK.Init : "+unity_object_name);
        // The name is stored before the thread starts, so the listeners created on that thread
        // already see it.
        _unity_object = unity_object_name;

        MelrivelSDK.SetEnvMode(_melrivel_env);
        Logger.i("MelrivelURL : " + MelrivelSDK.GetMelrivelURL());
        // The dedicated thread gets its own Looper so the SDK is initialised on a thread that can
        // process messages. Looper.loop at the end blocks for good because nothing quits this
        // looper, which keeps the thread alive for the listeners. Each call to Init starts one
        // more such thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                //purchase listener
                Melrivel_PurchaseResult purchase_callback = new Melrivel_PurchaseResult() {

                    @Override
                    public void PurchaseSuccess(String tid, String productId) {
                        Logger.i("Melrivel_ChargSuccess,ssid == " + tid + ",pbid == " + productId);
                        // Unity gets both ids joined by a comma: tid "T1" and product id "p9" become
                        // "T1,p9". A comma inside either id would make splitting ambiguous.
                        String param = tid + "," + productId;
                        UnityPlayer.UnitySendMessage(_unity_object, "Melrivel_PurchaseSuccess", param);
                    }

                    @Override
                    public void PurchaseFailed(String productId, String message) {
						// A failure sends productId and the SDK's message in the same comma form:
						// "p9" and "canceled" become "p9,canceled". A message that contains commas
						// adds more commas to the string.
						Logger.i("Melrivel_ChargFail,ssid == " + productId + ",pbid == " + message);
						String param = productId + "," + message;
                        UnityPlayer.UnitySendMessage(_unity_object, "Melrivel_PurchaseFail", param);
                    }

                    @Override
                    public void OrderSuccess(String tid, String productId) {
						Logger.i("Melrivel_OrderSuccess,ssid == " + tid + ",pbid == " + productId);
						// Uses the same tid,productId form as PurchaseSuccess but a different
						// Unity method name.
						String param = tid + "," + productId;
                        UnityPlayer.UnitySendMessage(_unity_object, "Melrivel_OrderSuccess", param);
                    }
                };

                //init listener
				Melrivel_InitResult init_callback = new Melrivel_InitResult() {

					@Override
					public void InitSuccess() {
						Logger.i("Melrivel, InitSuccess");
						Logger.i("ChannelCode: " + MelrivelSDK.GetChannelCode());
						Logger.i("MelrivelURL: " + MelrivelSDK.GetMelrivelURL());
						Logger.i("CDN: " + MelrivelSDK.GetCDN());
						Logger.i(_unity_object);
						// Sent with an empty parameter. The channel code, URL and CDN are only
						// logged here; Unity reads them later through the getter methods.
						UnityPlayer.UnitySendMessage(_unity_object, "Melrivel_InitSuccess", "");
					}

					@Override
					public void InitFail() {
						Logger.i("Melrivel, InitFail");
						UnityPlayer.UnitySendMessage(_unity_object, "Melrivel_InitFail", "");
					}

				};

                // The activity fills both of the first two parameters, and game_ver is passed on
                // unchanged.
                MelrivelSDK.Init(UnityActivity_MelrivelSDK.this, UnityActivity_MelrivelSDK.this, game_ver, purchase_callback, init_callback);

                Looper.loop();
            }

        }).start();

	}

    /**
     * Each float-frame call does nothing unless the matching SDK flag reports the action as
     * available.
     */
    public void CloseFloatFrame_MelrivelSDK(){
        if(MelrivelSDK.GetIsCloseFloatframe()){
            MelrivelSDK.CloseFloatFrame();
        }
    }

    public void ShowFloatFrame_MelrivelSDK(){
        if(MelrivelSDK.GetIsShowFloatframe()){
            MelrivelSDK.ShowFloatFrame();
        }
    }

    public void Login_MelrivelSDK(String account, String password) {
		Logger.i("MelrivelSDK.Login: "+account);
        // Both Login overloads share login_callback, so results from either arrive through the
        // same Unity methods.
        MelrivelSDK.Login(account, password, login_callback);
	}

	public void Logout_MelrivelSDK() {
		// Each call creates a new listener. Success and failure both reach Unity with an empty
		// parameter, and the stored account fields stay set.
		Melrivel_LogoutResult logout_callback = new Melrivel_LogoutResult() {
			@Override
			public void LogoutSuccess() { // 登出成功.
				Logger.i("Melrivel, Melrivel_LoginCancelSuccess");
				UnityPlayer.UnitySendMessage(_unity_object, "Melrivel_LogOutSuccess", "");
			}

			@Override
			public void LogoutFail() { // 登出失败.
				Logger.i("Melrivel, Melrivel_LoginCancelFail");
				UnityPlayer.UnitySendMessage(_unity_object, "Melrivel_LogOutFail", "");
			}
		};
		MelrivelSDK.Logout(logout_callback);
	}

	public boolean IsMelrivelLogin(){
        // Only the exact channel code 999159 gives true.
        if(MelrivelSDK.GetChannelCode() == 999159){
            return true;
        }
        return false;
    }

	public void Login_MelrivelSDK() {
		Logger.i("Melrivel_StartPay.Login");
        MelrivelSDK.Login(login_callback);
	}

	/**
	 * The parameters are final so the Runnable below can capture them, and all fifteen go to
	 * MelrivelSDK.Pay in the same order. The outcome is not handled here; the only purchase
	 * listener is the one registered in Init_MelrivelSDK.
	 */
	public void Pay_MelrivelSDK(final String AccountNo, final String ItemID, final String ItemName, final int ItemPrice, final int ItemCount,
                       final String ItemDesc, final String CoinName, final int CoinRate, final String ServerID, final String RoleID, final String RoleName,
							  final String RoleLv, final String RoleBalance, final String VipLv, final String partyName) {
		Logger.i("Melrivel_StartPay.Pay, " + ItemID);
        // Each call starts a new looper thread for Pay, the same way Init does; its looper quits
        // once Pay returns, so the thread ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                MelrivelSDK.Pay(AccountNo, ItemID, ItemName, ItemPrice, ItemCount, ItemDesc, CoinName, CoinRate, ServerID, RoleID, RoleName, RoleLv, RoleBalance, VipLv, partyName);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
	}

	public void Exit_MelrivelSDK(){
		// When the SDK reports no exit flow, nothing is shown and Unity gets neither
		// Melrivel_GameExit nor Melrivel_CancelExit.
		if( IsUseExit() ) {
			Logger.i("MelrivelSDK.Exit");
			// Unity learns the player's choice through Melrivel_GameExit or Melrivel_CancelExit,
			// both with an empty parameter; this code does not finish the activity itself.
			MelrivelSDK.Exit(new Melrivel_ExitResult() {
				@Override
				public void Exit() {
					Logger.i("MelrivelSDK.Exit: Exit!!!!!!!!!!!!!!!");
					UnityPlayer.UnitySendMessage(_unity_object, "Melrivel_GameExit", "");
				}

				@Override
				public void cancel() {
					Logger.i("MelrivelSDK.Exit: Cancel!!!!!!!!!!!!!!!");
					UnityPlayer.UnitySendMessage(_unity_object, "Melrivel_CancelExit", "");
				}
			});
		}
	}

	public void Pause_MelrivelSDK(){
		// PauseBack only logs, so Unity gets no message when the pause flow returns; when
		// GetIsPause is false, nothing happens.
		if(  MelrivelSDK.GetIsPause()  ){
            MelrivelSDK.Pause(new Melrivel_PauseBack(){
                @Override
                public void PauseBack() {
                    Logger.i("Melrivel_Charging_TestMain, Pause_Back");
                }
            });
		}
	}


	public void SetGameRole( int ServerID , int loginLevel , String serverName , int dwLevel , int vipLevel , String roleName ,
							 int dwFightScore , String unionName , int unionPosition , long dwFactionID , long dwGID){

//		   ServerID           登入遊戲的 SeverID
//			loginLevel         登入遊戲的 SeverID 之LV
//			serverName         登入遊戲的 ServerName
//		    dwLevel            角色 LV
//			vipLevel           角色 VIP LV
//			roleName           角色名稱
//			dwFightScore       角色戰力
//			unionName          角色 公会名称
//	        unionPosition	   角色 公会職位
//            dwFactionID        角色 陣營
//	        dwGID        	   GM權限

        Logger.i("SetGameRole");
		// All eleven values are passed on in the declared order; the faction and GM values are
		// long, and the other numbers are int.
		MelrivelSDK.setGameRole(ServerID, loginLevel,serverName, dwLevel,
				vipLevel,roleName,dwFightScore,unionName,unionPosition,dwFactionID,dwGID);
	}

	public String GetChannelString(){
		return MelrivelSDK.GetChannelString();
	}

	public int GetChannelCode(){
		return MelrivelSDK.GetChannelCode();
	}

	public String GetMelrivelURL(){
		return MelrivelSDK.GetMelrivelURL();
	}

	public String GetGameID(){
		return MelrivelSDK.GetGameID();
	}

	public void SetGameID(String game_id){
		MelrivelSDK.SetGameID(game_id);
	}

	public String GetVerTextName(){
		// A channel string "abc" gives "ver_abc.txt".
		return "ver_" + MelrivelSDK.GetChannelString() +".txt";
	}


	/**
	 * This is plain concatenation, so the CDN base must end with a slash for "data/" to become a
	 * separate path segment.
	 */
	public String GetVerURL() { return MelrivelSDK.GetCDN() + "data/";}

	public boolean IsSubmitGameRole(){
		// Always true, whatever the SDK state.
		return true;
	}

	/**
	 * These getters return empty strings until a login or account switch has parsed the userinfo
	 * JSON, and after that the last values parsed.
	 */
	public String GetUserName(){
		return _user_name;
	}

	public String GetNickName(){
		return _nick_name;
	}

	public String GetUCID(){
		return _ucid;
	}

}
