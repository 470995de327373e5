/*
 * Click handler for the update button that calls the activity's showDownloading.
 */
package com.tormeren.startup;

import android.view.View;

public class UpdateButtonClick implements View.OnClickListener {
	private final StartUpMainActivity activity;

	public UpdateButtonClick(StartUpMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDownloading();
	}
}
