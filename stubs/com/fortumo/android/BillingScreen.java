package com.fortumo.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the billing service's own payment screen. It can't charge, so it answers at once:
 * it broadcasts the payment's billing_status to the app (when the app enabled the broadcast) and
 * closes.
 */
public class BillingScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Fortumo.broadcastPermission != null) {
			Intent status = new Intent(Fortumo.ACTION_PAYMENT_STATUS_CHANGED);
			status.putExtra("billing_status", Fortumo.takeStatus());
			sendBroadcast(status, Fortumo.broadcastPermission);
		}
		finish();
	}
}
