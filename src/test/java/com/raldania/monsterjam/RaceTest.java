package com.raldania.monsterjam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import android.graphics.Canvas;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import bridge.monsterjam.lite.J2ABMIDletActivity;
import j2ab.android.BridgeTestRunner;

import com.raldania.utils.Crono;
import com.raldania.utils.Math2D;

/** Races on the game's own tracks and levels, loaded as the engine loads them. */
@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RaceTest {

	private GameEngine ge;

	@Before
	public void startGame() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		J2ABMIDletActivity activity = Robolectric.setupActivity(J2ABMIDletActivity.class);
		ge = ((GameMIDlet) activity.getMIDlet()).ge;
		// the engine's own thread idles while loading; the test takes its turns itself
		ge.state = GameEngine.STATE_LOADING;
		ge.gc.loadResource(GameCanvas.RES_FONT_MENU);
		ge.gc.loadResource(GameCanvas.RES_FONT_SMALL);
	}

	/** Loads a race with the first truck as the engine does once a track or level is chosen. */
	private Car load(byte mode, int number) {
		ge.gameMode = mode;
		if (mode == GameEngine.MODE_QUICKRACE) {
			ge.selectedTrack = (byte) number;
		} else {
			ge.selectedLevel = (byte) number;
		}
		ge.carId = 1;
		ge.gc.loadGame();
		ge.clock = new Crono();
		ge.racePoints = 0;
		ge.lifeCar = (Car.carEndurance[0] * 100) / 5;
		Car.maxSpeed = (15360L * Car.carTopSpeed[0]) / 5L;
		Car.maxSpeedBack = (7168L * Car.carTopSpeed[0]) / 5L;
		return GameEngine.car;
	}

	@Test
	public void everyTrackAndLevelLoadsWithItsFlagAfterStartAndObjects() {
		for (int n = 1; n <= 13; n++) {
			Car car = n <= GameEngine.MAX_TRACKS_QUICK_GAME ? load(GameEngine.MODE_QUICKRACE, n)
					: load(GameEngine.MODE_TOURNAMENT, n - GameEngine.MAX_TRACKS_QUICK_GAME);
			Map map = car.map;
			for (int i = 1; i < map.x.length; i++) {
				assertTrue("track " + n + " runs forward", map.x[i] > map.x[i - 1]);
			}
			// paintGame puts the flag two truck lengths before the last point; the race ends there
			int flag = Math2D.getPixel(map.x[map.x.length - 1] - 2 * car.longCar);
			assertTrue("track " + n + " starts before its flag", Math2D.getPixel(car.xCar) < flag);
			for (int[] objects : new int[][] {Map.blueCar, Map.yellowCar, Map.bus, Map.caravan, Map.spanner,
					Map.explosiveBarrel, Map.goldCoin, Map.redCoin, Map.balloonBarrel}) {
				assertTrue("track " + n + " has each kind of object", objects.length > 0);
				for (int i = 0; i < objects.length; i += 2) {
					assertTrue("track " + n + " objects stand before the flag", objects[i] < flag);
				}
			}
			// a race lost at once scores the base 20 less 10, spread over the judges
			ge.calculateRacePoints(false);
			assertEquals("track " + n, 10, ge.clas[0][5]);
		}
	}

	@Test
	public void theFirstTruckReachesTheFlagOnEveryLevelWithTheAcceleratorHeld() throws Exception {
		Method processGame = GameEngine.class.getDeclaredMethod("processGame");
		processGame.setAccessible(true);
		for (int level = 1; level <= GameEngine.MAX_LEVEL; level++) {
			Car car = load(GameEngine.MODE_TOURNAMENT, level);
			for (int tick = 0; tick < 1000 && !ge.endGame; tick++) {
				ge.keyPressed(50);
				processGame.invoke(ge);
				ge.gc.paintGame(new Graphics(new Canvas(), 800, 430), car);
			}
			assertTrue("level " + level + " ends", ge.endGame);
			assertTrue("level " + level + " is won", ge.victory);
			assertEquals(GameEngine.STATE_COMMENT_SCREEN, ge.state);
			ge.state = GameEngine.STATE_LOADING;
		}
	}
}
