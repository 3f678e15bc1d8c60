/*
 * Reads the Google Play Services advertising ID and limit-ad-tracking flag, and drives EasyTracker
 * analytics against Unity's current activity. Both ad getters go through one helper that logs
 * lookup failures and returns null, so each getter falls back to a default instead of throwing.
 * Each getter does its own lookup, so asking for both queries twice.
 */
package com.evtenix.tracking;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public final class Plugin 
{	
	/**
	 * Returns null on any of the four caught failures; other exceptions still propagate to the
	 * caller.
	 */
	private static AdvertisingIdClient.Info GetADInfo()
	{
		AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
		} catch (IOException e) {
		    Log.v("Unity",e.getMessage());
		} catch (GooglePlayServicesNotAvailableException e) {
			// This exception carries no message, and Log refuses a null one.
			Log.v("Unity",e.toString());
		} catch (IllegalStateException e) {
			Log.v("Unity",e.getMessage());
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			Log.v("Unity",e.getMessage());
			e.printStackTrace();
		}
		return adInfo;
	}
	
	public static String GetAdvertisingID()
	{
		AdvertisingIdClient.Info adInfo = GetADInfo();
		
		// An empty string, not null, tells the caller the lookup failed.
		String id = "";
				
		if(adInfo != null) {
			id = adInfo.getId();
		    Log.v("Unity",id);
		}
		
		return id; 
	}
	
	public static boolean GetAdvertisingLat(){
		AdvertisingIdClient.Info adInfo = GetADInfo();
	    // False is also what a failed lookup reports, so it cannot be told apart from tracking not
	    // being limited.
	    boolean isLAT =  false;
				
		if(adInfo != null) {
		    isLAT = adInfo.isLimitAdTrackingEnabled();
		}
		
		return isLAT;
	}
	

	public static void _googleTracking()
	{
        Intent i = UnityPlayer.currentActivity.getIntent();
        Uri uri = i.getData();
        
        EasyTracker.getInstance().setContext(UnityPlayer.currentActivity);
        if ( i.getData()  != null )
        {
             EasyTracker.getTracker().setCampaign( uri.getPath() ); 
        }
	}
	
	public static void _googleTracking_Start()
	{
		EasyTracker.getInstance().activityStart( UnityPlayer.currentActivity );
	}
	
	public static void _googleTracking_Stop()
	{
		EasyTracker.getInstance().activityStop( UnityPlayer.currentActivity);
	}

}
