/*
 * Plays the full version's tournament, unlocked by a purchase made on the premium screen. It wins
 * levels, replays an earlier level, finishes the last level and ends a race off the podium,
 * checking the levels and records the engine keeps and saves. saved writes a tournament in the
 * game's '#'-separated form before Tournament is chosen, so the engine reads it as if an earlier
 * session had left it. finishTheRace forces the judges' total through the private clas field,
 * which lets a test decide whether the truck makes the podium.
 */
package bridge.monsterjam.lite;

import static bridge.monsterjam.lite.GamePlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.fortumo.android.Fortumo;
import com.raldania.monsterjam.GameEngine;
import com.raldania.utils.SSFunctions;

import j2ab.android.BridgeTestRunner;

@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TournamentTest {

	private ActivityController<J2ABMIDletActivity> game;

	@After
	public void endGame() {
		game.pause().stop().destroy();
	}

	/** From the start to the main menu of the full version, bought on the premium screen. */
	private void buyTheFullVersion() throws InterruptedException {
		// Status 2 must be set before the purchase so that the payment completes and the full
		// version unlocks.
		Fortumo.setStatusForTest(2);
		game = startGame();
		toMainMenu(game.get());
		tournament();
		waitFor(GameEngine.STATE_PREMIUM_VERSION);
		buy(game.get());
		touch(game.get(), 760, 420);
		waitFor(GameEngine.STATE_MAIN_MENU);
	}

	/** Main menu > Tournament. */
	private void tournament() throws InterruptedException {
		choose(game.get(), 1);
	}

	/**
	 * From the level screen: the race, won with the accelerator held, and the judges' total for it
	 * (the rivals of the top three get 31 to 37; the classification is sorted, its last row first).
	 */
	private void finishTheRace(int total) throws Exception {
		fireUntil(game.get(), GameEngine.STATE_GAME);
		key(game.get(), KeyEvent.KEYCODE_DPAD_UP);
		waitFor(GameEngine.STATE_COMMENT_SCREEN);
		assertTrue(engine().victory);
		// clas is private, so it is opened by reflection. Byte 0 of each row is matched against
		// the truck, and byte 5 takes the total.
		Field field = GameEngine.class.getDeclaredField("clas");
		field.setAccessible(true);
		for (byte[] row : (byte[][]) field.get(engine())) {
			// carId counts from 1 and the row's byte from 0, so truck 1 matches row 0.
			if (row[0] == engine().carId - 1) {
				// The cast keeps the value exact only up to 127; the totals used here are 30 and
				// 40.
				row[5] = (byte) total;
			}
		}
		// Re-sorting after the change is what moves the truck's row to its place among the rivals.
		engine().orderClasification();
	}

	/** The race won and first in the judges' classification, and the screens after it. */
	private void winTheRace(int then) throws Exception {
		// 40 beats the rivals' 31 to 37, so the truck comes first.
		finishTheRace(40);
		fireUntil(game.get(), then);
	}

	/**
	 * A tournament saved at this level with truck 1 of 3, as the game keeps it: level, truck,
	 * trucks, the 9 object counters, 10 best times, 10 high scores and the races won.
	 */
	private static void saved(int level, String records) throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// For example, saved(2, ...) with ten null times, ten zero scores and 1 writes level 2,
		// truck 1 of 3, object counters 1 to 9 and one race won. The records string must end with
		// '#' like the fields before it.
		new DataOutputStream(data).writeUTF(level + "#1#3#1#2#3#4#5#6#7#8#9#" + records);
		SSFunctions.store("mjgame2", data);
	}

	@Test
	public void aNewTournamentWinsLevelOneAndANewGameContinuesAtLevelTwo() throws Exception {
		buyTheFullVersion();
		tournament();
		waitFor(GameEngine.STATE_SELECT_CAR);
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(GameEngine.STATE_LEVEL_SCREEN);
		assertEquals(1, engine().selectedLevel);

		winTheRace(GameEngine.STATE_LEVEL_SCREEN);
		assertEquals(2, engine().selectedLevel);
		String time = engine().bestTime[0];
		assertNotNull(time);
		assertEquals(engine().racePoints, engine().highScore[0]);

		// Restarting the activity shows that the level, truck, best time and races won came back
		// from storage and not from memory.
		game.pause().stop().destroy();
		game = startGame();
		waitFor(GameEngine.STATE_MAIN_MENU);
		tournament();
		waitFor(GameEngine.STATE_MENU_TOURNAMENT);
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(GameEngine.STATE_LEVEL_SCREEN);
		assertEquals(2, engine().selectedLevel);
		assertEquals(1, engine().carId);
		assertEquals(time, engine().bestTime[0]);
		assertEquals(1, engine().racesWon);
	}

	@Test
	public void aReplayedLevelKeepsItsOwnRecordsAndTheTournamentWhereItWas() throws Exception {
		buyTheFullVersion();
		// The level 2 save has no records yet, so a win at level 1 must write only index 0.
		saved(2, "null#".repeat(10) + "0#".repeat(10) + "1#");
		tournament();
		waitFor(GameEngine.STATE_MENU_TOURNAMENT);
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(GameEngine.STATE_LEVEL_SCREEN);
		// Left from the saved level 2 selects level 1 to replay.
		key(game.get(), KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(1, engine().selectedLevel);

		winTheRace(GameEngine.STATE_LEVEL_SCREEN);
		// The replayed win must not move the tournament past the saved level 2.
		assertEquals(2, GameEngine.level);
		assertEquals(2, engine().selectedLevel);
		assertNotNull(engine().bestTime[0]);
		assertEquals(engine().racePoints, engine().highScore[0]);
		assertNull(engine().bestTime[1]);
		assertEquals(0, engine().highScore[1]);
	}

	@Test
	public void theLastLevelEndsTheTournamentKeepsOnlyBetterRecordsAndUnlocksATruck() throws Exception {
		buyTheFullVersion();
		// Level 10 is saved with best time 00:01, high score 1 and 9 races won. A race here is
		// slower than that time but scores more than 1, so only the score should be replaced.
		saved(10, "null#".repeat(9) + "00:01#" + "0#".repeat(9) + "1#9#");
		tournament();
		waitFor(GameEngine.STATE_MENU_TOURNAMENT);
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(GameEngine.STATE_LEVEL_SCREEN);
		assertEquals(10, engine().selectedLevel);

		winTheRace(GameEngine.STATE_END_TOURNAMENT);
		assertEquals("00:01", engine().bestTime[9]);
		assertTrue(engine().racePoints > 1);
		assertEquals(engine().racePoints, engine().highScore[9]);
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(GameEngine.STATE_UNLOCKED_NEW_CAR);
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(GameEngine.STATE_MAIN_MENU);

		// the ended tournament is saved: the next one is new, with four trucks to choose from
		tournament();
		waitFor(GameEngine.STATE_SELECT_CAR);
		// Four presses right stop at optionActual 3, the fourth truck, which the ended tournament
		// unlocked.
		for (int i = 0; i < 4; i++) {
			key(game.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		assertEquals(3, engine().optionActual);
		assertEquals("00:01", engine().bestTime[9]);
	}

	@Test
	public void newGameAsksBeforeItReplacesTheSavedTournament() throws Exception {
		buyTheFullVersion();
		// The save is at level 3, with best time 00:30 on level 1, no other records and 2 races
		// won. The object counters 1 to 9 put 9 in the last slot.
		saved(3, "00:30#" + "null#".repeat(9) + "0#".repeat(10) + "2#");
		tournament();
		waitFor(GameEngine.STATE_MENU_TOURNAMENT);

		// general statistics: the saved races won and objects
		choose(game.get(), 2);
		waitFor(GameEngine.STATE_GENERAL_STATISTICS);
		assertEquals(2, engine().racesWon);
		assertEquals(9, engine().totalObjectCounter[8]);
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(GameEngine.STATE_MENU_TOURNAMENT);

		// new game, no: the saved tournament stays
		choose(game.get(), 1);
		waitFor(GameEngine.STATE_SURE_QUESTION);
		// This touch answers No, so the save stays at level 3.
		touch(game.get(), 760, 420);
		waitFor(GameEngine.STATE_MENU_TOURNAMENT);
		assertEquals(3, GameEngine.level);

		// new game, yes: level 1 with a new truck, the records kept
		choose(game.get(), 1);
		waitFor(GameEngine.STATE_SURE_QUESTION);
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(GameEngine.STATE_SELECT_CAR);
		// Yes restarts at level 1 and clears races won and the object counters, but the best times
		// survive.
		assertEquals(1, GameEngine.level);
		assertEquals(0, engine().racesWon);
		assertEquals(0, engine().totalObjectCounter[8]);
		assertEquals("00:30", engine().bestTime[0]);
	}

	@Test
	public void aRaceWonOffThePodiumLeavesTheTournamentAtItsLevel() throws Exception {
		buyTheFullVersion();
		// Runs at level 1 and at MAX_LEVEL, where a podium win would end the tournament, with a
		// fresh save each time.
		for (int level : new int[] {1, GameEngine.MAX_LEVEL}) {
			saved(level, "null#".repeat(10) + "0#".repeat(10) + "0#");
			tournament();
			waitFor(GameEngine.STATE_MENU_TOURNAMENT);
			// continue; at level 1 the truck is chosen first
			fireUntil(game.get(), GameEngine.STATE_LEVEL_SCREEN);
			// 30 is below the rivals' 31 to 37, so the truck finishes off the podium.
			finishTheRace(30);
			fireUntil(game.get(), GameEngine.STATE_MAIN_MENU);
			assertEquals(level, GameEngine.level);
			// No best time is written for a race that ends off the podium.
			assertNull(engine().bestTime[level - 1]);
		}
	}
}
