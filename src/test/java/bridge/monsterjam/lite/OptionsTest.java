/*
 * Drives the game through the Options screen and the in-race pause menu. It checks that the sound
 * row turns the music off and on and relabels itself, and that choosing a language relabels the
 * menu. Each test reaches Options through options() and reads the rows straight from the engine's
 * optionsMenu array. The @After method tears the activity down so the next test starts fresh.
 */
package bridge.monsterjam.lite;

import static bridge.monsterjam.lite.GamePlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.raldania.monsterjam.GameEngine;
import com.raldania.monsterjam.GameSound;

import j2ab.android.BridgeTestRunner;

@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OptionsTest {

	private ActivityController<J2ABMIDletActivity> game;

	@After
	public void endGame() {
		game.pause().stop().destroy();
	}

	/**
	 * Reads the label the engine shows on that row now, so it changes as soon as the engine
	 * rebuilds the menu.
	 */
	private static String row(int row) {
		return engine().optionsMenu[row];
	}

	/**
	 * The label the sound row should show is lang[8], then a space, then lang[21] when on or
	 * lang[22] when off.
	 */
	private static String sound(boolean on) {
		return GameEngine.lang[8] + " " + GameEngine.lang[on ? 21 : 22];
	}

	/** Chooses the sound row, and waits while the game starts or stops the music and relabels the row. */
	private void switchSound(int row) throws InterruptedException {
		String label = row(row);
		choose(game.get(), row);
		// Polls at most 100 times in 20 ms steps, about 2 s, until the label differs from the one
		// read before choosing. If it never changes, the loop simply ends and the caller's
		// assertions report it.
		for (int i = 0; i < 100 && row(row).equals(label); i++) {
			run(20);
		}
	}

	/** From the start to Options, with sound on. */
	private void options() throws InterruptedException {
		game = startGame();
		toMainMenu(game.get());
		choose(game.get(), 2);
		waitFor(GameEngine.STATE_OPTIONS);
		assertTrue(GameSound.isNowPlaying());
		assertEquals(sound(true), row(0));
	}

	@Test
	public void soundGoesOffAndOnAndTheLanguageChangesTwice() throws Exception {
		options();
		switchSound(0);
		assertFalse(GameSound.isNowPlaying());
		assertEquals(sound(false), row(0));
		switchSound(0);
		assertTrue(GameSound.isNowPlaying());
		assertEquals(sound(true), row(0));

		choose(game.get(), 1);
		waitFor(GameEngine.STATE_CHOOSE_LANGUAGE);
		// The language screen is chosen by row index, so this relies on its rows following the
		// order of the IDIOM constants.
		choose(game.get(), GameEngine.IDIOM_FR);
		waitFor(GameEngine.STATE_OPTIONS);
		assertEquals("Langue", row(1));
		choose(game.get(), 1);
		waitFor(GameEngine.STATE_CHOOSE_LANGUAGE);
		choose(game.get(), GameEngine.IDIOM_DE);
		waitFor(GameEngine.STATE_OPTIONS);
		assertEquals("Sprache", row(1));
		assertEquals(GameEngine.IDIOM_DE, engine().idiom);

		// Row 2 of Options leads back to the main menu.
		choose(game.get(), 2);
		waitFor(GameEngine.STATE_MAIN_MENU);
	}

	@Test
	public void soundOffInOptionsHoldsInTheRaceAndThePauseMenuTurnsItOn() throws Exception {
		options();
		switchSound(0);
		choose(game.get(), 2);
		waitFor(GameEngine.STATE_MAIN_MENU);

		// a quick race starts its music only with sound on
		fireUntil(game.get(), GameEngine.STATE_GAME);
		assertFalse(GameSound.isNowPlaying());
		key(game.get(), KeyEvent.KEYCODE_MENU);
		waitFor(GameEngine.STATE_MENU_INGAME);
		// In the pause menu the sound row is row 2, not row 0 as in Options.
		assertEquals(sound(false), row(2));
		switchSound(2);
		assertTrue(GameSound.isNowPlaying());
		assertEquals(GameSound.MUSIC_GAME, GameSound.currentSound);
		assertEquals(sound(true), row(2));
	}
}
