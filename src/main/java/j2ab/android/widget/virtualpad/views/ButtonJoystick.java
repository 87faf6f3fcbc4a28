/*
 * Picks a button's drawable by its number, counted from 1, and takes from Core.getButtonMargin the
 * offsets Display places it by.
 */
package j2ab.android.widget.virtualpad.views;

import android.app.Activity;

import j2ab.android.core.Core;

/**
 * An on-screen button over the game canvas; the game reads isPressed each frame. Button number
 * n (from 1) shows drawables[n - 1] and takes slot n - 1 of Core.getButtonMargin.
 */
public class ButtonJoystick extends VirtualJoyPadView {

	/** Offsets {x, y} from the lower right corner, where the buttons start. */
	public final int[] margin;

	public ButtonJoystick(Activity activity, int[] drawables, int number) {
		super(activity, drawables[number - 1]);
		// drawable is set by the super constructor, so its width is known here.
		margin = Core.getButtonMargin(number - 1, drawable.getIntrinsicWidth(), Core.MARGIN_JOYPAD);
	}
}
