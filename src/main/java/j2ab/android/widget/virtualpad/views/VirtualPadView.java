/*
 * Lays out a stick circle and a row of button circles in cells SIZE wide. Each touch is turned
 * into at most one held Android key. The activity gets a key up for the old key and a key down for
 * the new one, so the focused Canvas view converts them to J2ME codes.
 */
package j2ab.android.widget.virtualpad.views;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import j2ab.android.core.Core;

/**
 * An on-screen joystick: a stick followed by a row of buttons, drawn as plain shapes. Touching
 * them presses the matching keys of the activity (the stick the D-pad, the buttons fire and the
 * soft keys), so the current canvas gets them as J2ME key codes.
 */
public class VirtualPadView extends View {

	/**
	 * Side of each cell in pixels; the stick fills one cell, and each button is a smaller circle
	 * in its own cell.
	 */
	private static final int SIZE = 100;
	/**
	 * Button 1 sends fire, 2 and 3 the left and right soft keys.
	 */
	private static final int[] BUTTON_KEYS = {KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_SOFT_LEFT, KeyEvent.KEYCODE_SOFT_RIGHT};

	private final Activity activity;
	private final int buttons;
	private final Paint paint = new Paint();
	private int pressedKey;

	public VirtualPadView(Activity activity, int buttons) {
		super(activity);
		this.activity = activity;
		this.buttons = buttons;
		paint.setColor(0xFFFFFFFF);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With two buttons and a MARGIN_JOYPAD of m, the width is 300 + 2m: three cells, with a
		// gap before each button.
		setMeasuredDimension(SIZE * (1 + buttons) + Core.MARGIN_JOYPAD * buttons, SIZE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setAlpha(pressedKey != 0 ? Core.ALPHA_PRESSED_EVENT : Core.DEFAULT_ALPHA);
		canvas.drawCircle(SIZE / 2, SIZE / 2, SIZE / 2, paint);
		for (int i = 1; i <= buttons; i++) {
			canvas.drawCircle(i * (SIZE + Core.MARGIN_JOYPAD) + SIZE / 2, SIZE / 2, SIZE / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int key = 0;
		if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
			float dx = event.getX() - SIZE / 2;
			float dy = event.getY() - SIZE / 2;
			// The cell is chosen by x alone. With m = 20, x = 130 falls in cell 1, the first
			// button, and x past the last button counts as the last one. Touches in cell 0 go to
			// the direction tests.
			int button = (int) event.getX() / (SIZE + Core.MARGIN_JOYPAD);
			if (button > 0) {
				key = BUTTON_KEYS[Math.min(button, buttons) - 1];
			} else if (Math.abs(dx) > Math.abs(dy)) {
				key = dx < 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
			} else {
				key = dy < 0 ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN;
			}
		}
		// Only changes are sent, so moving within one direction sends no second key down;
		// releasing sends one key up and resets pressedKey to 0.
		if (key != pressedKey) {
			if (pressedKey != 0) {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, pressedKey));
			}
			if (key != 0) {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			}
			pressedKey = key;
			invalidate();
		}
		return true;
	}
}
