package com.tormeren.startup;

import android.app.Activity;

public class StartUpManager {
	// The game that the start screen starts: this app and its versionName in AndroidManifest.xml
	public static final String gamePackage = "com.tormeren.ctrlsdk";
	public static final String gameVersion = "1.0";
	public static final String gameActivity = "com.tormeren.ctrlsdk.FDMainActivity";

	public StartUpManager(Activity game, Object options) {
	}
}
