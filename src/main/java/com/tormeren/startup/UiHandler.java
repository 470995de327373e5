package com.tormeren.startup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

public class UiHandler extends Handler {
	private final StartUpMainActivity activity;

	public UiHandler(StartUpMainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // focus on the first button
		case 1: // focus on the second button
			activity.focusIndex = msg.what;
			String first = msg.arg1 == 0 ? "start" : "back";
			activity.setAssetBackground(activity.startButton, first + (msg.what == 0 ? "_focus.png" : ".png"));
			activity.setAssetBackground(activity.elfButton, msg.what == 1 ? "elf_focus.png" : "elf.png");
			// A focused button takes the confirm keys itself: its click does the same as onKeyDown
			(msg.what == 0 ? activity.startButton : activity.elfButton).requestFocus();
			break;
		case 2: // start message
			activity.initButtons(GlobalState.howToStart);
			break;
		case 3: // version info from the server
			Bundle data = msg.getData();
			activity.processIcon.clearAnimation();
			activity.processPopup.dismiss();
			activity.updateText.setText(data.getString("version") + "\n" + data.getString("info"));
			activity.updatePopup.showAtLocation(activity.rootLayout, Gravity.CENTER, 0, 0);
			activity.updateButton.requestFocus();
			break;
		case 4: // the version check failed
			activity.processIcon.clearAnimation();
			activity.processText.setText("Version check failed");
			break;
		case 5: // the download failed
			activity.updateText.setText("Download failed");
			activity.setAssetBackground(activity.cancelButton, "cancel.png");
			activity.cancelButton.setVisibility(View.VISIBLE);
			break;
		}
	}
}
