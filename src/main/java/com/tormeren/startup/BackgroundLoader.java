package com.tormeren.startup;

// Lets the splash show for a moment, then has the start screen set itself up
public class BackgroundLoader extends Thread {
	static final long SPLASH_MS = 1000;
	private final StartUpMainActivity activity;

	public BackgroundLoader(StartUpMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(SPLASH_MS);
		} catch (InterruptedException e) {
			return;
		}
		activity.handler.post(activity.startRunnable);
	}
}
