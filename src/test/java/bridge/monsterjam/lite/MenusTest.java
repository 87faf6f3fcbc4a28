/*
 * Checks the menus with a player's keys and touches. The first start asks for the language, a
 * later start keeps it, and Options changes it; number keys, arrows, taps, holds and drags move
 * the light, choose rows and scroll the help. startAgain() destroys the activity and builds a new
 * one, so that saved settings show in a fresh game, and endGame() destroys the last one.
 */
package bridge.monsterjam.lite;

import static bridge.monsterjam.lite.GamePlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.raldania.monsterjam.GameEngine;

import j2ab.android.BridgeTestRunner;

/** The language menu, the menus and the help, with the keys and touches of a player. */
@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenusTest {

	private ActivityController<J2ABMIDletActivity> game;

	@After
	public void endGame() {
		game.pause().stop().destroy();
	}

	/** A new game activity, as the next start makes. */
	private void startAgain() throws InterruptedException {
		// The old activity is destroyed before the new one is built, so that only one game is
		// alive. The new one reaches the main menu with no input, which means the language menu is
		// skipped.
		game.pause().stop().destroy();
		game = startGame();
		waitFor(GameEngine.STATE_MAIN_MENU);
	}

	private void assertMainMenuReads(String quickRace) {
		assertEquals(quickRace, engine().optionsMenu[0]);
	}

	@Test
	public void theFirstStartAsksTheLanguageTheNextKeepsItAndOptionsChangeIt() throws Exception {
		game = startGame();
		waitFor(GameEngine.STATE_CHOOSE_LANGUAGE);
		assertEquals(5, engine().optionsMenu.length);
		// this menu has no Back: the right soft key does nothing
		key(game.get(), KeyEvent.KEYCODE_SOFT_RIGHT);
		assertEquals(GameEngine.STATE_CHOOSE_LANGUAGE, engine().state);
		key(game.get(), KeyEvent.KEYCODE_DPAD_DOWN);
		key(game.get(), KeyEvent.KEYCODE_DPAD_DOWN);
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(GameEngine.STATE_MAIN_MENU);
		// Two downs chose the third language, and the main menu's first row shows it.
		assertMainMenuReads("Course rapide");

		startAgain();
		assertMainMenuReads("Course rapide");

		// Options > Language, which has Back, then a touch on "Deutsch"
		touch(game.get(), 400, 210);
		touch(game.get(), 400, 180);
		// Six rows here, where the first start's list had five: this list has a Back row.
		assertEquals(6, engine().optionsMenu.length);
		run(300);
		touch(game.get(), 400, 240);
		waitFor(GameEngine.STATE_OPTIONS);
		assertEquals("Sprache", engine().optionsMenu[1]);
		startAgain();
		assertMainMenuReads("Schnelles Rennen");
	}

	@Test
	public void keysAndTouchesMoveAndChooseAndTheHelpScrolls() throws Exception {
		game = startGame();
		toMainMenu(game.get());
		int[] keys = { KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP };
		// The row in light after each key: 8 moves down, 2 moves up, and up on row 0 stays at 0.
		int[] rows = { 1, 2, 1, 0, 0 };
		for (int i = 0; i < keys.length; i++) {
			key(game.get(), keys[i]);
			assertEquals(rows[i], engine().optionActual);
		}

		// a touch on a row's label chooses it: Help
		touch(game.get(), 400, 240);
		waitFor(GameEngine.STATE_HELP);
		hold(game.get(), KeyEvent.KEYCODE_DPAD_DOWN, 400);
		// Holding down scrolls the help; the drag downward then scrolls it back to the top.
		assertTrue(engine().firstLineScroll > 0);
		drag(game.get(), 400, 150, 400, 350);
		run(300);
		assertEquals(0, engine().firstLineScroll);
		// the right soft-key corner is Back
		touch(game.get(), 780, 380);
		waitFor(GameEngine.STATE_MAIN_MENU);

		key(game.get(), KeyEvent.KEYCODE_2);
		key(game.get(), KeyEvent.KEYCODE_5);
		waitFor(GameEngine.STATE_OPTIONS);
		touch(game.get(), 400, 210);
		waitFor(GameEngine.STATE_MAIN_MENU);
		// the left soft-key corner chooses the row in light: Quick race
		touch(game.get(), 40, 380);
		waitFor(GameEngine.STATE_TRANSITION);
	}
}
