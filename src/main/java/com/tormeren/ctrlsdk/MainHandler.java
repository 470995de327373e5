package com.tormeren.ctrlsdk;

import android.os.Handler;
import android.os.Looper;

// The main-thread handler that the pointer's work runs on
public class MainHandler extends Handler {

	public MainHandler(FDMainActivity activity) {
		super(Looper.getMainLooper());
	}
}
