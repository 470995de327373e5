package com.tormeren.ctrlsdk;

import java.util.HashSet;
import java.util.Set;

// What the gamepad holds now
public class GamepadState {
	public float axisX;  // left stick, -1 (left) to 1 (right)
	public float axisY;  // left stick, -1 (up) to 1 (down)
	public int dpadX;    // D-pad: -1, 0 or 1
	public int dpadY;
	public final Set<Integer> buttons = new HashSet<Integer>(); // key codes of the buttons that are down
	public int eventType;
}
