/*
 * Stand-in for the Unity engine's player, which is not rebuilt here: a plain view the player
 * activity shows, and UnitySendMessage, which logs each message (tag "Unity") that the game's
 * scripts would receive. A Unity project brings the real class.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + object + "." + method + "(" + message + ")");
    }
}
