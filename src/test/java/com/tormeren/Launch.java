/*
 * Resolves the app's launcher activity through the package manager and builds it with Robolectric
 * from that intent. It lets the splash delay pass, then draws the decor view into an ARGB bitmap.
 * It writes the bitmap as a PNG to target/launch.png and prints the file's absolute path.
 */
package com.tormeren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

// The host's part: starts the launcher activity as a launcher does and saves what it shows.
// Run: mvn -q test -Dtest=Launch
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class Launch {

	@Test
	public void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		// Setting the resolved component gives the built activity the same explicit intent that a
		// launcher would send.
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		// Two seconds covers BackgroundLoader's one-second sleep. The real sleeps let that thread
		// run, and each idle runs whatever it posted to the main looper.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end;) {
			Thread.sleep(100); // the splash's own thread
			shadowOf(Looper.getMainLooper()).idle();
		}
		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		File file = new File("target/launch.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file.getAbsolutePath());
	}
}
