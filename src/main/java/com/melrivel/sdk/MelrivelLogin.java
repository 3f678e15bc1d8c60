/*
 * Singleton that logs a user in over HTTP on background AsyncTasks, stores the outcome in
 * SharedPreferences and reports it through static MelrivelSDK callbacks. Login posts the password
 * and app id, keeps the returned access token and a result code, and onPostExecute reports success
 * or failure; getAccountID later posts that token to fetch a numeric account number, cached until
 * the next Login. getEnvMode asks the service-zone endpoint which zone an app version belongs to,
 * switches MelrivelSDK's env mode unless it is DEV, then calls Init_env. Each public starter sets
 * a busy flag that its task clears in onPostExecute, so a repeat call while one runs returns
 * false.
 */
package com.melrivel.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MelrivelLogin {

    //////////////////////////////////// API URL
    private final String apiurl_login = "/api/v1/oauth/accounts/{user_id}/token";
    /**
     * The {app_ver} placeholder is replaced by EnvModeTask with the value given to getEnvMode.
     */
    private final String apiurl_envmode = "/api/channel/get_service_zone/{app_ver}";
    /**
     * The {game_id} placeholder is replaced by AccountTask with MelrivelSDK.GetGameID().
     */
    private final String apiurl_accountid = "/api/v1/credentials/apps/{game_id}";

    // 로그인/로그아웃 상태 정보
    private boolean isLogined = false;

    /**
     * The password stays in memory only; savePref removes the "vloginpw" key and never writes it.
     */
    private String userID, password;

    /**
     * Access token from the last successful login; null until loaded or set, and "" after Logout
     * or a failed login.
     */
    private String loginToken;

    /**
     * Created on the first getInstance call of either form and shared from then on.
     */
    private static MelrivelLogin instance = null;

    // 로그인 정보 저장을 위한 Preference
    Context cont = null;
    /**
     * Stays null until a Context is supplied; while null, loadPref and savePref do nothing, so
     * login state lives only in memory.
     */
    SharedPreferences pref = null;

    private MelrivelLogin () {
        // 초기에는 아무것도 없음
        this.isLogined = false;
        isInLogin = false;
        isInGetEnv = false;
    }

    public static MelrivelLogin getInstance() {
        if (instance == null) {
            instance = new MelrivelLogin();
        }

        return instance;
    }

    /**
     * Takes the application context once, opens "vSdkLogin" in private mode (0), and reloads
     * stored values on every call, replacing the in-memory fields with what was last saved.
     */
    public static MelrivelLogin getInstance(Context context) {
        if (instance == null) {
            instance = new MelrivelLogin();
        }
        if (instance.cont == null) {
            instance.cont = context.getApplicationContext();
        }
        if (instance.cont != null && instance.pref == null) {
            instance.pref = instance.cont.getSharedPreferences("vSdkLogin", 0);
        }

        instance.loadPref();

        return instance;
    }

    // Preference로부터 로그인 정보를 읽어온다.
    private void loadPref()
    {
        // Defaults when nothing is stored: id and token null, result 0, not logged in.
        if (pref != null) {
            userID = pref.getString("vloginid",null);
            loginResult = pref.getInt("vloginres", 0);
            loginToken = pref.getString("vlogintoken", null);
            isLogined = pref.getBoolean("vlogined", false);
        }
    }

    // Preference에 로그인 정보를 기록한다.
    private void savePref()
    {
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();

            editor.putBoolean("vlogined", isLogined);

            // The logged-out branch writes empty strings rather than removing keys, so after a
            // reload the id and token are "" instead of null; getAccountID's length check rejects
            // the empty token too.
            if (isLogined) {
                editor.putInt("vloginres", loginResult);
                editor.putString("vloginid", userID);
                editor.remove("vloginpw");

                editor.putString("vlogintoken", loginToken);
            } else {
                editor.putInt("vloginres", 0);
                editor.putString("vloginid","");
                editor.remove("vloginpw");

                editor.putString("vlogintoken", "");
            }

            // commit writes synchronously; it runs on the worker thread from LoginTask but on the
            // caller's thread from Logout.
            editor.commit();
        }
    }

    // Login for ID, PW
    public boolean Login(String ID, String PW)
    {
        // The flag is cleared only in LoginTask.onPostExecute, so calls made before that callback
        // are refused.
        if (isInLogin == true)
            return false;

        isInLogin = true;
        // A new login starts without the previous account's cached id.
        isGetAccountID = false;
        loginAccountID = -1;

        this.userID = ID;
        this.password = PW;

        LoginTask loginTask = new LoginTask();
        // Tasks started with execute share AsyncTask's serial executor on current Android, so
        // login, zone lookup and account requests run one at a time in start order.
        loginTask.execute();

        // True only means the request was started; the outcome arrives later through
        // sendLoginSuccess or sendLoginFail.
        return true;
    }

    /**
     * Logout does not check isInLogin, so a login still running will afterwards overwrite these
     * fields and the stored preferences with its own result.
     */
    public void Logout()
    {
        isLogined = false;

        userID = "";
        password = "";
        loginToken = "";

        loginResult = 0;

        savePref();

        MelrivelSDK.LogoutResults(0);
    }

    ////////////////////// Thread 처리를 위한 내용
    private class LoginTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            String apiurl;

            apiurl = MelrivelSDK.GetMelrivelURL();
            // The user id is percent-encoded into the path, so "a b" becomes "a%20b".
            apiurl += apiurl_login.replace("{user_id}", Uri.encode(MelrivelLogin.this.userID));

            int responseCode;
            HttpURLConnection connection = null;

            debugMessage = apiurl;

            try {
                URL url = new URL(apiurl);
                connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("POST");
                connection.setRequestProperty("User-Agent", "MelrivelSDK for Android v0.5.0 Any");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                connection.setDoInput(true);
                connection.setDoOutput(true);

                // Only the password is form-encoded; the app id is appended as is. debugContent
                // leaves the password out, so the debug text never carries it.
                String content = "password=" + URLEncoder.encode(password, "UTF-8");
                content += "&" + "app_id=" + MelrivelSDK.GetGameID();
                String debugContent = "app_id=" + MelrivelSDK.GetGameID();
                debugMessage = apiurl + " / " + debugContent;

                // 데이터를 서버에 전송
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(content.getBytes());
                outputStream.flush();
                outputStream.close();

                // 결과 읽기
                responseCode = connection.getResponseCode();
                // HttpURLConnection throws IOException here for statuses of 400 and above, so
                // those replies end as -93 rather than in the -99 branch below.
                InputStream reader = connection.getInputStream();

                StringBuilder buffer = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(reader, "UTF-8"));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                String body = buffer.toString();
                connection.disconnect();

                debugMessage = apiurl + " / " + debugContent + "  /  " + body;
                // Result codes: 1 success, -99 for a non-200 reply or one without "data", -91 bad
                // URL, -92 protocol error, -93 I/O error, -80 unparsable JSON including a "data"
                // object lacking access_token.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonobj = new JSONObject(body);
                    if (jsonobj.has("data"))
                    {
                        JSONObject dataobj = jsonobj.getJSONObject("data");

                        String access_token = dataobj.getString("access_token");
                        loginResult = 1;

                        loginToken = access_token;
                    }
                    else if (jsonobj.has("error"))
                    {
                        JSONObject errorObj = jsonobj.getJSONObject("error");
                        int errorCode = errorObj.getInt("code");

                        // Any error object maps to -99 whatever its code.
                        loginResult = -99;
                    }
                    else
                    {
                        loginResult = -99;
                    }
                }
                else
                {
                    // HTTP 오류.
                    loginResult = -99;
                }
            } catch (MalformedURLException e) {
                loginResult = -91;

                debugMessage = "MalformedURLException";
            } catch (ProtocolException e) {
                loginResult = -92;

                debugMessage = "ProtocolException";
            } catch (IOException e) {
                loginResult = -93;
                debugMessage = "IOException" + e.toString();
            } catch (JSONException e) {
                loginResult = -80;
            } finally {
                if (connection != null)
                    connection.disconnect();
            }

            // Only result 1 counts as logged in; savePref then stores the token or, for any
            // failure, clears the previously saved login as well.
            if (loginResult == 1)
                isLogined = true;
            else
                isLogined = false;

            // Save Pref
            savePref();

            // 종료

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread; the flag is cleared before the callbacks so a callback may
            // start another login.
            isInLogin = false;

            if (isLogined) {
                // The user id is passed in both of the last two positions.
                MelrivelSDK.sendLoginSuccess(loginToken, 0, userID, userID);
            } else {
                // The debug message here holds the URL, app id and response body or exception
                // text, but never the password.
                MelrivelSDK.sendLoginFail(loginResult, debugMessage);
            }
        }
    }

    /**
     * Set by Login, cleared in LoginTask.onPostExecute; getAccountID also refuses to run while it
     * is true.
     */
    private boolean isInLogin = false;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Environment Mode를 가져오기
    private class EnvModeTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            String apiurl;

            // The zone lookup always uses the _real base URL rather than GetMelrivelURL, whatever
            // mode is currently set.
            apiurl = MelrivelSDK.GetMelrivelURL_real();
            // The app version goes into the path without encoding.
            apiurl += apiurl_envmode.replace("{app_ver}", MelrivelLogin.this.appVer);

            int responseCode;
            HttpURLConnection connection = null;

            // 서비스 존
            String zoneName = "real";

            try {
                URL url = new URL(apiurl);
                debugMessage = apiurl;
                connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("GET");
                connection.setRequestProperty("User-Agent", "MelrivelSDK for Android v0.5.0 Any");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                // No body: with output enabled Android would send the GET as a POST.
                connection.setDoOutput(false);

                // Three seconds to connect and two to read, so a slow zone lookup falls back to
                // "real" quickly; the login and account requests set no timeouts.
                connection.setConnectTimeout(3000);

                connection.setReadTimeout(2000);

                // content 없음.

                // 결과 읽기
                responseCode = connection.getResponseCode();
                InputStream reader = connection.getInputStream();

                StringBuilder buffer = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(reader, "UTF-8"));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                String body = buffer.toString();
                connection.disconnect();

                debugMessage = apiurl + " /  "+body;

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonobj = new JSONObject(body);
                    if (jsonobj.has("data"))
                    {
                        JSONObject dataobj = jsonobj.getJSONObject("data");

                        zoneName = dataobj.getString("zone");
                        // Lowercased so "LIVE" or "Alpha" still match the comparisons below.
                        zoneName = zoneName.toLowerCase();
                    }
                }
            } catch (MalformedURLException e) {
                // Failures only extend the debug message; the zone stays "real".
                debugMessage = debugMessage+ e.toString();
            } catch (ProtocolException e) {
                debugMessage = debugMessage+ e.toString();
            } catch (IOException e) {
                debugMessage = debugMessage+ e.toString();
            } catch (JSONException e) {
                debugMessage = debugMessage+ e.toString();
            } finally {
                if (connection != null)
                    connection.disconnect();
            }

            // A DEV mode is never changed by the lookup; otherwise "live" gives LIVE, "alpha"
            // gives CBT and anything else REAL, e.g. a failed request leaves "real" and sets REAL.
            if (MelrivelSDK.GetEnvMode() != EnvType.DEV) {
                if (zoneName.equals("live")) {
                    MelrivelSDK.SetEnvMode(EnvType.LIVE);
                } else if (zoneName.equals("alpha")) {
                    MelrivelSDK.SetEnvMode(EnvType.CBT);
                } else {
                    MelrivelSDK.SetEnvMode(EnvType.REAL);
                }
            }

            // 종료

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Init_env is called after every lookup, successful or not.
            isInGetEnv = false;

            // Init
            MelrivelSDK.Init_env();
        }
    }

    /**
     * Written by getEnvMode before the task starts and read in EnvModeTask.doInBackground.
     */
    private String appVer;


    /**
     * Returns false while a lookup is running; true means it was started and Init_env follows when
     * it ends.
     */
    public boolean getEnvMode(String appver)
    {
        if (isInGetEnv == true)
            return false;

        isInGetEnv = true;

        appVer = appver;

        EnvModeTask envmodeTask = new EnvModeTask();
        envmodeTask.execute();

        return true;
    }

    /**
     * See LoginTask for the codes; 0 before any login and after Logout.
     */
    public int getLoginResult() {
        return loginResult;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserToken() {
        return loginToken;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Account ID 가져오기
    private class AccountTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            String apiurl;

            apiurl = MelrivelSDK.GetMelrivelURL();
            apiurl += apiurl_accountid.replace("{game_id}", MelrivelSDK.GetGameID());

            int responseCode;
            HttpURLConnection connection = null;

            try {
                URL url = new URL(apiurl);
                connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("POST");
                connection.setRequestProperty("User-Agent", "MelrivelSDK for Android v0.5.0 Any");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                connection.setDoInput(true);
                connection.setDoOutput(true);

                String content="provider=" + MelrivelSDK.GetGameID();
                // The token is appended without form encoding, and the game id serves both in the
                // path and as the provider value.
                content += "&" + "string1=" + loginToken;

                // 데이터를 서버에 전송
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(content.getBytes());
                outputStream.flush();
                outputStream.close();

                // 결과 읽기
                responseCode = connection.getResponseCode();
                InputStream reader = connection.getInputStream();

                StringBuilder buffer = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(reader, "UTF-8"));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                String body = buffer.toString();
                connection.disconnect();

                debugMessage = body;
                // The whole response body is logged at error level whatever its status.
                Log.e("MelrivelSDK", body);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonobj = new JSONObject(body);

                    if (jsonobj.has("data"))
                    {
                        JSONObject dataobj = jsonobj.getJSONObject("data");

                        loginAccountID = dataobj.getInt("account_no");
                        // Once set, later getAccountID calls answer from this cached value without
                        // another request, until the next Login.
                        isGetAccountID = true;
                    }
                    else
                    {
                        loginAccountID = -1;
                    }
                }
                else
                {
                    // HTTP 오류.
                    loginAccountID = -1;
                }
            } catch (MalformedURLException e) {
                loginAccountID = -1;

                Log.e("MelrivelSDK", e.toString());
            } catch (ProtocolException e) {
                loginAccountID = -1;

                Log.e("MelrivelSDK", e.toString());
            } catch (IOException e) {
                loginAccountID = -1;

                Log.e("MelrivelSDK", e.toString());
            } catch (JSONException e) {
                loginAccountID = -1;

                Log.e("MelrivelSDK", e.toString());
            } finally {
                if (connection != null)
                    connection.disconnect();
            }

            // 종료

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            isInAccountID = false;

            // Only a non-negative account number produces a callback; every failure leaves the
            // caller without any answer.
            if (loginAccountID >= 0) {
                MelrivelSDK.GetAccountID(true, loginAccountID+"");
            }
        }
    }

    public boolean getAccountID()
    {
        // Each guard returns false: while a login runs, while an account request runs, or when
        // there is no token.
        if (isInLogin == true)
            return false;

        if (isInAccountID == true)
            return false;

        if (loginToken == null || loginToken.length() < 1)
            return false;


        // With a cached number the callback fires synchronously inside this call, before it
        // returns true.
        if (isGetAccountID) {

            if (loginAccountID >= 0) {
                MelrivelSDK.GetAccountID(true, loginAccountID + "");
            }

            return true;
        }

        isInAccountID = true;

        AccountTask accountTask = new AccountTask();
        accountTask.execute();

        return true;
    }

    /**
     * Written by LoginTask and Logout, restored by loadPref; the codes are listed in LoginTask.
     */
    private int loginResult = 0;
    private boolean isInGetEnv = false;
    /**
     * True once an account number was fetched; Login resets it with loginAccountID.
     */
    private boolean isGetAccountID = false;
    private boolean isInAccountID = false;
    /**
     * -1 means no account number is known.
     */
    private int loginAccountID = -1;

    // Debug 정보
    private String debugMessage = "";
    public String getDebugMessage() {

        // Outside DEV and CBT the real text is hidden behind "::".
        if (MelrivelSDK.GetEnvMode() != EnvType.DEV && MelrivelSDK.GetEnvMode() != EnvType.CBT) {
            return "::";
        }
        else {
            return debugMessage;
        }
    }

    /**
     * Same setup as getInstance(Context) on an existing instance, including the reload of stored
     * values on every call.
     */
    public void setContext(Context context) {
        if (cont == null) {
            cont = context.getApplicationContext();
        }
        if (cont != null && pref == null) {
            pref = cont.getSharedPreferences("vSdkLogin", 0);
        }

        loadPref();
    }
}
