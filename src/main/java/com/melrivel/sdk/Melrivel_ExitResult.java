/*
 * The two choices from the exit dialog: OK leads to Exit, Cancel leads to cancel.
 */
package com.melrivel.sdk;

/**
 * Receives the player's answer to the exit confirmation.
 */
public interface Melrivel_ExitResult {
	public void Exit();

	public void cancel();
}
