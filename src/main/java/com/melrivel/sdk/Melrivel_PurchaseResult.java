/*
 * MelrivelSDK.Pay_Tid reports issued orders through OrderSuccess, and sendPayFail reports refusals
 * and errors through PurchaseFailed.
 */
package com.melrivel.sdk;

/**
 * Receives a purchase's results, each with two strings: an id and the product id or a message.
 */
public interface Melrivel_PurchaseResult {
	public void PurchaseSuccess(String tid, String productId);

	public void PurchaseFailed(String productId, String message);

	public void OrderSuccess(String tid, String productId);
}
