/*
 * Moves the pointer on a 20 ms tick run on the activity's uiHandler. Each run adds stick and D-pad
 * per axis from the activity's GamepadState, steps x and y by that sum times SPEED within the
 * screen, and sends the position to ServicePointer. The position starts at the screen centre.
 */
package com.tormeren.ctrlsdk;

import android.util.DisplayMetrics;

// While started, moves the pointer by the stick and the D-pad at a steady tick
public class PointerController implements Runnable {
	static final long TICK_MS = 20;
	static final float SPEED = 12; // pixels a tick at full deflection
	private final FDMainActivity activity;
	private boolean running;
	public float x;
	public float y;

	public PointerController(FDMainActivity activity) {
		this.activity = activity;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		x = dm.widthPixels / 2f;
		y = dm.heightPixels / 2f;
	}

	public void start() {
		// The guard stops a second start from queueing a second, parallel chain of ticks.
		if (!running) {
			running = true;
			activity.uiHandler.postDelayed(this, TICK_MS);
		}
	}

	public void stop() {
		running = false;
		activity.uiHandler.removeCallbacks(this);
	}

	@Override
	public void run() {
		GamepadState state = activity.getState();
		float dx = state.axisX + state.dpadX;
		float dy = state.axisY + state.dpadY;
		if ((dx != 0 || dy != 0) && ServicePointer.instance != null) {
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			// Stick 1 plus D-pad 1 steps 2 × 12 = 24 pixels, and the clamp keeps the result
			// between 0 and width − 1.
			x = Math.max(0, Math.min(dm.widthPixels - 1, x + dx * SPEED));
			y = Math.max(0, Math.min(dm.heightPixels - 1, y + dy * SPEED));
			ServicePointer.instance.moveCursor((int) x, (int) y);
		}
		activity.uiHandler.postDelayed(this, TICK_MS);
	}
}
