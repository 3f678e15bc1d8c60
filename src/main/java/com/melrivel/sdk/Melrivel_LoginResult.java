/*
 * Callbacks pairing success and failure for login, channel logout and account switching; failures
 * carry only a message.
 */
package com.melrivel.sdk;

public interface Melrivel_LoginResult {
	public void LoginSuccess(String token, String username, String userinfo);
	
	public void LoginFail(String msg);

	
	public void ChannelLogoutSuccess(String msg);
	
	public void ChannelLogoutFail(String msg);

	
	public void SwitchAccountSuccess(String token, String message, String userinfo);
	
	public void SwitchAccountFail(String msg);

}
