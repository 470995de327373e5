/*
 * Static fields shared by the start screen; startMode starts at 0 and scale at 1.
 */
package com.tormeren.startup;

public class GlobalState {
	public static int startMode = 0;
	public static String howToStart;
	public static float scale = 1;
	public static int screenWidth;
	public static int screenHeight;
	public static int densityDpi;
	public static float densityScale;
}
