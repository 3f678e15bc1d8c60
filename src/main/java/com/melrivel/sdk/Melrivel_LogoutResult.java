/*
 * LogoutResults picks between these: code 0 succeeds, and anything else fails.
 */
package com.melrivel.sdk;

/**
 * Receives the result of MelrivelSDK.Logout.
 */
public interface Melrivel_LogoutResult {
	public void LogoutSuccess();

	public void LogoutFail();
}
