/*
 * Maps J2ME Graphics calls onto an Android canvas and one Paint. The clip is held in clip and
 * applied by going back to a canvas save and clipping again, so a new clip can widen as well as
 * narrow. The drawing calls turn anchors into a top-left corner through left and top. Lines are
 * offset by half a pixel to match J2ME's pixel grid.
 */
package javax.microedition.lcdui;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * J2ME drawing on an Android canvas. Positions take an anchor (0 is TOP | LEFT); the clip is a
 * rectangle that setClip replaces, clipRect narrows and reset widens to the whole screen.
 */
public class Graphics {

	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	public static final int SOLID = 0;

	/** drawRegion's transform that mirrors the region left to right. */
	private static final int TRANS_MIRROR = 2;

	private final android.graphics.Canvas canvas;
	private final int width;
	private final int height;
	private final Paint paint = new Paint();
	private final Rect clip = new Rect();
	/**
	 * Save count that every clip change restores to and then saves again, so only one clip is
	 * active at a time.
	 */
	private int saved;

	/** Draws on canvas, whose drawing area is width x height. */
	public Graphics(android.graphics.Canvas canvas, int width, int height) {
		this.canvas = canvas;
		this.width = width;
		this.height = height;
		// The Canvas view's scale is applied before this save, so restoring to it keeps the scale
		// and drops only the clip.
		saved = canvas.save();
		reset();
	}

	/** Sets the colour, 0xRRGGBB. */
	public void setColor(int rgb) {
		// The alpha byte is forced to opaque, as J2ME colours carry none: 0x00FF00 becomes
		// 0xFF00FF00.
		paint.setColor(0xFF000000 | rgb);
	}

	public void setStrokeStyle(int style) {
		// Any style other than SOLID draws dashes of 1 on, 1 off.
		paint.setPathEffect(style == SOLID ? null : new DashPathEffect(new float[] {1, 1}, 0));
	}

	public void setClip(int x, int y, int width, int height) {
		clip.set(x, y, x + width, y + height);
		applyClip();
	}

	public void clipRect(int x, int y, int width, int height) {
		// intersect leaves clip unchanged when the rectangles don't meet, so it is emptied by
		// hand.
		if (!clip.intersect(x, y, x + width, y + height)) {
			clip.setEmpty();
		}
		applyClip();
	}

	/** Sets the clip back to the whole drawing area. */
	public void reset() {
		setClip(0, 0, width, height);
	}

	private void applyClip() {
		if (clip.isEmpty()) {
			// a negative width or height clips everything, as in J2ME
			clip.setEmpty();
		}
		// Restoring drops the previous clip, so setClip can widen the area, which canvas clipRect
		// alone could only narrow.
		canvas.restoreToCount(saved);
		saved = canvas.save();
		canvas.clipRect(clip);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		canvas.drawBitmap(img.bitmap, left(x, img.getWidth(), anchor), top(y, img.getHeight(), anchor), paint);
	}

	/** Draws the image scaled to width x height, placed at x, y by the anchor. */
	public void drawImageReduced(Image img, int height, int width, int x, int y, int anchor) {
		int left = left(x, width, anchor);
		int top = top(y, height, anchor);
		canvas.drawBitmap(img.bitmap, null, new Rect(left, top, left + width, top + height), paint);
	}

	/** Draws a width x height region of src; transform is 0 or TRANS_MIRROR. */
	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
		int left = left(xDest, width, anchor);
		int top = top(yDest, height, anchor);
		int count = canvas.save();
		if (transform == TRANS_MIRROR) {
			// x becomes 2 * left + width - x: the destination maps onto itself, flipped
			canvas.translate(2 * left + width, 0);
			canvas.scale(-1, 1);
		}
		// The source region lands in the flipped destination: with left 10 and width 20, its left
		// column goes to x 30 and its right one to x 10. restoreToCount then drops the flip.
		canvas.drawBitmap(src.bitmap, new Rect(xSrc, ySrc, xSrc + width, ySrc + height),
				new Rect(left, top, left + width, top + height), paint);
		canvas.restoreToCount(count);
	}

	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/** Outlines the rectangle, which covers width + 1 x height + 1 pixels. */
	public void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		// The half-pixel offset centres a 1-pixel stroke on pixel centres, so x to x + width
		// covers width + 1 columns.
		canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, paint);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
	}

	/** Fills a pie of the ellipse in the rectangle; angles in degrees, counter-clockwise from 3 o'clock. */
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		paint.setStyle(Paint.Style.FILL);
		// Android angles run clockwise, so both are negated: start 0, arc 90 fills the upper right
		// quarter as a pie.
		canvas.drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, true, paint);
	}

	private static int left(int x, int width, int anchor) {
		if ((anchor & HCENTER) != 0) {
			// HCENTER wins over RIGHT: x 100 with width 40 gives 80 centred and 60 right-aligned.
			return x - width / 2;
		}
		return (anchor & RIGHT) != 0 ? x - width : x;
	}

	private static int top(int y, int height, int anchor) {
		if ((anchor & VCENTER) != 0) {
			return y - height / 2;
		}
		// With neither VCENTER nor BOTTOM, both TOP and 0 give y.
		return (anchor & BOTTOM) != 0 ? y - height : y;
	}
}
