/*
 * Reads JSON from versionUrl with 10-second timeouts, keeps its url as apkUrl, and passes version
 * and the optional info to the activity. Any failure, including a status other than 200 or bad
 * JSON, posts delayRunnable to run after 3 seconds while retries remain; once they run out, it
 * sends message 4 to uiHandler.
 */
package com.tormeren.startup;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Asks the version server about this game; tries again a few times when that fails
public class CheckTask implements Runnable {
	static final int MAX_RETRIES = 3;
	static final long RETRY_DELAY_MS = 3000;
	private final StartUpMainActivity activity;

	public CheckTask(StartUpMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(StartUpMainActivity.versionUrl).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("version server answered " + c.getResponseCode());
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream is = c.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int len; (len = is.read(buf)) > 0;) {
					body.write(buf, 0, len);
				}
			}
			JSONObject answer = new JSONObject(body.toString("UTF-8"));
			StartUpMainActivity.apkUrl = answer.getString("url");
			activity.sendVersionInfo(answer.getString("version"), answer.optString("info"));
		} catch (Exception e) {
			e.printStackTrace();
			// The post-increment compares the old count. Counts 0, 1 and 2 post a retry; at 3,
			// message 4 is sent and the count ends at 4.
			if (activity.retryCount++ < MAX_RETRIES) {
				activity.delayHandler.postDelayed(activity.delayRunnable, RETRY_DELAY_MS);
			} else {
				activity.uiHandler.sendEmptyMessage(4);
			}
		}
	}
}
