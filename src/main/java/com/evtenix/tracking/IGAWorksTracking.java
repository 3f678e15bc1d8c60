/*
 * Forwards three static calls to IgawCommon, each logged under the "Unity" tag: one starts the
 * application and one starts a session with Unity's current activity, and one ends the session.
 */
package com.evtenix.tracking;

import android.util.Log;

import com.igaworks.IgawCommon;
import com.unity3d.player.UnityPlayer;

public class IGAWorksTracking {

	public static void Start_IGAWorksTracking(){
		Log.v("Unity","Start_IGAWorksTracking");
		IgawCommon.startApplication(UnityPlayer.currentActivity);
	}
	
	public static void onPause_IGAWorksTracking(){
		Log.v("Unity","onPause_IGAWorksTracking");
		IgawCommon.endSession();
	}
	
	public static void onResume_IGAWorksTracking(){
		Log.v("Unity","onResume_IGAWorksTracking");
		IgawCommon.startSession(UnityPlayer.currentActivity);
	}
	
}
