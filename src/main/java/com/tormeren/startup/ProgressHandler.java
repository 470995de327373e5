/*
 * Main-looper handler for download progress. Message 1 puts the String in obj into updateText, and
 * message 2 shows the cancel button and gives it focus. Any other code is ignored.
 */
package com.tormeren.startup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

public class ProgressHandler extends Handler {
	private final StartUpMainActivity activity;

	public ProgressHandler(StartUpMainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) { // percentage downloaded
			activity.updateText.setText((String) msg.obj);
		} else if (msg.what == 2) { // done: the cancel button comes back as "complete"
			activity.cancelButton.setVisibility(View.VISIBLE);
			activity.cancelButton.requestFocus();
		}
	}
}
