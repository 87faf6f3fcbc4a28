package com.openfeint.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the OpenFeint sign-in and leaderboard service, which can't be had here.
 * initialize signs in a local player on this device; the leaderboards
 * ({@link com.openfeint.api.resource.Leaderboard}) are kept in the app's own preferences.
 */
public class OpenFeint {

	private static Context context;

	public static void initialize(Context ctx, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		context = ctx;
	}

	/** The context the local player signed in from; null before initialize. */
	public static Context getContext() {
		return context;
	}

	public static boolean isUserLoggedIn() {
		return context != null;
	}

	public static boolean isNetworkConnected() {
		if (context == null) return false;
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
