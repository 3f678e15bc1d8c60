/*
 * Fetches a purchase transaction id from the billing server, one purchase at a time, then hands
 * the filled-in purchase to MelrivelSDK or reports a failure. getTid sets the in-progress flag,
 * stores the purchase and starts a GetTidTask. The task builds a GET query from the purchase
 * fields, reads the JSON reply on a worker thread and records a numeric outcome. onPostExecute
 * clears the flag and turns that outcome into MelrivelSDK.Pay_Tid or sendPayFail. nowPurchaseInfo,
 * payResult and debugMessage are shared by the caller and both task phases.
 */
package com.melrivel.sdk;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a purchase TID from the server, one purchase at a time, then reports success or failure
 * through MelrivelSDK.
 */
public class MelrivelIAP {
    ///< Singleton Pattern 으로 구현하기 위해 static 객체 사용
    private static MelrivelIAP instance = null;

    /**
     * Static flag that getTid sets and onPostExecute clears, so any getTid call made while a task
     * is running is refused.
     */
    private static Boolean isInPay = false;
    /**
     * The task reads its fields to build the query and writes Purchase_TID, Product_Name and
     * Product_Desc back into this same object.
     */
    private MelrivelPurchase nowPurchaseInfo = null;

    //구매용 변수
    private final String apiurl_tid = "/api/v1/billing/get_buy_tid";
    /**
     * doInBackground fills each {name} placeholder with String.replace, inserting the values
     * exactly as they are.
     */
    private final String apiurl_tid_values = "member_no={mem_no}&amount={price}&buy_count={count}&product_id={product_id}&channel={channel_idx}&char_no={char_no}";
    /**
     * Written by doInBackground and read by onPostExecute: 1 success, -99 no TID from the server,
     * -91/-92/-93 URL, protocol and IO errors, -80 JSON errors.
     */
    private int payResult = 0;

    //Debug Message
    private String debugMessage="";

    private MelrivelIAP() {
        isInPay = false;
    }

    /**
     * Creates the object on the first call and returns that same one afterwards.
     */
    public static MelrivelIAP getInstance()
    {
        //마치 싱글톤 처럼 동작한다.
        if (instance == null) {
            instance = new MelrivelIAP();
        }

        return instance;
    }

    public String getDebugMessage() {
        // In DEV or CBT this is the last request URL, reply body or IO error text.
        if(MelrivelSDK.GetEnvMode() == EnvType.DEV || MelrivelSDK.GetEnvMode() == EnvType.CBT) {
            return debugMessage;
        }

        return "::";  //< 라이브에서는 따로 로그를 남기지 않는다.
    }

    /**
     * Returns "" until getTid has stored a purchase, then keeps returning that purchase's value
     * even after the task finishes.
     */
    public String getNowProductID() {
        String productId = "";
        if(nowPurchaseInfo != null) {
            productId = nowPurchaseInfo.Product_Id;
        }
        return productId;
    }

    public String getNowTid() {
        String tid = "";
        if(nowPurchaseInfo != null) {
            tid = nowPurchaseInfo.Purchase_TID;
        }
        return tid;
    }

    /**
     * A refused call reports failure for its own product and leaves the running purchase
     * untouched.
     */
    public void getTid(MelrivelPurchase purchaseInfo) {
        if(isInPay == true) {
            MelrivelSDK.sendPayFail(purchaseInfo.Product_Id, "Already in Paying");
            return;
        }

        ///< 결제 시작 세팅
        isInPay = true;
        nowPurchaseInfo = purchaseInfo;

        GetTidTask getTidTask = new GetTidTask();
        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread,
        // so results reach MelrivelSDK on the main thread.
        getTidTask.execute();
    }

    ///< Asynctask 관련 코드들
    private class GetTidTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            String apiURL = MelrivelSDK.GetMelrivelURL();

            HttpURLConnection conn = null;
            StringBuilder sb = new StringBuilder();
            try {
                String apiValues = apiurl_tid_values;
                apiValues = apiValues.replace("{mem_no}", nowPurchaseInfo.User_No);
                apiValues = apiValues.replace("{price}", nowPurchaseInfo.Product_Price + "");
                apiValues = apiValues.replace("{count}", nowPurchaseInfo.Product_Count + "");
                apiValues = apiValues.replace("{product_id}", nowPurchaseInfo.Product_Id);
                apiValues = apiValues.replace("{channel_idx}", MelrivelSDK.GetChannelCode() + "");
                apiValues = apiValues.replace("{char_no}", nowPurchaseInfo.Role_Id);
                // With User_No "12", price 990 and count 1, the query starts
                // member_no=12&amount=990&buy_count=1; numbers become text through + "".
                String apiRequest = apiURL + apiurl_tid + "?" + apiValues;

                URL url = new URL(apiRequest);
                conn = (HttpURLConnection)url.openConnection();
                // The request URL stays the debug text until the reply body replaces it below.
                debugMessage = apiRequest;

                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", "MelrivelSDK for Android v0.5.0 Any");

                conn.setDoInput(true);
                // No body: with output enabled Android would send the GET as a POST.
                conn.setDoOutput(false);

                // getResponseCode sends the request; HttpURLConnection's getInputStream throws
                // IOException for status 400 and above, so those replies end as -93.
                int responseCode = conn.getResponseCode();
                InputStream inputStream = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String s = "";
                // Each line is joined back with "\n", leaving a trailing newline that JSONObject
                // accepts.
                while ((s = br.readLine()) != null) {
                    sb.append(s + "\n");
                }

                String apiMessage = sb.toString();
                conn.disconnect();

                debugMessage = apiMessage;
                if (responseCode == HttpURLConnection.HTTP_OK) {   ///< 정상 메시지 출력
                    JSONObject json = new JSONObject(apiMessage);
                    // A "data" object without buy_tid makes getString throw, giving -80;
                    // product_title and product_desc are optional and overwrite the purchase only
                    // when present.
                    if(json.has("data")) {
                        JSONObject obj = json.getJSONObject("data");
                        String tid = obj.getString("buy_tid");
                        nowPurchaseInfo.Purchase_TID = tid;

                        if(obj.has("product_title")) {
                            nowPurchaseInfo.Product_Name = obj.getString("product_title");
                        }
                        if(obj.has("product_desc")) {
                            nowPurchaseInfo.Product_Desc= obj.getString("product_desc");
                        }

                        payResult = 1;
                    } else if(json.has("error")) {
                        JSONObject obj = json.getJSONObject("error");
                        int errorCode = obj.getInt("code");
                        payResult = -99;
                    } else {
                        payResult = -99;
                    }
                }
                else {
                    payResult = -99;
                }

            } catch (MalformedURLException e) {//URL이 잘못된경우
                payResult = -91;
            } catch (ProtocolException e) { //Protocol 오류
                payResult = -92;
            } catch (IOException e) { //인터넷 연결이 되지 않은 경우
                // Kept so the -93 failure text can show the exception message in DEV or CBT.
                debugMessage = e.getMessage();
                payResult = -93;
            } catch (JSONException e) { //JSON 파싱 에러
                payResult = -80;
            }
            finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Cleared before any callback, so a callback can start the next purchase with getTid.
            isInPay = false;
            // The -91, -93 and unknown-code messages append getDebugMessage, which is "::" outside
            // DEV and CBT.
            switch (payResult) {
                case 1: //성공
                    // Passes the same purchase object, which now holds Purchase_TID and any name
                    // or description from the reply.
                    MelrivelSDK.Pay_Tid(nowPurchaseInfo);
                    break;
                case -91: //URL이 잘못된경우
                    MelrivelSDK.sendPayFail(nowPurchaseInfo.Product_Id, "Malformed URL " + getDebugMessage());
                    break;
                case -92: //프로토콜 에러
                    MelrivelSDK.sendPayFail(nowPurchaseInfo.Product_Id, "Protocol Exception " );
                    break;
                case -93: //인터넷 연결이 되지 않은 경우
                    MelrivelSDK.sendPayFail(nowPurchaseInfo.Product_Id, "IO Exception " + getDebugMessage() );
                    break;
                case -80: //json 파싱에러
                    MelrivelSDK.sendPayFail(nowPurchaseInfo.Product_Id, "Json Parsing Failed" );
                    break;
                case -99: //TID 발급 실패
                    MelrivelSDK.sendPayFail(nowPurchaseInfo.Product_Id, "Tid Failed" );
                    break;
                default: // 알수없는 에러
                    MelrivelSDK.sendPayFail(nowPurchaseInfo.Product_Id, "Unknown Error " + getDebugMessage() );
                    break;
            }
        }
    }
}
