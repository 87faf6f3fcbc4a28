/*
 * Base class of the game. A subclass constructor captures DEFAULT_ACTIVITY and DEFAULT_TOOLKIT, so
 * those must be set before the MIDlet is created. The public do methods let the hosting code call
 * the protected lifecycle methods. The rest use the captured activity to finish, open URLs and
 * reach the UI-thread handler.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import j2ab.android.lcdui.Toolkit;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * A J2ME application hosted by an Android activity. The activity sets the DEFAULT_* statics
 * before it creates the MIDlet, and the MIDlet keeps the activity and toolkit it was made in.
 */
public abstract class MIDlet {

	/** The activity that hosts the MIDlet being created. */
	public static Activity DEFAULT_ACTIVITY;
	/**
	 * The toolkit of the activity in DEFAULT_ACTIVITY, captured along with it.
	 */
	public static Toolkit DEFAULT_TOOLKIT;
	/** The activity's root layout, where Display puts the current screen. */
	public static View DEFAULT_LAYOUT;
	/** The MIDlet created last. */
	public static MIDlet DEFAULT_MIDLET;

	private final Activity activity;
	private final Toolkit toolkit;

	protected MIDlet() {
		// Copied, so later changes to the statics leave this MIDlet on its own activity.
		activity = DEFAULT_ACTIVITY;
		toolkit = DEFAULT_TOOLKIT;
		DEFAULT_MIDLET = this;
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	public void doStartApp() throws MIDletStateChangeException {
		startApp();
	}

	public void doDestroyApp(boolean unconditional) throws MIDletStateChangeException {
		destroyApp(unconditional);
	}

	/** The MIDlet has ended: its activity finishes. */
	public void notifyDestroyed() {
		activity.finish();
	}

	/**
	 * Opens the URL in the application that shows it. The MIDlet keeps running, so this returns
	 * false.
	 */
	public boolean platformRequest(String url) throws ConnectionNotFoundException {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(url)));
		// Checking first turns a missing handler into the J2ME exception rather than the
		// ActivityNotFoundException that startActivity would throw.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			throw new ConnectionNotFoundException("nothing can open " + url);
		}
		activity.startActivity(intent);
		// The result tells whether the MIDlet must exit before the request is served; here it
		// never must.
		return false;
	}

	public Handler getHandler() {
		return toolkit.getHandler();
	}

	public Toolkit getToolkit() {
		return toolkit;
	}

	public Activity getActivity() {
		return activity;
	}
}
