/*
 * Robolectric tests for the game activity's pad handling. Before each test the activity is built,
 * and ServicePointer is created from the service intent the activity started; after each test the
 * service is destroyed. The tests cover the overlay during a pause, keys and the stick reaching
 * GamepadState and the listener, pointer movement clamped to the screen, button A tapping the view
 * under the pointer, a mouse arriving as touch, and toasts posted from another thread.
 */
package com.tormeren.ctrlsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamepadTest {
	ActivityController<FDMainActivity> game;
	FDMainActivity activity;
	ServiceController<ServicePointer> service;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(FDMainActivity.class).setup();
		activity = game.get();
		// The host creates the service that the activity started
		Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
		// Creating the service and then calling startCommand(0, 1) runs it on the very intent the
		// activity sent, with flags 0 and start id 1.
		service = Robolectric.buildService(ServicePointer.class, started).create().startCommand(0, 1);
	}

	@After
	public void stopService() {
		// Destroying the service clears ServicePointer.instance and detaches the overlay, as
		// overlayRunsWhileResumed checks, so no static state carries over to the next test.
		service.destroy();
	}

	boolean key(int action, int keyCode) {
		// Going through dispatchKeyEvent lets the activity's own routing choose between pad
		// handling and default delivery.
		return activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	static MotionEvent event(int action, float x, float y, int source) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		e.setSource(source);
		return e;
	}

	void tick(int ticks) {
		// idleFor moves the looper's clock forward and runs each 20 ms tick as it falls due; 3
		// ticks is 60 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PointerController.TICK_MS * ticks));
	}

	@Test
	public void overlayRunsWhileResumed() {
		assertSame(service.get(), ServicePointer.instance);
		View overlay = service.get().overlay;
		assertTrue(overlay.isAttachedToWindow());
		assertTrue(activity.uiHandler.hasCallbacks(activity.controller));

		// Pausing asks for the service to stop and removes the pending pointer tick.
		game.pause();
		Intent stopped = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(ServicePointer.class.getName(), stopped.getComponent().getClassName());
		assertFalse(activity.uiHandler.hasCallbacks(activity.controller));
		// The stop request is only recorded, so the test destroys the service itself before it
		// checks instance and attachment.
		service.destroy();
		assertNull(ServicePointer.instance);
		assertFalse(overlay.isAttachedToWindow());
	}

	@Test
	public void padInputReachesStateAndListener() {
		List<GamepadState> heard = new ArrayList<>();
		activity.setListener(heard::add);
		List<Integer> defaultKeys = new ArrayList<>();
		// This focused view records any key that falls through to default delivery.
		View focused = new View(activity);
		focused.setFocusableInTouchMode(true);
		focused.setOnKeyListener((v, code, e) -> defaultKeys.add(code));
		activity.setContentView(focused);
		shadowOf(Looper.getMainLooper()).idle();
		focused.requestFocus();

		assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
		assertTrue(activity.getState().buttons.contains(KeyEvent.KEYCODE_BUTTON_B));
		assertEquals(1000, activity.getState().eventType);
		assertTrue(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
		assertTrue(activity.getState().buttons.isEmpty());
		// Only the key down is sent, so dpadX stays at −1 for the rest of the test.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(-1, activity.getState().dpadX);

		// A full obtain with pointer coordinates is needed to set both axis values and the
		// joystick source on one event.
		MotionEvent.PointerCoords axes = new MotionEvent.PointerCoords();
		axes.setAxisValue(MotionEvent.AXIS_X, 0.5f);
		axes.setAxisValue(MotionEvent.AXIS_Y, -1f);
		MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
		pointer.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
		assertTrue(activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
				new MotionEvent.PointerProperties[] {pointer}, new MotionEvent.PointerCoords[] {axes},
				0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0)));
		assertEquals(0.5f, activity.getState().axisX, 0.001f);
		assertEquals(-1f, activity.getState().axisY, 0.001f);
		// The four listener calls are B down, B up, D-pad left and the stick move.
		assertEquals(4, heard.size());
		assertTrue(defaultKeys.isEmpty());

		// Neither a keyboard letter nor a mouse move is the pad's
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q);
		// Q is not a gamepad button, so setKey returns false and the key reaches the view.
		assertEquals(List.of(KeyEvent.KEYCODE_Q), defaultKeys);
		// A mouse source fails both source checks, so axisX stays at 0.5 and the listener count
		// stays at 4.
		activity.dispatchGenericMotionEvent(event(MotionEvent.ACTION_MOVE, 3, 3, InputDevice.SOURCE_MOUSE));
		assertEquals(0.5f, activity.getState().axisX, 0.001f);
		assertEquals(4, heard.size());
	}

	@Test
	public void stickMovesPointerWithinScreen() {
		float startX = activity.controller.x;
		activity.getState().axisX = 1;
		tick(3);
		// Three ticks at full deflection move the pointer 3 × 12 = 36 pixels from the start,
		// checked within one pixel.
		assertEquals(startX + 3 * PointerController.SPEED, activity.controller.x, 1);
		assertTrue(service.get().overlay.isPointerVisible());

		activity.getState().dpadY = 1;
		// With axisX and dpadY both at 1, 1000 ticks go far past both edges, so the clamp holds x
		// at width − 1 and y at height − 1.
		tick(1000);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		assertEquals(width - 1, activity.controller.x, 0);
		assertEquals(height - 1, activity.controller.y, 0);
	}

	@Test
	public void buttonATapsUnderPointer() {
		int[] clicks = {0};
		View target = new View(activity);
		target.setOnClickListener(v -> clicks[0]++);
		activity.setContentView(target);
		shadowOf(Looper.getMainLooper()).idle();

		// The pointer has not moved from the screen centre, so ACTION_DOWN lands on the
		// full-screen target and presses it.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
		assertTrue(service.get().overlay.isPointerActive());
		assertTrue(target.isPressed());
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A);
		// Idling runs the click that the view posts after ACTION_UP.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.get().overlay.isPointerActive());
		assertEquals(1, clicks[0]);
	}

	@Test
	public void mouseReachesViewsAsTouch() {
		List<Integer> sources = new ArrayList<>();
		View target = new View(activity);
		target.setOnTouchListener((v, e) -> sources.add(e.getSource()));
		activity.setContentView(target);
		shadowOf(Looper.getMainLooper()).idle();

		// A mouse ACTION_DOWN reaches the view with a touchscreen source, so the activity rewrites
		// the source before it dispatches.
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5, InputDevice.SOURCE_MOUSE));
		assertEquals(List.of(InputDevice.SOURCE_TOUCHSCREEN), sources);
	}

	@Test
	public void postMessageFromAnotherThreadShowsText() throws Exception {
		// postMessage runs off the main thread, and join makes sure it has posted before the
		// looper is idled.
		Thread worker = new Thread(() -> activity.postMessage("Level saved"));
		worker.start();
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Level saved", ShadowToast.getTextOfLatestToast());
	}
}
