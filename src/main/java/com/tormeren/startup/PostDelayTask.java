/*
 * Runnable whose only work is to call the activity's startChecking.
 */
package com.tormeren.startup;

public class PostDelayTask implements Runnable {
	private final StartUpMainActivity activity;

	public PostDelayTask(StartUpMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startChecking();
	}
}
