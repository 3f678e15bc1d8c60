/*
 * Stand-in for the IGAWorks ad-tracking SDK, which is not rebuilt here: each call logs what it
 * was given (tag "IgawCommon").
 */
package com.igaworks;

import android.content.Context;
import android.util.Log;

public class IgawCommon {
    public static void startApplication(Context context) {
        Log.i("IgawCommon", "startApplication " + context);
    }

    public static void startSession(Context context) {
        Log.i("IgawCommon", "startSession " + context);
    }

    public static void endSession() {
        Log.i("IgawCommon", "endSession");
    }
}
