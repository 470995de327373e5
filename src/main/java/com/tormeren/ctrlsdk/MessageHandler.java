/*
 * Handler on the main looper that shows each message's object as a short toast, so text posted
 * from any thread appears on the UI thread.
 */
package com.tormeren.ctrlsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

// Shows the text of FDBaseGPActivity.postMessage on the main thread
public class MessageHandler extends Handler {
	private final FDBaseGPActivity activity;

	public MessageHandler(FDBaseGPActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
	}
}
