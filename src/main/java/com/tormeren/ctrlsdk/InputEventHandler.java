/*
 * Copies key and motion events into a GamepadState the caller supplies, and returns true only for
 * events that belong to the pad, so the caller can pass any other event on. Key presses and
 * releases both go through setKey. D-pad keys set a signed axis value, and any other gamepad
 * button adds or removes its key code in the button set. Motion events from a joystick or gamepad
 * source copy the left stick's X and Y axes.
 */
package com.tormeren.ctrlsdk;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

// Puts the gamepad's events into a GamepadState; false for events that are not the pad's
public class InputEventHandler {

	public InputEventHandler(FDBaseGPActivity activity) {
	}

	public boolean handleKeyDown(KeyEvent event, GamepadState state) {
		return setKey(event.getKeyCode(), true, state);
	}

	public boolean handleKeyUp(KeyEvent event, GamepadState state) {
		return setKey(event.getKeyCode(), false, state);
	}

	private boolean setKey(int keyCode, boolean down, GamepadState state) {
		// A release writes 0 to the axis, so lifting either key of a D-pad axis centres it.
		int way = down ? 1 : 0;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			state.dpadX = -way;
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			state.dpadX = way;
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
			state.dpadY = -way;
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			state.dpadY = way;
			return true;
		}
		if (!KeyEvent.isGamepadButton(keyCode)) {
			return false;
		}
		if (down) {
			state.buttons.add(keyCode);
		} else {
			state.buttons.remove(keyCode);
		}
		return true;
	}

	public boolean handleMotionEvent(MotionEvent event, GamepadState state) {
		int source = event.getSource();
		if ((source & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK
				&& (source & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD) {
			return false;
		}
		state.axisX = event.getAxisValue(MotionEvent.AXIS_X);
		state.axisY = event.getAxisValue(MotionEvent.AXIS_Y);
		return true;
	}
}
