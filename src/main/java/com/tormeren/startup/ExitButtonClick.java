package com.tormeren.startup;

public class ExitButtonClick extends StartButtonClick {

	public ExitButtonClick(StartUpMainActivity activity) {
		super(activity, 1);
	}
}
