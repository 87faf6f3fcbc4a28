package com.fortumo.android;

import android.content.Context;

/**
 * Stand-in for the Fortumo billing service, which can't be had here. It charges no one: every
 * payment answers unpaid (failed), unless a test's own call to {@link #setStatusForTest} says
 * otherwise for the next payment.
 */
public class Fortumo {

	/** The broadcast the app's PaymentStatusReceiver is declared for in the manifest. */
	static final String ACTION_PAYMENT_STATUS_CHANGED = "com.fortumo.android.PAYMENT_STATUS_CHANGED";

	/** billing_status as PaymentStatusReceiver reads it: 0 canceled, 1 pending, 2 paid, else failed. */
	static final int STATUS_FAILED = 3;

	/** The permission the status broadcast is sent with; null until the app enables it. */
	static String broadcastPermission;

	private static int nextStatus = STATUS_FAILED;

	public static void enablePaymentBroadcast(Context context, String permission) {
		broadcastPermission = permission;
	}

	/** For tests only: the next payment answers this billing_status, later ones unpaid again. */
	public static void setStatusForTest(int status) {
		nextStatus = status;
	}

	static int takeStatus() {
		int status = nextStatus;
		nextStatus = STATUS_FAILED;
		return status;
	}
}
