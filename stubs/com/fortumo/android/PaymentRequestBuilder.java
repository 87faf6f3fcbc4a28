package com.fortumo.android;

/** Stand-in for the billing service's request builder: it only gathers what the app sets. */
public class PaymentRequestBuilder {

	private final PaymentRequest request = new PaymentRequest();

	public void setDisplayString(String displayString) {
		request.displayString = displayString;
	}

	public void setProductName(String productName) {
		request.productName = productName;
	}

	public void setConsumable(boolean consumable) {
		request.consumable = consumable;
	}

	public PaymentRequest build() {
		return request;
	}
}
