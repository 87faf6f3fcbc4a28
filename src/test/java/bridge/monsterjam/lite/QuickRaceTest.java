/*
 * Plays a whole quick race by touch on an 800 by 480 landscape screen. It goes from the main menu
 * through the truck and track choice, the race and the screens after it, and back to the main
 * menu. The engine's state is checked after each step.
 */
package bridge.monsterjam.lite;

import static bridge.monsterjam.lite.GamePlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.raldania.monsterjam.GameEngine;

import j2ab.android.BridgeTestRunner;

@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class QuickRaceTest {

	private ActivityController<J2ABMIDletActivity> game;

	@After
	public void endGame() {
		game.pause().stop().destroy();
	}

	/**
	 * A quick race played by touch: a drag picks the third truck, the arrow the second track, and
	 * a finger held on the on-screen accelerator drives it to the flag; then the comment, the
	 * judges, the statistics and the classification, and back to the main menu.
	 */
	@Test
	public void aQuickRacePlayedByTouchReachesTheFlagAndEndsInTheMainMenu() throws Exception {
		game = startGame();
		toMainMenu(game.get());
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(GameEngine.STATE_SELECT_CAR);
		// The drag moves the truck choice on and the middle touch confirms it, which gives the
		// carId 3 asserted below.
		drag(game.get(), 200, 200, 600, 200);
		touch(game.get(), 400, 215);
		waitFor(GameEngine.STATE_SELECT_TRACK);
		// This touch near the right edge steps to the next track, and the middle touch confirms
		// it.
		touch(game.get(), 780, 215);
		touch(game.get(), 400, 215);
		waitFor(GameEngine.STATE_FIRST_COMMENT_SCREEN);
		assertEquals(3, engine().carId);
		assertEquals(2, engine().selectedTrack);
		assertTrue(engine().presentation.contains(GameEngine.lang[61]));

		// a finger on the on-screen accelerator, then OK
		finger(game.get(), MotionEvent.ACTION_DOWN, 695, 370);
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(GameEngine.STATE_COMMENT_SCREEN);
		finger(game.get(), MotionEvent.ACTION_UP, 695, 370);
		assertTrue(engine().victory);

		touch(game.get(), 400, 215);
		waitFor(GameEngine.STATE_JUDGES_SCREEN);
		touch(game.get(), 400, 215);
		waitFor(GameEngine.STATE_STATISTICS);
		// a touch while the statistics still count shows them all
		for (int i = 0; i < 3 && engine().state == GameEngine.STATE_STATISTICS; i++) {
			touch(game.get(), 400, 215);
		}
		waitFor(GameEngine.STATE_CLASIFICATION);
		touch(game.get(), 400, 215);
		waitFor(GameEngine.STATE_MAIN_MENU);
		// The race's car is null once the main menu is reached.
		assertNull(GameEngine.car);
	}
}
