/*
 * Sets up the process dialog, then the update dialog, then posts the start message.
 */
package com.tormeren.startup;

public class DelayStartTask implements Runnable {
	private final StartUpMainActivity activity;

	public DelayStartTask(StartUpMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.initProcessDialog();
		activity.initUpdateDialog();
		activity.postStartMessage();
	}
}
