/*
 * Integer geometry for fixed-point game coordinates. sin and cos turn whole degrees into factors
 * scaled by 1024, which rotatePoint and normal combine with shifts. The private cross product
 * drives the side test, the normals and the point-to-line distance. Every method is static and
 * keeps no state.
 */
package com.raldania.utils;

/**
 * 2D math in fixed point: positions are scaled by 1024 (x << 10), angles are whole degrees, and
 * sin, cos and normals come back scaled by 1024, so a product with them is shifted right by 10.
 * The y axis points up.
 */
public class Math2D {

	/** Sine of whole degrees, scaled by 1024: sin(30) = 512, sin(-90) = -1024. */
	public static int sin(int angle) {
		// Rounding keeps values such as sin(30), just under 0.5 in double, at 512 rather than 511.
		return (int) Math.round(Math.sin(Math.toRadians(angle)) * 1024);
	}

	/** Cosine of whole degrees, scaled by 1024: cos(60) = 512, cos(180) = -1024. */
	public static int cos(int angle) {
		return (int) Math.round(Math.cos(Math.toRadians(angle)) * 1024);
	}

	/**
	 * Slope of the line through (x1, y1) and (x2, y2), in whole degrees from -90 to 90, whatever
	 * the order of the points. A vertical line gives 90 when the second point is higher, else -90.
	 */
	public static int atan(long x1, long y1, long x2, long y2) {
		long dx = x2 - x1, dy = y2 - y1;
		if (dx == 0) {
			// Coincident points give 0.
			return dy > 0 ? 90 : dy < 0 ? -90 : 0;
		}
		// The ratio keeps its sign when both differences flip, so swapping the points gives the
		// same angle: dx = -2, dy = -2 still gives 45.
		return (int) Math.round(Math.toDegrees(Math.atan((double) dy / dx)));
	}

	/** Integer square root, rounded down; 0 for values below 1. */
	public static long sqrt(long value) {
		if (value <= 0) {
			return 0;
		}
		// The double estimate can be off by one for large values, and the two loops settle it; for
		// 10 the estimate 3 passes both checks, as 9 <= 10 < 16.
		long root = (long) Math.sqrt((double) value);
		while (root * root > value) {
			root--;
		}
		while ((root + 1) * (root + 1) <= value) {
			root++;
		}
		return root;
	}

	/** The square of a value. */
	public static long pow2(long value) {
		return value * value;
	}

	/**
	 * Squared distance from the point (x, y) to the straight line through (x1, y1) and (x2, y2),
	 * in the same units as the coordinates squared (compare it with pow2 of a distance).
	 */
	public static long distancePointRect_Pow2(long x, long y, long x1, long y1, long x2, long y2) {
		long length = sqrt(pow2(x2 - x1) + pow2(y2 - y1));
		// Both line points coincide, so the plain distance to that point is used.
		if (length == 0) {
			return pow2(x - x1) + pow2(y - y1);
		}
		// The cross product is length times distance: for the line (0, 0)-(1024, 0) and the point
		// (0, 2048) it is 2097152, divided by 1024 gives 2048, returned as 4194304. The division
		// truncates before squaring.
		long distance = cross(x, y, x1, y1, x2, y2) / length;
		return distance * distance;
	}

	/**
	 * Unit normal of the line through (x1, y1) and (x2, y2), scaled by 1024, on the side of the
	 * point (x, y): moving the point against it takes the point towards the line. A point on the
	 * line gets the normal to the left of the direction from the first point to the second.
	 */
	public static long[] normal(long x1, long y1, long x2, long y2, long x, long y) {
		long dx = x2 - x1, dy = y2 - y1;
		long length = sqrt(pow2(dx) + pow2(dy));
		long[] ret = new long[2];
		if (length == 0) {
			return ret;
		}
		// (-dy, dx) is the direction turned 90 degrees to the left; shifting before dividing keeps
		// the 1024 scale, so a line along x of any length gives {0, 1024}.
		ret[0] = (-dy << 10) / length;
		ret[1] = (dx << 10) / length;
		// A point to the right has a negative cross product, so the normal is turned to its side.
		if (cross(x, y, x1, y1, x2, y2) < 0) {
			ret[0] = -ret[0];
			ret[1] = -ret[1];
		}
		return ret;
	}

	/**
	 * Side of the line from (x1, y1) to (x2, y2) where the point (x, y) lies: 1 to the left (above
	 * the line when x2 > x1), -1 to the right (below it) and 0 on it.
	 */
	public static int getRelativePosition(long x, long y, long x1, long y1, long x2, long y2) {
		long side = cross(x, y, x1, y1, x2, y2);
		return side > 0 ? 1 : side < 0 ? -1 : 0;
	}

	/** Rotates (x, y) around (xC, yC) by angle degrees, counterclockwise; returns {x, y}. */
	public static long[] rotatePoint(long x, long y, int angle, long xC, long yC) {
		long dx = x - xC, dy = y - yC;
		long cos = cos(angle), sin = sin(angle);
		// Shifting by 10 removes the 1024 scale of cos and sin: rotating (1024, 0) by 90 around
		// the origin gives (0, 1024).
		return new long[] { xC + ((dx * cos - dy * sin) >> 10), yC + ((dx * sin + dy * cos) >> 10) };
	}

	/** Whole pixels of a fixed-point value (value >> 10). */
	public static int getPixel(long value) {
		// The arithmetic shift rounds down, so -1 gives -1, not 0.
		return (int) (value >> 10);
	}

	// z of the cross product (x2 - x1, y2 - y1) x (x - x1, y - y1): positive left of the line
	private static long cross(long x, long y, long x1, long y1, long x2, long y2) {
		return (x2 - x1) * (y - y1) - (y2 - y1) * (x - x1);
	}
}
