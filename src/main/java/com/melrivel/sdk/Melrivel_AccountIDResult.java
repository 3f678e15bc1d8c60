/*
 * Callback that receives either a fetched account ID or a failure message.
 */
package com.melrivel.sdk;

public interface Melrivel_AccountIDResult {
	
	public void GetAccountIDSuccess(String accountID);
	
	public void GetAccountIDFail(String msg);
	

}
