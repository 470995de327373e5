/*
 * Runs the activity's downloadFile for url into filePath under filesDir. On success it installs
 * that file; on failure it sends message 5 to uiHandler.
 */
package com.tormeren.startup;

public class DownloadTask implements Runnable {
	private final StartUpMainActivity activity;
	private final String filePath;
	private final String url;

	public DownloadTask(StartUpMainActivity activity, String filePath, String url) {
		this.activity = activity;
		this.filePath = filePath;
		this.url = url;
	}

	@Override
	public void run() {
		if (activity.downloadFile(url, activity.filesDir, filePath, 0)) {
			activity.installApk(activity.filesDir, filePath);
		} else {
			activity.uiHandler.sendEmptyMessage(5);
		}
	}
}
