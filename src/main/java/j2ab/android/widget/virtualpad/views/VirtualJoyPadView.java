/*
 * Draws one drawable at its natural size and turns touches on it into the isPressed and pressedKey
 * fields. Each touch event invalidates the view, so onDraw switches between the two alpha values.
 */
package j2ab.android.widget.virtualpad.views;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import j2ab.android.core.Core;

/**
 * An on-screen joypad over the game canvas. The game reads it each frame: while it is touched,
 * isPressed is true and pressedKey is the J2ME key of the direction touched (up -1, down -2,
 * left -3, right -4). It is drawn faint, and stronger while touched.
 */
public class VirtualJoyPadView extends View {

	public boolean isPressed;
	public int pressedKey;

	final Drawable drawable;

	public VirtualJoyPadView(Activity activity, int drawableId) {
		super(activity);
		drawable = activity.getResources().getDrawable(drawableId);
		// Bounds at the origin and the intrinsic size match onMeasure, so the drawable fills the
		// view exactly.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawable.setAlpha(isPressed ? Core.ALPHA_PRESSED_EVENT : Core.DEFAULT_ALPHA);
		drawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Moves keep it pressed; only up or cancel releases. pressedKey keeps its last direction
		// after release.
		isPressed = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		// The larger offset from the centre picks the axis: 30 px right and 10 px up gives right,
		// -4.
		if (Math.abs(dx) > Math.abs(dy)) {
			pressedKey = dx < 0 ? -3 : -4;
		} else {
			pressedKey = dy < 0 ? -1 : -2;
		}
		invalidate();
		return true;
	}
}
