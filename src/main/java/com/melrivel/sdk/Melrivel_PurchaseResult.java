package com.melrivel.sdk;

/**
 * Receives a purchase's results, each with two strings: an id and the product id or a message.
 */
public interface Melrivel_PurchaseResult {
	public void PurchaseSuccess(String arg0, String arg1);

	public void PurchaseFailed(String arg0, String arg1);

	public void OrderSuccess(String arg0, String arg1);
}
