/*
 * InitFail can come from Init itself; InitSuccess always comes later, through
 * MelrivelSDK.Init_env.
 */
package com.melrivel.sdk;

/**
 * Receives the result of MelrivelSDK.Init.
 */
public interface Melrivel_InitResult {
	public void InitSuccess();

	public void InitFail();
}
