/*
 * Plays a quick race to the end with a connected network and checks that its score reaches the
 * leaderboard. A toast names the score, the board holds one entry, and the dialog that the menu
 * icon opens lists it. Play and state waits come from GamePlay, and endGame() destroys the game
 * after the test.
 */
package bridge.monsterjam.lite;

import static bridge.monsterjam.lite.GamePlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;
import com.raldania.monsterjam.GameEngine;

import j2ab.android.BridgeTestRunner;

@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LeaderboardTest {

	private ActivityController<J2ABMIDletActivity> game;

	@After
	public void endGame() {
		game.pause().stop().destroy();
	}

	@Test
	public void aWonQuickRacePutsItsScoreOnTheBoardThatTheMenuIconOpens() throws Exception {
		connect();
		game = startGame();
		// The game activity must be the context OpenFeint works with.
		assertSame(game.get(), OpenFeint.getContext());
		toMainMenu(game.get());

		// a quick race with the first truck and track, the accelerator held to the flag
		fireUntil(game.get(), GameEngine.STATE_GAME);
		key(game.get(), KeyEvent.KEYCODE_DPAD_UP);
		waitFor(GameEngine.STATE_COMMENT_SCREEN);
		assertTrue(engine().victory);
		fireUntil(game.get(), GameEngine.STATE_CLASIFICATION);
		int points = engine().racePoints;
		fireUntil(game.get(), GameEngine.STATE_MAIN_MENU);

		List<Long> board = new Leaderboard(game.get().getString(R.string.of_leader_board)).getScores();
		assertEquals(1, board.size());
		long score = board.get(0);
		// The score is a multiple of the race points and larger than them, so at least twice as
		// much: 120 points allow 240 or 360, but not 120.
		assertTrue(points > 0 && score % points == 0 && score > points);
		assertEquals("Your score is: " + score, ShadowToast.getTextOfLatestToast());

		// The tap at (780, 420) opens the board's dialog, with one numbered line for each score.
		touch(game.get(), 780, 420);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("1. " + score + "\n", shadowOf(dialog).getMessage().toString());
	}
}
