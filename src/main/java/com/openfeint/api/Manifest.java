/*
 * Exposes one permission name string as a compile-time constant, nested under a permission class.
 */
package com.openfeint.api;

public final class Manifest {
	public static final class permission {
		public static final String PAYMENT_BROADCAST_PERMISSION = "bridge.monsterjam.lite.permission.PAYMENT_BROADCAST_PERMISSION";
	}
}
