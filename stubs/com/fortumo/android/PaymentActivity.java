package com.fortumo.android;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the billing service's payment activity, which the app's payment screen extends.
 * makePayment opens the service's own screen (here {@link BillingScreen}); the app's activity is
 * resumed when that screen closes, after the status broadcast.
 */
public class PaymentActivity extends Activity {

	public void makePayment(PaymentRequest request) {
		startActivity(new Intent(this, BillingScreen.class));
	}
}
