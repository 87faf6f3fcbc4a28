package com.fortumo.android;

/** Stand-in for the billing service's payment request: what the app asks to buy. */
public class PaymentRequest {

	String displayString;
	String productName;
	boolean consumable;
}
