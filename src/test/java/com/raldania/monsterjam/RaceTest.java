/*
 * Loads each track and tournament level through the engine's own loadGame and runs races on them
 * with the engine's thread. It checks the map data, the judges' scoring and how the truck drives.
 * load rewrites the engine's fields while the thread idles, and presenter then releases it by
 * switching to the presenter's screen. The tests then read Car, Map and engine fields directly
 * while until and the GamePlay helpers advance the game in 20 ms steps.
 */
package com.raldania.monsterjam;

import static bridge.monsterjam.lite.GamePlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import bridge.monsterjam.lite.J2ABMIDletActivity;
import j2ab.android.BridgeTestRunner;

import com.raldania.utils.Crono;
import com.raldania.utils.Math2D;

/** Races on the game's own tracks and levels, loaded as the engine loads them and run by its own thread. */
@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RaceTest {

	/** Where the on-screen accelerator is. */
	private static final int GAS_X = 695, GAS_Y = 370;

	private ActivityController<J2ABMIDletActivity> game;
	/**
	 * The engine of the running activity, fetched once the main menu is shown.
	 */
	private GameEngine ge;

	@Before
	public void openGame() throws Exception {
		game = startGame();
		toMainMenu(game.get());
		ge = engine();
		// the engine's own thread idles while the test loads a race, as it does while the game loads one
		ge.state = GameEngine.STATE_LOADING;
	}

	@After
	public void endGame() {
		game.pause().stop().destroy();
	}

	/** Loads a race with the first truck as the engine does once a track or level is chosen. */
	private Car load(byte mode, int number) {
		// Only the field that matches the mode, selectedTrack or selectedLevel, is set.
		ge.gameMode = mode;
		if (mode == GameEngine.MODE_QUICKRACE) {
			ge.selectedTrack = (byte) number;
		} else {
			ge.selectedLevel = (byte) number;
		}
		// carId counts from 1, so the truck arrays below are read at index 0.
		ge.carId = 1;
		ge.gc.loadGame();
		ge.clock = new Crono();
		ge.racePoints = 0;
		// lifeCar scales the first truck's endurance by 100 / 5; an endurance of 5 would give 100.
		ge.lifeCar = (Car.carEndurance[0] * 100) / 5;
		// The long literals make each multiplication 64-bit before the division by 5, so the
		// product cannot overflow an int.
		Car.maxSpeed = (15360L * Car.carTopSpeed[0]) / 5L;
		Car.maxSpeedBack = (7168L * Car.carTopSpeed[0]) / 5L;
		// loadGame leaves the new car in the static GameEngine.car, which is returned so the test
		// can watch it.
		return GameEngine.car;
	}

	/** Loads a race and shows the presenter's screen, whose OK starts the race. */
	private Car presenter(byte mode, int number) throws Exception {
		Car car = load(mode, number);
		// Setting the state ends the idle STATE_LOADING, and waitFor then confirms the screen is
		// up.
		ge.state = GameEngine.STATE_FIRST_COMMENT_SCREEN;
		waitFor(GameEngine.STATE_FIRST_COMMENT_SCREEN);
		return car;
	}

	/** Runs the game until the condition holds, for at most 20 s. */
	private void until(String what, BooleanSupplier condition) throws Exception {
		// 1000 steps of 20 ms give the 20 s bound. The condition is checked once more after the
		// loop so that a failure carries the message.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			run(20);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	@Test
	public void everyTrackAndLevelLoadsWithItsFlagAfterStartAndObjects() {
		// Numbers up to MAX_TRACKS_QUICK_GAME are quick-race tracks; the rest are tournament
		// levels, renumbered from 1.
		for (int n = 1; n <= 13; n++) {
			Car car = n <= GameEngine.MAX_TRACKS_QUICK_GAME ? load(GameEngine.MODE_QUICKRACE, n)
					: load(GameEngine.MODE_TOURNAMENT, n - GameEngine.MAX_TRACKS_QUICK_GAME);
			Map map = car.map;
			for (int i = 1; i < map.x.length; i++) {
				// The points must strictly increase, so a track that doubles back or repeats a
				// point fails.
				assertTrue("track " + n + " runs forward", map.x[i] > map.x[i - 1]);
			}
			// paintGame puts the flag two truck lengths before the last point; the race ends there
			int flag = Math2D.getPixel(map.x[map.x.length - 1] - 2 * car.longCar);
			assertTrue("track " + n + " starts before its flag", Math2D.getPixel(car.xCar) < flag);
			for (int[] objects : new int[][] {Map.blueCar, Map.yellowCar, Map.bus, Map.caravan, Map.spanner,
					Map.explosiveBarrel, Map.goldCoin, Map.redCoin, Map.balloonBarrel}) {
				assertTrue("track " + n + " has each kind of object", objects.length > 0);
				// The arrays hold pairs, and only the first entry of each pair is compared with
				// the flag.
				for (int i = 0; i < objects.length; i += 2) {
					assertTrue("track " + n + " objects stand before the flag", objects[i] < flag);
				}
			}
			// a race lost at once scores the base 20 less 10, spread over the judges
			ge.calculateRacePoints(false);
			// Every track must give the same total of 10 in row 0.
			assertEquals("track " + n, 10, ge.clas[0][5]);
		}
	}

	/**
	 * The engine drives the first truck, accelerator held, to the flag of a tournament level; on
	 * its way the truck lands on the caravan and crushes it, which the statistics and the judges
	 * count.
	 */
	@Test
	public void theEngineDrivesTheFirstTruckToTheFlagCrushingTheCaravan() throws Exception {
		int level = 2;
		Car car = presenter(GameEngine.MODE_TOURNAMENT, level);
		// a finger on the on-screen accelerator, then OK: the truck accelerates from the race's first step
		finger(game.get(), MotionEvent.ACTION_DOWN, GAS_X, GAS_Y);
		key(game.get(), KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(GameEngine.STATE_COMMENT_SCREEN);
		finger(game.get(), MotionEvent.ACTION_UP, GAS_X, GAS_Y);
		// After a held accelerator, both endGame and victory must hold once the comment screen
		// appears.
		assertTrue("level " + level, ge.endGame && ge.victory);

		// The caravan must be marked destroyed, and its state must have reached at least 20.
		assertTrue("level " + level, car.map.caravanDestroyed[0] && car.map.caravanState[0] >= 20);
		assertEquals("level " + level, 1, ge.objectCounter[GameCanvas.ICON_CARAVAN]);
		// the judges score the race again, in rows ordered by truck as a new race has them
		ge.randomizeClasification();
		ge.calculateRacePoints(true);
		int total = ge.clas[0][5];
		// With caravanState[0] back at 0, the same race is scored as if the caravan had not been
		// crushed, and the total must drop.
		car.map.caravanState[0] = 0;
		ge.calculateRacePoints(true);
		assertTrue("level " + level + ": the judges count the crushed caravan", total > ge.clas[0][5]);
	}

	/**
	 * Track 1, driven with keys and tilt: the truck accelerates along the ground, brakes and
	 * reverses, takes a gold coin, tilts in the air after hitting the blue car, lands on its roof
	 * and dies, which loses the race.
	 */
	@Test
	public void theTruckAcceleratesBrakesIntoReverseTakesACoinAndSpinsInTheAir() throws Exception {
		Car car = presenter(GameEngine.MODE_QUICKRACE, 1);
		fireUntil(game.get(), GameEngine.STATE_GAME);
		long startX = car.xCar, startY = car.yCar;
		key(game.get(), KeyEvent.KEYCODE_DPAD_UP);
		// 150 << 10 is 153600 in the units of xCar.
		until("the truck moves along the ground", () -> car.xCar > startX + (150 << 10));
		assertTrue(car.speed > 0 && !car.jump && car.yCar == startY);

		key(game.get(), KeyEvent.KEYCODE_DPAD_DOWN);
		key(game.get(), KeyEvent.KEYCODE_DPAD_DOWN);
		long braked = car.xCar;
		// After two presses of down, the truck must back 30 << 10, which is 30720 units, from
		// where it was.
		until("the truck reverses", () -> car.xCar < braked - (30 << 10));
		assertTrue(car.speed < 0);

		// the first press stops the reversing truck, the second drives it forward
		key(game.get(), KeyEvent.KEYCODE_DPAD_UP);
		key(game.get(), KeyEvent.KEYCODE_DPAD_UP);
		// A taken coin has its first entry set to -1.
		until("the truck takes the first gold coin", () -> Map.goldCoin[0] == -1);
		assertEquals(1, ge.objectCounter[GameCanvas.ICON_GOLD_COIN]);
		// racePoints equal to one coin's value shows that nothing else has scored yet.
		assertEquals(GameCanvas.itemPoints[GameCanvas.ICON_GOLD_COIN], ge.racePoints);

		until("the truck jumps off the blue car", () -> car.jump);
		tilt(40);
		run(300);
		// Adding 360 keeps the remainder non-negative when carAngle is below angle; for example,
		// carAngle 10 and angle 350 give 20.
		assertTrue("the truck spins off its flight angle", (car.carAngle - car.angle + 360) % 360 >= 2 * Car.carHandling[0]);
		waitFor(GameEngine.STATE_COMMENT_SCREEN);
		// Landing on the roof leaves lifeCar at 0 and the race lost.
		assertEquals(0, ge.lifeCar);
		assertFalse(ge.victory);
	}
}
