/*
 * Tests the lite version's premium screen. Buying from it either fails, which leaves the game
 * lite, or succeeds, which saves the unlock in shared preferences so the tournament opens after a
 * restart. Fortumo.setStatusForTest decides the outcome and has to be set before buy runs.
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
import org.robolectric.shadows.ShadowToast;

import com.fortumo.android.Fortumo;
import com.raldania.monsterjam.GameEngine;

import j2ab.android.BridgeTestRunner;
import j2ab.android.core.Core;

@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PaymentTest {

	private ActivityController<J2ABMIDletActivity> game;

	@After
	public void endGame() {
		game.pause().stop().destroy();
	}

	/** Main menu > tournament: the lite version's premium screen, then BUY, paid or not. */
	private void buy() throws InterruptedException {
		game = startGame();
		toMainMenu(game.get());
		key(game.get(), KeyEvent.KEYCODE_DPAD_DOWN);
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(GameEngine.STATE_PREMIUM_VERSION);
		// The activity returned by GamePlay.buy must be finishing, so the payment screen has
		// closed before its result is checked.
		assertTrue(GamePlay.buy(game.get()).get().isFinishing());
	}

	private boolean unlockSaved() {
		// Mode 0 is the private mode. A missing key reads as false, so an unlock that was never
		// saved and a fresh install look the same.
		return game.get().getSharedPreferences(Core.PREFERENCES_NAME, 0).getBoolean(Core.PREFERENCES_KEY, false);
	}

	@Test
	public void buyAnswersUnpaidAndTheGameStaysLite() throws Exception {
		buy();
		assertEquals("Payment was not completed successfully", ShadowToast.getTextOfLatestToast());
		assertFalse(unlockSaved());
		assertFalse(Core.isPremiumVersion);
	}

	@Test
	public void paidUnlockIsSavedAndTheTournamentOpensAfterARestart() throws Exception {
		// Status 2 gives the completed payment. Without it, buy ends with the unpaid toast, as in
		// the test above.
		Fortumo.setStatusForTest(2);
		buy();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment completed successfully"));
		assertTrue(unlockSaved());

		// The first activity is destroyed before the new one replaces it, so @After ends only the
		// second.
		game.pause().stop().destroy();
		game = startGame();
		waitFor(GameEngine.STATE_MAIN_MENU);
		key(game.get(), KeyEvent.KEYCODE_DPAD_DOWN);
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		// The same two keys that opened the premium screen now reach the tournament, which shows
		// the saved unlock was read at start.
		waitFor(GameEngine.STATE_TRANSITION);
		assertEquals(GameEngine.MODE_TOURNAMENT, engine().gameMode);
	}
}
