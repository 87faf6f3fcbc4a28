/*
 * Checks that a quick race pauses when the Menu key is pressed and when the app is left. It then
 * walks the pause menu's help, continue, restart and leave entries in one run from the start
 * screen. The @After method destroys the activity.
 */
package bridge.monsterjam.lite;

import static bridge.monsterjam.lite.GamePlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.raldania.monsterjam.GameEngine;

import j2ab.android.BridgeTestRunner;

@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PauseTest {

	private ActivityController<J2ABMIDletActivity> game;

	@After
	public void endGame() {
		game.pause().stop().destroy();
	}

	/**
	 * During a quick race the Menu key and leaving the app both pause it: the clock stops, and the
	 * pause menu shows the help, continues, restarts the race and, once asked, leaves it for the
	 * main menu.
	 */
	@Test
	public void theMenuKeyOrLeavingTheAppPausesTheRace() throws Exception {
		game = startGame();
		toMainMenu(game.get());
		fireUntil(game.get(), GameEngine.STATE_GAME);
		// The truck is set accelerating here so that leaving the app can be shown to clear it
		// below.
		key(game.get(), KeyEvent.KEYCODE_DPAD_UP);

		key(game.get(), KeyEvent.KEYCODE_MENU);
		waitFor(GameEngine.STATE_MENU_INGAME);
		// The time is read once the game is paused, so if the clock is stopped the string must be
		// the same after the 1.2 s run.
		String time = engine().clock.getTimeString(4);
		run(1200);
		assertEquals(time, engine().clock.getTimeString(4));
		choose(game.get(), 3); // Help
		waitFor(GameEngine.STATE_HELP);
		key(game.get(), KeyEvent.KEYCODE_SOFT_RIGHT);
		waitFor(GameEngine.STATE_MENU_INGAME);
		touch(game.get(), 400, 150); // Continue
		waitFor(GameEngine.STATE_GAME);

		// Coming back after 500 ms away must land in the pause menu with acceleration cleared.
		away(game, 500);
		assertEquals(GameEngine.STATE_MENU_INGAME, engine().state);
		assertFalse(GameEngine.car.accelerating);
		choose(game.get(), 1); // Restart race
		waitFor(GameEngine.STATE_FIRST_COMMENT_SCREEN);
		assertTrue(engine().presentation.contains(GameEngine.lang[59]));
		fireUntil(game.get(), GameEngine.STATE_GAME);

		key(game.get(), KeyEvent.KEYCODE_MENU);
		waitFor(GameEngine.STATE_MENU_INGAME);
		choose(game.get(), 4); // Leave race
		waitFor(GameEngine.STATE_EXIT_QUESTION);
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER); // No
		waitFor(GameEngine.STATE_MENU_INGAME);
		// After No, Leave race is still the selected row, so OK alone opens the question again.
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(GameEngine.STATE_EXIT_QUESTION);
		touch(game.get(), 60, 420); // Yes
		waitFor(GameEngine.STATE_MAIN_MENU);
		// Leaving through Yes clears the static car.
		assertNull(GameEngine.car);
	}
}
