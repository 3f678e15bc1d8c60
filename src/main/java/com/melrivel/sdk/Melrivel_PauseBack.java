/*
 * MelrivelSDK.Pause calls PauseBack at once, before Pause returns.
 */
package com.melrivel.sdk;

/**
 * Called when the game comes back from the SDK's pause.
 */
public interface Melrivel_PauseBack {
	public void PauseBack();
}
