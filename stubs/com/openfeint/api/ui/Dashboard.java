package com.openfeint.api.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;

/** Stand-in for the OpenFeint dashboard: openLeaderboard lists the board's scores in a dialog. */
public class Dashboard {

	public static void openLeaderboard(final String leaderboardId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				StringBuilder text = new StringBuilder();
				int rank = 1;
				for (Long score : new Leaderboard(leaderboardId).getScores()) {
					text.append(rank++).append(". ").append(score).append('\n');
				}
				// A plain dialog here, unlike OpenFeint, which opens its own dashboard screens.
				new AlertDialog.Builder(OpenFeint.getContext())
						.setTitle("Leaderboard " + leaderboardId)
						.setMessage(rank == 1 ? "No scores yet" : text)
						.setPositiveButton("OK", null)
						.show();
			}
		});
	}
}
