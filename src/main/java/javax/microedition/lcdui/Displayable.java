package javax.microedition.lcdui;

import android.view.Menu;
import android.view.View;

/**
 * A screen that Display can show: it stands on an Android view.
 */
public abstract class Displayable {

	/** The view that Display puts into the activity's layout. */
	View view;

	/**
	 * Adds this screen's commands to the activity's option menu. The game's screens hold no
	 * commands, so nothing is added.
	 */
	public void addCommandsToAndroidOptionMenu(Menu menu) {
	}
}
