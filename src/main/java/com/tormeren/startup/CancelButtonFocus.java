package com.tormeren.startup;

import android.view.View;

public class CancelButtonFocus extends UpdateButtonFocus {

	public CancelButtonFocus(StartUpMainActivity activity) {
		super(activity);
	}

	// After a download the button is the "complete" button
	@Override
	String art() {
		return activity.updateButton.getVisibility() == View.VISIBLE ? "cancel" : "complete";
	}
}
