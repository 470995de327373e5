package com.tormeren.startup;

import android.view.View;

// Cancel, and "complete" once a download is done: closes the update popup
public class CancelButtonClick implements View.OnClickListener {
	private final StartUpMainActivity activity;

	public CancelButtonClick(StartUpMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.updatePopup.dismiss();
	}
}
