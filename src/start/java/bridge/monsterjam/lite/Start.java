/*
 * Drives the whole app from its launch intent as a scripted session. run() opens the launcher
 * activity, splits the -Dinput steps on whitespace and hands each one to step(), which turns it
 * into key, touch, sensor or lifecycle events on the window in front and then lets time pass. All
 * time passes through run(long): it advances the main looper by the real time elapsed, calls
 * follow() to do what Android would do with started and finishing activities, and notes dialogs,
 * toasts and music. The activities deque holds the controllers with the front one on top, and
 * front(), touch() and frame() all read that top.
 */
package bridge.monsterjam.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.raldania.monsterjam.GameSound;

import j2ab.android.BridgeTestRunner;
import studio.example.games.CatalogueServer;

/**
 * Runs the app in Robolectric, its host, from the launcher SplashActivity: it plays the system's
 * part (a connected network, media info for MediaPlayer, each activity the app starts, the main
 * looper in real time) and the user's, with the steps given in -Dinput, for example
 * "wait:6000 key:DPAD_DOWN touch:400,200 drag:600,240,200,240". After each step it writes a
 * screenshot under target/start/ and it prints the activities, dialogs, toasts and the music playing.
 */
@RunWith(BridgeTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Start {

	/** The steps when -Dinput gives none: past the games catalogue to the cover, the language menu, the main menu and Options. */
	private static final String DEMO = "wait:3000 key:BACK wait:2000 wait:4000 key:DPAD_DOWN key:DPAD_CENTER touch:400,210";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Back stack of running activities: open() pushes, follow() pops the finished one and brings
	 * back the one below, and peek() is the one in front.
	 */
	private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<ActivityController<? extends Activity>>();
	private final File shots = new File("target/start");
	/**
	 * How many toasts have been printed already, so that follow() prints only new ones.
	 */
	private int toasts;
	/**
	 * Last printed music label; follow() prints only when it changes.
	 */
	private String music = "none";
	/**
	 * Latest dialog follow() has seen; front() sends input to it only while it is showing.
	 */
	private Dialog dialog;
	/** Robolectric draws no frames of its own: the host draws one every FRAME ms. */
	private static final long FRAME = 40;
	/**
	 * Wall-clock time at which run() draws next; it starts at zero, so the first pass draws at
	 * once.
	 */
	private long nextFrame;
	/** When the last activity closed; the app has ended if none follows within a second. */
	private long closed;

	@Test
	public void run() throws Exception {
		// The network, the catalogue server and the device come before the launch, because the
		// splash asks the catalogue as soon as it starts.
		GamePlay.connect();
		CatalogueServer.start();
		GamePlay.device();
		shots.mkdirs();
		// Screenshots need Robolectric's native graphics mode; in any other mode the steps still
		// run, but no PNG is written.
		boolean screenshots = ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE;
		if (!screenshots) {
			System.out.println("Robolectric has no native graphics here (" + System.getProperty("os.arch") + "): no screenshots.");
		}

		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// With no -Dinput the DEMO steps run. A step such as "touch:400,210" is later split on ':'
		// and ',' into {"touch", "400", "210"}.
		String[] steps = System.getProperty("input", DEMO).trim().split("\\s+");
		// Stops early once ended() reports the app gone, even if steps are left.
		for (int i = 0; i < steps.length && !ended(); i++) {
			System.out.println("step " + (i + 1) + ": " + steps[i]);
			// With no activity in front a step has nowhere to go: its turn is spent waiting for a
			// new activity, and the step itself is dropped.
			if (activities.isEmpty()) {
				run(1000); // for the next activity, if one comes
			} else {
				step(steps[i].split("[:,]"));
			}
			if (screenshots && !activities.isEmpty()) {
				// The name is the step number plus the step with each run of other characters made
				// '_': step 3, "key:BACK", gives 03-key_BACK.png.
				shot(String.format("%02d-%s.png", i + 1, steps[i].replaceAll("[^A-Za-z0-9]+", "_")));
			}
		}
	}

	/**
	 * s[0] names the step and the rest are its numbers. A missing number throws
	 * ArrayIndexOutOfBoundsException, and an unknown name throws IllegalArgumentException.
	 */
	private void step(String[] s) throws Exception {
		switch (s[0]) {
			case "wait":
				run(Long.parseLong(s[1]));
				return;
			case "key":
				// The key name is looked up by reflection as a KeyEvent constant: DPAD_DOWN reads
				// KEYCODE_DPAD_DOWN. An unknown name throws NoSuchFieldException.
				int code = KeyEvent.class.getField("KEYCODE_" + s[1]).getInt(null);
				key(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				if (s.length > 2) {
					run(Long.parseLong(s[2])); // key:NAME,MS holds it
				}
				key(new KeyEvent(KeyEvent.ACTION_UP, code));
				break;
			case "touch":
				touch(MotionEvent.ACTION_DOWN, s[1], s[2]);
				if (s.length > 3) {
					run(Long.parseLong(s[3])); // touch:X,Y,MS holds it
				}
				touch(MotionEvent.ACTION_UP, s[1], s[2]);
				break;
			case "drag":
				touch(MotionEvent.ACTION_DOWN, s[1], s[2]);
				// Four moves 70 ms apart, each a quarter nearer the end point, then the lift at
				// the end point itself.
				for (int i = 1; i <= 4; i++) {
					run(70);
					touch(MotionEvent.ACTION_MOVE, between(s[1], s[3], i), between(s[2], s[4], i));
				}
				touch(MotionEvent.ACTION_UP, s[3], s[4]);
				break;
			case "tilt":
				// Sends one orientation reading; like every step except wait, it is followed by
				// 300 ms of running.
				GamePlay.roll(Float.parseFloat(s[1]));
				break;
			case "away":
				// Home, then back to the app from the launcher
				ActivityController<? extends Activity> top = activities.peek();
				// The top activity is paused and hidden, time runs for the given ms with follow()
				// still watching, then it is restarted and shown again.
				top.pause();
				stop(top);
				run(Long.parseLong(s[1]));
				resume(top);
				break;
			default:
				throw new IllegalArgumentException("unknown step " + s[0] + "; steps are wait:ms key:NAME[,ms] touch:x,y[,ms] drag:x1,y1,x2,y2 tilt:degrees away:ms");
		}
		// the game reads its input every 60 ms; show what it made of it
		run(300);
	}

	private static String between(String from, String to, int quarter) {
		// Integer interpolation quarter/4 of the way: between("600", "200", 1) is 600 + (200 -
		// 600) * 1 / 4 = 500.
		int a = Integer.parseInt(from);
		return String.valueOf(a + (Integer.parseInt(to) - a) * quarter / 4);
	}

	/** The window in front: a dialog's, in the middle of the screen, else the activity's. */
	private View front() {
		// A dismissed dialog stays in the field but no longer takes input. With no dialog showing
		// this needs an activity on the stack.
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activities.peek().get().getWindow().getDecorView();
	}

	private void key(KeyEvent event) {
		front().dispatchKeyEvent(event);
	}

	private void touch(int action, String x, String y) {
		long now = SystemClock.uptimeMillis();
		View front = front();
		View screen = activities.peek().get().getWindow().getDecorView();
		// Coordinates are screen pixels, and a dialog's window sits in the middle of the screen,
		// so they shift by half the size difference (integer division). On an 800-wide screen a
		// 400-wide dialog gets x 400 as 400 - (800 - 400) / 2 = 200.
		front.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(x) - (screen.getWidth() - front.getWidth()) / 2,
				Float.parseFloat(y) - (screen.getHeight() - front.getHeight()) / 2, 0));
	}

	/** Runs the main looper in real time for ms, following the app's activities. */
	private void run(long ms) throws Exception {
		// Advancing the looper by the real elapsed time keeps the app's timed messages in step
		// with the wall clock.
		long last = System.currentTimeMillis();
		long end = last + ms;
		// Returns at once if the app ends. With ms of zero it still makes one pass, because the
		// end check comes after follow() and the frame.
		while (!ended()) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			follow();
			// Frames are drawn only while an activity exists; nextFrame keeps them at least FRAME
			// ms apart, whatever the 10 ms loop does.
			if (!activities.isEmpty() && now >= nextFrame) {
				frame();
				nextFrame = now + FRAME;
			}
			if (now >= end) {
				return;
			}
			Thread.sleep(10);
		}
	}

	private boolean ended() {
		// The end is printed once: after printing, closed is reset to 0, and from then on the
		// empty stack counts as ended for good. During the one second after the last activity
		// closes, closed is nonzero, so the app is not yet ended.
		if (activities.isEmpty() && closed != 0 && System.currentTimeMillis() - closed > 1000) {
			System.out.println("the app has ended");
			closed = 0;
		}
		return activities.isEmpty() && closed == 0;
	}

	/** Does what Android does with the activities the app starts and finishes. */
	private void follow() throws Exception {
		// Handles one started intent per call. If an activity also finished in this call, only the
		// start is handled now and the finish is seen on a later pass.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			// An intent with no component leaves the app, for example a link to view, so it is
			// only printed.
			if (next.getComponent() == null) {
				System.out.println("opens " + next.getAction() + " " + next.getDataString() + " (outside the app)");
			} else {
				open(next);
			}
		} else if (!activities.isEmpty() && activities.peek().get().isFinishing()) {
			// The finished activity leaves the stack; the one below it, stopped by open(), is
			// restarted and shown.
			activities.pop().pause().stop().destroy();
			if (activities.isEmpty()) {
				// Starts the one-second wait after which ended() reports the app gone.
				closed = System.currentTimeMillis();
			} else {
				resume(activities.peek());
				System.out.println("activity: back to " + activities.peek().get().getClass().getSimpleName());
			}
		}
		// shownToastCount counts every toast so far; comparing it with toasts prints only the
		// latest, even if several came since the last pass.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		// what the speaker would play
		String playing = GameSound.isNowPlaying() ? "sound_" + GameSound.currentSound + ".mid" : "none";
		if (!playing.equals(music)) {
			music = playing;
			System.out.println("music: " + music);
		}
		// Any new latest dialog is kept for input, but only an AlertDialog's message is printed.
		if (ShadowDialog.getLatestDialog() != dialog) {
			dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog) {
				System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
			}
		}
	}

	private void open(Intent intent) throws Exception {
		// The leaving activity is paused before the new one is set up and stopped after it, the
		// order Android uses.
		ActivityController<? extends Activity> left = activities.peek();
		if (left != null) {
			left.pause();
		}
		// Needs an explicit component naming an Activity subclass; follow() calls this only for
		// intents that have a component.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		activities.push(Robolectric.buildActivity(type, intent).setup());
		System.out.println("activity: " + type.getSimpleName());
		if (left != null) {
			stop(left);
			// An activity that finished itself while starting the next is destroyed and leaves the
			// stack, instead of waiting under the new one.
			if (left.get().isFinishing()) {
				activities.remove(left);
				left.destroy();
			}
		}
	}

	/** The system hides the window of an activity that stops, and shows it again when it comes back. */
	private static void stop(ActivityController<? extends Activity> activity) {
		activity.stop().get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
	}

	private static void resume(ActivityController<? extends Activity> activity) {
		// For an activity that stop() has hidden: restart() has to come before resume(), as in
		// Android's lifecycle after a stop.
		activity.restart().resume().get().getWindow().getDecorView().setVisibility(View.VISIBLE);
	}

	/** Draws the screen, as the display does each frame: the activity, and a dialog in front. */
	private Bitmap frame() {
		// The bitmap takes the activity window's size. A showing dialog is drawn over a darkened
		// copy, moved to the middle of the screen, where touch() assumes it is.
		View screen = activities.peek().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
		screen.draw(canvas);
		View front = front();
		if (front != screen) {
			canvas.drawColor(0x99000000);
			canvas.translate((screen.getWidth() - front.getWidth()) / 2, (screen.getHeight() - front.getHeight()) / 2);
			front.draw(canvas);
		}
		return bitmap;
	}

	private void shot(String name) throws Exception {
		// Quality 100 is ignored for PNG, which is lossless.
		FileOutputStream out = new FileOutputStream(new File(shots, name));
		frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/start/" + name);
	}
}
