package com.openfeint.api.resource;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a score of the OpenFeint service. submitTo keeps it on the board and answers on
 * the main thread, as the service's callbacks do.
 */
public class Score {

	public long score;
	public String displayText;

	public Score(long score, String displayText) {
		this.score = score;
		this.displayText = displayText;
	}

	public void submitTo(Leaderboard leaderboard, final SubmitToCB cb) {
		// Stored only locally, unlike OpenFeint, which sends it to its servers.
		final boolean newHighScore = leaderboard.add(score);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cb.onSuccess(newHighScore);
			}
		});
	}

	public static abstract class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);
	}
}
