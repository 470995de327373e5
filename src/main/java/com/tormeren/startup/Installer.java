/*
 * Checks whether one fixed package is installed and opens an APK path with the system installer.
 * isInstalled relies on getPackageInfo throwing NameNotFoundException when the package is absent.
 * FLAG_ACTIVITY_NEW_TASK lets install start the installer from a Context that is not an activity.
 */
package com.tormeren.startup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class Installer {
	public static final String MOTION_ELF_PACKAGE = "com.game.motionelf";

	public Installer(StartUpMainActivity activity) {
	}

	public boolean isInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(MOTION_ELF_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// Hands the APK to the system's package installer
	public void install(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
