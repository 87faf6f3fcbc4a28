package com.openfeint.api.resource;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.openfeint.api.OpenFeint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a leaderboard of the OpenFeint service: the local player's scores, kept in the
 * app's preferences under the board's id, best first.
 */
public class Leaderboard {

	public String resourceID;

	public Leaderboard(String resourceID) {
		this.resourceID = resourceID;
	}

	/** The scores kept on this board, best first. */
	public List<Long> getScores() {
		List<Long> scores = new ArrayList<Long>();
		for (String s : preferences().getString(resourceID, "").split(",")) {
			if (s.length() > 0) scores.add(Long.valueOf(s));
		}
		return scores;
	}

	/** Keeps the score; true when it beats every score kept before. */
	synchronized boolean add(long score) {
		List<Long> scores = getScores();
		boolean best = scores.isEmpty() || score > scores.get(0);
		scores.add(score);
		Collections.sort(scores, Collections.reverseOrder());
		preferences().edit().putString(resourceID, TextUtils.join(",", scores)).commit();
		return best;
	}

	private static SharedPreferences preferences() {
		return OpenFeint.getContext().getSharedPreferences("openfeint_leaderboards", 0);
	}
}
