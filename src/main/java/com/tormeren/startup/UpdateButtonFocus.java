package com.tormeren.startup;

import android.view.View;
import android.widget.ImageView;

// Shows the button's focused art while it has the focus
public class UpdateButtonFocus implements View.OnFocusChangeListener {
	final StartUpMainActivity activity;

	public UpdateButtonFocus(StartUpMainActivity activity) {
		this.activity = activity;
	}

	String art() {
		return "updata";
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.setAssetBackground((ImageView) v, art() + (hasFocus ? "_focus.png" : ".png"));
	}
}
