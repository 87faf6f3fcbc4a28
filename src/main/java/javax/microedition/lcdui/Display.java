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
		if (displayable.view.getParent() != layout) {
			int width = (int) (Core.midletWidth * Core.divisor);
			int height = (int) (Core.midletHeight * Core.divisor);
			// the controls keep to the canvas, above the strip that the screen has below it
			int below = Core.preferredCanvasHeight - height;
			layout.removeAllViews();
			layout.addView(displayable.view, new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT));
			if (ConfigGame.isVirtualJoystickEnabled && ConfigGame.virtualPadView != null) {
				addControl(layout, ConfigGame.virtualPadView, Gravity.BOTTOM | Gravity.LEFT, 0, below);
			}
			if (ConfigGame.isVirtualJoyPadEnabled && ConfigGame.virtualJoyPadView != null) {
				addControl(layout, ConfigGame.virtualJoyPadView, Gravity.BOTTOM | Gravity.LEFT, 0, below);
			}
			if (ConfigGame.virtualButtons != null) {
				for (ButtonJoystick button : ConfigGame.virtualButtons) {
					addControl(layout, button, Gravity.BOTTOM | Gravity.RIGHT, button.margin[0], button.margin[1] + below);
				}
			}
			displayable.view.requestFocus();
		}
		Core.setCurrentDisplayable(displayable);
	}

	/** Places a control at the layout's edge given by gravity, MARGIN_JOYPAD plus x and y in. */
	private static void addControl(ViewGroup layout, View control, int gravity, int x, int y) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
		params.setMargins(Core.MARGIN_JOYPAD + x, Core.MARGIN_JOYPAD + y, Core.MARGIN_JOYPAD + x, Core.MARGIN_JOYPAD + y);
		layout.addView(control, params);
	}
}
