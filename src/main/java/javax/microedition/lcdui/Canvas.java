/*
 * Puts the J2ME Canvas on an inner Android view. repaint marks a frame as pending and invalidates;
 * onDraw scales the canvas, calls paint and clears the mark; serviceRepaints waits on that mark
 * through repaintLock. getKeyCode maps key events for keyPressed and keyReleased, touches are
 * divided by Core.divisor into pointer calls, and hiding the view calls hideNotify. Subclasses
 * override the empty callbacks they need.
 */
package javax.microedition.lcdui;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import j2ab.android.core.Core;

import javax.microedition.midlet.MIDlet;

/**
 * A game screen drawn by paint(Graphics). Its Android view draws the game's
 * Core.midletWidth x Core.midletHeight scaled by Core.divisor, turns Android keys into J2ME key
 * codes and touches into game coordinates, and calls hideNotify when it is hidden.
 */
public abstract class Canvas extends Displayable {

	private final Object repaintLock = new Object();
	/**
	 * Set by repaint and cleared by onDraw, both under repaintLock, which serviceRepaints waits
	 * on.
	 */
	private boolean repaintPending;

	protected Canvas() {
		view = new CanvasView();
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void hideNotify() {
	}

	/** Asks for paint to run on the UI thread; callable from any thread. */
	public final void repaint() {
		synchronized (repaintLock) {
			repaintPending = true;
		}
		// postInvalidate is the invalidate that may be called off the UI thread; several repaints
		// before one draw give a single paint.
		view.postInvalidate();
	}

	/**
	 * Waits until the pending repaint has been painted. On the UI thread, which paints, it
	 * returns at once; elsewhere it waits at most 100 ms, as a hidden view paints nothing.
	 */
	public final void serviceRepaints() {
		// Waiting here would block the very thread that must draw.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return;
		}
		synchronized (repaintLock) {
			if (repaintPending) {
				try {
					// A single wait, not a loop: either a notify or the timeout ends it, and the
					// interrupt flag is restored for the caller.
					repaintLock.wait(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * The J2ME key code of an Android key: the D-pad gives -1..-5, the digits 48..57 and the
	 * soft keys -6 and -7; other keys give 0.
	 */
	static int getKeyCode(int androidKeyCode) {
		switch (androidKeyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				return -1;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return -2;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return -3;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return -4;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				return -5;
			case KeyEvent.KEYCODE_SOFT_LEFT:
				return -6;
			case KeyEvent.KEYCODE_SOFT_RIGHT:
				return -7;
		}
		if (androidKeyCode >= KeyEvent.KEYCODE_0 && androidKeyCode <= KeyEvent.KEYCODE_9) {
			// KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_5 gives '0' + 5, that is 53.
			return '0' + androidKeyCode - KeyEvent.KEYCODE_0;
		}
		return 0;
	}

	private class CanvasView extends View {

		CanvasView() {
			super(MIDlet.DEFAULT_ACTIVITY);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		protected void onDraw(android.graphics.Canvas canvas) {
			int saved = canvas.save();
			// Game coordinates are scaled to screen pixels: with divisor 2, a game 240 wide fills
			// 480 pixels. The save and restoreToCount undo the scale after paint.
			canvas.scale(Core.divisor, Core.divisor);
			paint(new Graphics(canvas, Core.midletWidth, Core.midletHeight));
			canvas.restoreToCount(saved);
			// Wakes any thread in serviceRepaints once the frame is painted.
			synchronized (repaintLock) {
				repaintPending = false;
				repaintLock.notifyAll();
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			int code = getKeyCode(keyCode);
			if (code == 0) {
				// Unmapped keys, such as Back, get View's default handling instead of reaching the
				// game.
				return super.onKeyDown(keyCode, event);
			}
			keyPressed(code);
			return true;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			int code = getKeyCode(keyCode);
			if (code == 0) {
				return super.onKeyUp(keyCode, event);
			}
			keyReleased(code);
			return true;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The reverse of the draw scale: with divisor 2, a touch at 300 reaches the game as
			// 150.
			int x = (int) (event.getX() / Core.divisor);
			int y = (int) (event.getY() / Core.divisor);
			// Other actions, such as ACTION_CANCEL, reach no pointer method.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pointerPressed(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					pointerDragged(x, y);
					break;
				case MotionEvent.ACTION_UP:
					pointerReleased(x, y);
					break;
			}
			return true;
		}

		/** The view or one that holds it is hidden, as the activity's is when it stops. */
		@Override
		protected void onVisibilityChanged(View changedView, int visibility) {
			super.onVisibilityChanged(changedView, visibility);
			// Any state that is not visible, INVISIBLE or GONE, counts as hidden.
			if (visibility != VISIBLE) {
				hideNotify();
			}
		}
	}
}
