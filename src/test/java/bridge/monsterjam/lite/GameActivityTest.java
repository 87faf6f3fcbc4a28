/*
 * Checks the game activity's lifecycle against the engine's state. With no network the splash
 * starts the game, which shows its cover with the menu music and then the language menu. Pausing
 * and stopping mute the music and drop the tilt listener, and resuming restores both. Back asks to
 * quit: Cancel plays on, and OK finishes the activity and ends the game's thread. Time is real
 * throughout: GamePlay.run() and waitFor() let the looper and the game's thread move on.
 */
package bridge.monsterjam.lite;

import static bridge.monsterjam.lite.GamePlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.raldania.monsterjam.GameEngine;
import com.raldania.monsterjam.GameSound;

import j2ab.android.BridgeTestRunner;

/** The game's activity: the start, quitting, and the music following the activity. */
@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameActivityTest {

	/**
	 * Every test assigns it before endGame() pauses, stops and destroys it.
	 */
	private ActivityController<J2ABMIDletActivity> game;

	@After
	public void endGame() {
		game.pause().stop().destroy();
	}

	@Test
	public void theLauncherOpensTheGameOnItsCoverWithTheMenuMusicThenTheLanguages() throws Exception {
		// no network: the splash opens the game itself
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = null;
		// Polls up to 100 times with 50 ms of running each, about 5 s, for what the splash starts.
		for (int i = 0; i < 100 && next == null; i++) {
			run(50);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("the splash started nothing", next);
		assertEquals(J2ABMIDletActivity.class.getName(), next.getComponent().getClassName());

		// pieces is static and counts every media load; it is reset here so that the 1 below
		// counts only the cover music.
		pieces = 0;
		game = startGame();
		assertEquals(GameEngine.STATE_COVER, engine().state);
		assertTrue(GameSound.isNowPlaying());
		assertEquals(GameSound.MUSIC_MENU, GameSound.currentSound);
		assertEquals(1, pieces);
		waitFor(GameEngine.STATE_CHOOSE_LANGUAGE);
		assertEquals(5, engine().optionsMenu.length);
	}

	@Test
	public void leavingMutesTheMusicAndComingBackPlaysItAgain() throws Exception {
		game = startGame();
		toMainMenu(game.get());
		// Reset after the menu, so that the 1 below shows that resuming loads the music once
		// again.
		pieces = 0;
		game.pause().stop();
		assertFalse(GameSound.isNowPlaying());
		game.restart().resume();
		assertTrue(GameSound.isNowPlaying());
		assertEquals(GameSound.MUSIC_MENU, GameSound.currentSound);
		assertEquals(1, pieces);
	}

	@Test
	public void leavingStopsReadingTheTiltAndComingBackReadsItAgain() throws Exception {
		game = startGame();
		SensorManager sensors = (SensorManager) game.get().getSystemService(Context.SENSOR_SERVICE);
		// One listener while running, none after the stop and one again after the restart.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		game.pause().stop();
		assertEquals(0, shadowOf(sensors).getListeners().size());
		game.restart().resume();
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	private static AlertDialog quitDialog() {
		// The latest dialog must be the quit question: another kind fails the cast, and another
		// message fails the assertion.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you really want to quit Game?", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void backAsksToQuitCancelPlaysOnAndOkEndsTheGame() throws Exception {
		game = startGame();
		toMainMenu(game.get());
		key(game.get(), KeyEvent.KEYCODE_BACK);
		quitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		key(game.get(), KeyEvent.KEYCODE_DPAD_DOWN);
		// Down moved the light from row 0 to row 1, so the game still takes keys after Cancel.
		assertEquals(1, engine().optionActual);
		assertFalse(game.get().isFinishing());

		// the activity finishes; the system, not the game, then destroys it
		int[] destroyed = {0};
		// A dynamic proxy answers every lifecycle callback with null and counts only
		// onActivityDestroyed, so the test sees whether anything destroys the game.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
					if (method.getName().equals("onActivityDestroyed")) destroyed[0]++;
					return null;
				}));
		key(game.get(), KeyEvent.KEYCODE_BACK);
		quitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the game's thread time to end before the checks.
		run(300);
		assertTrue(game.get().isFinishing());
		// Nothing was destroyed: that is left to endGame().
		assertEquals(0, destroyed[0]);
		assertFalse(GameSound.isNowPlaying());
		// the game's thread has ended: keys move nothing
		key(game.get(), KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, engine().optionActual);
	}
}
