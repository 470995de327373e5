/*
 * Start-button click handler fixed to index 1, the second button.
 */
package com.tormeren.startup;

public class ElfButtonClick extends StartButtonClick {

	public ElfButtonClick(StartUpMainActivity activity) {
		super(activity, 1);
	}
}
