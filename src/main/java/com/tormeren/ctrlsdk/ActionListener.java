/*
 * Callback handed the gamepad state each time pad input changes it.
 */
package com.tormeren.ctrlsdk;

public interface ActionListener {
	void onStateChanged(GamepadState state);
}
