/*
 * Lets MIDlet code reach the hosting activity's window, input method and UI-thread handler;
 * MIDlet.getHandler passes straight through to getHandler.
 */
package j2ab.android.lcdui;

import android.os.Handler;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * What the hosting activity gives the MIDlet: its window, its input method manager and a
 * handler on its UI thread.
 */
public interface Toolkit {

	Window getWindow();

	InputMethodManager getInputMethodManager();

	Handler getHandler();
}
