/*
 * setCurrent moves to the UI thread. There show puts the screen's view into the root layout at the
 * game's scaled size and then adds the virtual controls that ConfigGame enables. addControl pins
 * each control to a lower corner of the canvas. Core is then told which screen is current.
 */
package javax.microedition.lcdui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import j2ab.android.core.ConfigGame;
import j2ab.android.core.Core;
import j2ab.android.widget.virtualpad.views.ButtonJoystick;

import javax.microedition.midlet.MIDlet;

/**
 * Shows one Displayable at a time in the game layout (MIDlet.DEFAULT_LAYOUT), with the virtual
 * controls over it.
 */
public class Display {

	private final MIDlet midlet;

	private Display(MIDlet midlet) {
		this.midlet = midlet;
	}

	public static Display getDisplay(MIDlet midlet) {
		// A new Display each call; it keeps only the midlet, so any two act alike.
		return new Display(midlet);
	}

	/** Works from any thread; the views change on the activity's UI thread. */
	public void setCurrent(final Displayable displayable) {
		midlet.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				show(displayable);
			}
		});
	}

	private static void show(Displayable displayable) {
		ViewGroup layout = (ViewGroup) MIDlet.DEFAULT_LAYOUT;
		// A screen already in the layout keeps its views and controls as they are.
		if (displayable.view.getParent() != layout) {
			int width = (int) (Core.midletWidth * Core.divisor);
			int height = (int) (Core.midletHeight * Core.divisor);
			// Clearing the layout also removes the controls; they are added again after the
			// canvas, so they draw on top of it.
			layout.removeAllViews();
			layout.addView(displayable.view, new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT));
			if (ConfigGame.isVirtualJoystickEnabled) {
				addControl(layout, ConfigGame.virtualPadView, Gravity.LEFT, 0, 0, height);
			}
			if (ConfigGame.isVirtualJoyPadEnabled) {
				addControl(layout, ConfigGame.virtualJoyPadView, Gravity.LEFT, 0, 0, height);
			}
			if (ConfigGame.virtualButtons != null) {
				for (ButtonJoystick button : ConfigGame.virtualButtons) {
					addControl(layout, button, Gravity.RIGHT, button.margin[0], button.margin[1], height);
				}
			}
			// Focus goes to the canvas so it gets the key events, including those VirtualPadView
			// dispatches.
			displayable.view.requestFocus();
		}
		// Done even when the view was already shown.
		Core.setCurrentDisplayable(displayable);
	}

	/**
	 * Places a control in a lower corner of the canvas, which is canvasHeight high: MARGIN_JOYPAD
	 * plus x from the side given by gravity, and MARGIN_JOYPAD plus y from the bottom.
	 */
	private static void addControl(ViewGroup layout, View control, int gravity, int x, int y, int canvasHeight) {
		// Measuring with 0 specs, which are UNSPECIFIED, gives the control's own size, which the
		// top margin needs before layout.
		control.measure(0, 0);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | gravity);
		// The top margin puts the control's bottom MARGIN_JOYPAD + y above the canvas bottom: with
		// a canvas 480 high, a margin of 10, y 0 and a control 100 high, it is 370.
		params.setMargins(Core.MARGIN_JOYPAD + x, canvasHeight - Core.MARGIN_JOYPAD - y - control.getMeasuredHeight(),
				Core.MARGIN_JOYPAD + x, 0);
		layout.addView(control, params);
	}
}
