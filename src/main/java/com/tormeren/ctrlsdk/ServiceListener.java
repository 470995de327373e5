/*
 * Turns the press and release of button A into touch events on the activity at PointerController's
 * position. A press dispatches ACTION_DOWN, and a release dispatches ACTION_UP with the press's
 * down time. While ServicePointer runs, a press also moves its cursor and a release makes it
 * inactive.
 */
package com.tormeren.ctrlsdk;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

// The confirm button (A) taps the activity at the pointer's place
public class ServiceListener implements ActionListener {
	private final FDMainActivity activity;
	private boolean pressed;
	private long downTime;

	public ServiceListener(FDMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(GamepadState state) {
		boolean down = state.buttons.contains(KeyEvent.KEYCODE_BUTTON_A);
		// Only a change in whether A is held does anything, so every other pad update returns
		// here.
		if (down == pressed) {
			return;
		}
		pressed = down;
		PointerController pointer = activity.controller;
		long now = SystemClock.uptimeMillis();
		if (down) {
			downTime = now;
		}
		MotionEvent touch = MotionEvent.obtain(downTime, now,
				down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, pointer.x, pointer.y, 0);
		touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		activity.dispatchTouchEvent(touch);
		touch.recycle();
		if (ServicePointer.instance == null) {
			return;
		}
		if (down) {
			ServicePointer.instance.moveCursorWhenReady((int) pointer.x, (int) pointer.y);
		} else {
			ServicePointer.instance.setActive(false);
		}
	}
}
