/*
 * Static helpers shared by the tests and by Start. They give the emulated device a network, media
 * and a sensor, start the game activity, and turn keys, touches and tilts into events, each
 * followed by real time on the main looper. run() advances the looper 20 ms at a time while
 * sleeping as long, and draws the game's window each time, because a screen loads its images on
 * its first paint. engine() reads the engine of whatever midlet started last, so waitFor() and
 * fireUntil() always watch the current game. pieces is static and counts across tests until a test
 * resets it.
 */
package bridge.monsterjam.lite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import bridge.monsterjam.lite.payment.PaymentFortumoProcess;

import com.fortumo.android.BillingScreen;
import com.raldania.monsterjam.GameEngine;
import com.raldania.monsterjam.GameMIDlet;

import javax.microedition.midlet.MIDlet;

/**
 * The host's part for tests that play the game: the main looper in real time, the game's screen
 * drawn as a display draws it, keys and touches.
 */
public class GamePlay {

	/** A connected network, which Robolectric doesn't give by default. */
	static void connect() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** How many pieces of music the game has made ready to play. */
	static int pieces;

	/** The device's part: media info for MediaPlayer, and an orientation sensor, which the game reads for tilt. */
	static void device() {
		// Every source MediaPlayer is given gets 60 s of length and no preparation delay, and
		// counts as one piece. A later call replaces the provider but leaves pieces as it is.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			pieces++;
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
		// roll() sends its readings to the first orientation sensor in the list.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
	}

	/** The game on the device. */
	public static ActivityController<J2ABMIDletActivity> startGame() {
		device();
		// Resets the static GameEngine.isOpenfeintOn, which would otherwise carry over from an
		// earlier game in the same JVM.
		GameEngine.isOpenfeintOn = null;
		return Robolectric.buildActivity(J2ABMIDletActivity.class).setup();
	}

	public static GameEngine engine() {
		// Casts the static MIDlet.DEFAULT_MIDLET: with no midlet this throws NullPointerException,
		// and with a midlet of another class ClassCastException.
		return ((GameMIDlet) MIDlet.DEFAULT_MIDLET).ge;
	}

	public static void run(long ms) throws InterruptedException {
		// Slices of 20 ms until ms of wall time have passed: run(150) makes about seven passes,
		// and ms of zero makes none.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			frame();
			Thread.sleep(20);
		}
	}

	/** Robolectric draws no frames of its own: this draws the game's screen, as a display does. */
	private static void frame() {
		Activity game = J2ABMIDletActivity.DEFAULT_ACTIVITY;
		// With no game activity, or a destroyed one, nothing is drawn.
		if (game != null && !game.isDestroyed()) {
			game.getWindow().getDecorView().draw(new Canvas());
		}
	}

	/**
	 * Runs the game until it is in this state and has painted it: the first paint of a screen
	 * loads its images, which drops the keys pressed before.
	 */
	public static void waitFor(int state) throws InterruptedException {
		// Up to 2000 polls, each taking at least 20 ms, so at least 40 s before failing. Once the
		// state is reached, 300 ms more let the screen paint.
		for (int i = 0; i < 2000; i++) {
			if (engine().state == state) {
				run(300);
				return;
			}
			run(20);
		}
		fail("the game is in state " + engine().state + ", not " + state);
	}

	/** From the start to the main menu; a first start takes the first language. */
	public static void toMainMenu(Activity game) throws InterruptedException {
		waitFor(GameEngine.STATE_CHOOSE_LANGUAGE);
		key(game, KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(GameEngine.STATE_MAIN_MENU);
	}

	/**
	 * Presses fire until the game is in this state; each press waits until the game has taken it
	 * and loaded the next screen (a transition takes no keys), so that no press falls on the
	 * screen after this state.
	 */
	public static void fireUntil(Activity activity, int state) throws InterruptedException {
		// Up to 50 presses. After each one the inner loop waits up to 250 × 20 ms while keys are
		// still queued or a screen is loading, and stops early as soon as a transition starts.
		for (int i = 0; i < 50 && engine().state != state; i++) {
			key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
			run(200);
			for (int j = 0; j < 250 && engine().state != GameEngine.STATE_TRANSITION
					&& (GameEngine.keyboard.getHasMoreKeys() || engine().state == GameEngine.STATE_LOADING); j++) {
				run(20);
			}
		}
		waitFor(state);
	}

	/** In a menu on its first row: down to this row, and fire. */
	static void choose(Activity activity, int row) throws InterruptedException {
		// row counts from 0: row 2 gives two downs, then fire.
		for (int i = 0; i < row; i++) {
			key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
	}

	public static void key(Activity activity, int keyCode) throws InterruptedException {
		// Down and up with no running between them, so the game sees a single press; hold() runs
		// time in between.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(150);
	}

	/**
	 * On the premium screen: BUY, then the payment screen and the billing stand-in's screen,
	 * which answers and closes; returns the payment screen, come back.
	 */
	static ActivityController<PaymentFortumoProcess> buy(Activity game) throws InterruptedException {
		// The tap at (60, 420) starts an activity for a result; its intent then builds the payment
		// screen.
		touch(game, 60, 420);
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		ActivityController<PaymentFortumoProcess> payment = Robolectric.buildActivity(PaymentFortumoProcess.class, intent).setup();
		Intent billing = shadowOf(payment.get()).getNextStartedActivity();
		// The payment screen pauses while the billing screen runs. idle() lets the billing screen
		// answer and close before the payment screen resumes.
		payment.pause();
		Robolectric.buildActivity(BillingScreen.class, billing).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return payment.resume();
	}

	static void touch(Activity activity, int x, int y) throws InterruptedException {
		finger(activity, MotionEvent.ACTION_DOWN, x, y);
		finger(activity, MotionEvent.ACTION_UP, x, y);
		run(150);
	}

	/** A finger put down on the screen, moved on it or lifted from it: MotionEvent.ACTION_DOWN, _MOVE or _UP. */
	public static void finger(Activity activity, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** One reading of the orientation sensor: the device rolled by degrees. */
	static void roll(float degrees) {
		// Needs the sensor added by device(); the roll is the third value of the reading.
		Sensor orientation = sensors().getSensorList(Sensor.TYPE_ORIENTATION).get(0);
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {0, 0, degrees}).build());
	}

	/** The device rolled by degrees, and the game's reply to it. */
	public static void tilt(float degrees) throws InterruptedException {
		roll(degrees);
		run(150);
	}

	/** The player leaves the app (Home) for ms and comes back: the system stops it and hides its window meanwhile. */
	static void away(ActivityController<? extends Activity> app, long ms) throws InterruptedException {
		// The same steps as Start's away step, done here directly on the controller.
		app.pause().stop().get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
		run(ms);
		app.restart().resume().get().getWindow().getDecorView().setVisibility(View.VISIBLE);
		run(150);
	}

	/** Holds the key down for ms, as a player does, so that the game sees it pressed. */
	static void hold(Activity activity, int keyCode, long ms) throws InterruptedException {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		run(ms);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(150);
	}

	/** Drags a finger from (x1, y1) to (x2, y2) in four moves. */
	static void drag(Activity activity, int x1, int y1, int x2, int y2) throws InterruptedException {
		finger(activity, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 4; i++) {
			run(70);
			finger(activity, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		}
		finger(activity, MotionEvent.ACTION_UP, x2, y2);
		run(150);
	}
}
