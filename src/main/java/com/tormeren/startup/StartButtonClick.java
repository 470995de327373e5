/*
 * Click handler for one of the two start-screen buttons, index 0 unless given. It calls
 * uiHandler.handleMessage directly, with startMode as arg1, so focus and art change at once. Only
 * after that does onKeyDown receive an Enter key.
 */
package com.tormeren.startup;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

// A click focuses the button and does what Enter does on it
public class StartButtonClick implements View.OnClickListener {
	private final StartUpMainActivity activity;
	private final int index;

	public StartButtonClick(StartUpMainActivity activity) {
		this(activity, 0);
	}

	StartButtonClick(StartUpMainActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.uiHandler.handleMessage(Message.obtain(activity.uiHandler, index, GlobalState.startMode, 0));
		activity.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}
}
