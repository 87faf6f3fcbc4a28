/*
 * Holds changeable screen width and height, plus a constant serial string.
 */
package com.raldania.utils;

public class SSDeviceInfo {
	public static int WIDTH = 176;
	public static int HEIGHT = 208;
	
	public static final String SERIAL = "LQNS61002";
}
