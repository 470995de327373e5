/*
 * Robolectric tests for the version check and the update download. checkWith starts a
 * VersionServer for the host of versionUrl, sends HTTPS through its TLS context and routes both
 * schemes through its proxy port with system properties. It then opens the screen from the
 * launcher and presses Enter on the second button. The teardown stops the server and clears those
 * properties again.
 */
package com.tormeren.startup;

import static com.tormeren.startup.StartScreenTest.await;
import static com.tormeren.startup.StartScreenTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.net.ssl.HttpsURLConnection;

import stubs.VersionServer;

// The version server's stand-in in stubs/ is reached as the proxy, its certificate trusted, as the README starts it
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	VersionServer server;

	StartUpMainActivity checkWith(Path apk, boolean serverUp) throws Exception {
		server = new VersionServer(0, new URL(StartUpMainActivity.versionUrl).getHost(),
				StartUpManager.gamePackage, "2.0", "New levels", apk);
		// The default factory is JVM-wide, so every later HTTPS connection uses the server's TLS
		// context.
		HttpsURLConnection.setDefaultSSLSocketFactory(server.tls.getSocketFactory());
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(server.proxy.getLocalPort()));
		}
		// The server is stopped before the screen opens, so the check cannot reach it.
		if (!serverUp) {
			server.stop();
		}
		StartUpMainActivity screen = StartScreenTest.open(false);
		// Moving focus to the second button and pressing Enter there opens the progress popup with
		// its spinning icon.
		key(screen, KeyEvent.KEYCODE_DPAD_DOWN);
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)); // no motion elf
		assertTrue(screen.processPopup.isShowing());
		assertSame(screen.rotateAnim, screen.processIcon.getAnimation());
		return screen;
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		for (String scheme : new String[] { "http", "https" }) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
	}

	@Test
	public void checkShowsServersVersion() throws Exception {
		StartUpMainActivity screen = checkWith(Files.createTempFile("game", ".apk"), true);
		await(() -> screen.updatePopup.isShowing());
		assertFalse(screen.processPopup.isShowing());
		// The version and info are joined by a newline, and the update popup replaces the progress
		// popup.
		assertEquals("2.0\nNew levels", screen.updateText.getText().toString());
		assertTrue(screen.updateButton.hasFocus());
	}

	@Test
	public void updateDownloadsAndInstalls() throws Exception {
		Path apk = Files.createTempFile("game", ".apk");
		// 20000 zero bytes make the saved file's length easy to check.
		Files.write(apk, new byte[20000]);
		StartUpMainActivity screen = checkWith(apk, true);
		await(() -> screen.updatePopup.isShowing());
		screen.updateButton.performClick();
		// peek leaves the install intent queued for the get that follows.
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);

		File saved = new File(screen.getFilesDir(), StartUpMainActivity.apkFileName);
		assertEquals(20000, saved.length());
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// After message 2 the cancel button is visible and the text reads 100%.
		await(() -> screen.cancelButton.getVisibility() == View.VISIBLE);
		assertEquals("100%", screen.updateText.getText().toString());

		screen.cancelButton.performClick();
		assertFalse(screen.updatePopup.isShowing());

		// The same APK over plain HTTP is not taken
		saved.delete();
		// downloadFile is called directly on the test thread, and a false result leaves no file
		// behind.
		assertFalse(screen.downloadFile("http://www.vendor.example/apk/" + apk.getFileName(),
				screen.filesDir, StartUpMainActivity.apkFileName, 0));
		assertFalse(saved.exists());
	}

	@Test
	public void serverDownRetriesThenFails() throws Exception {
		StartUpMainActivity screen = checkWith(Files.createTempFile("game", ".apk"), false);
		await(() -> "Version check failed".equals(screen.processText.getText().toString()));
		// Four attempts in all, the first plus MAX_RETRIES retries three seconds apart, come
		// before message 4 sets the failure text.
		assertEquals(CheckTask.MAX_RETRIES + 1, screen.retryCount);
		assertNull(screen.processIcon.getAnimation());
		assertFalse(screen.updatePopup.isShowing());
	}

	@Test
	public void missingApkIsNotInstalled() throws Exception {
		StartUpMainActivity screen = checkWith(Path.of("missing.apk"), true);
		await(() -> screen.updatePopup.isShowing());
		screen.updateButton.performClick();
		await(() -> "Download failed".equals(screen.updateText.getText().toString()));
		assertEquals(0, screen.getFilesDir().list().length); // neither the APK nor its .tmp
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Message 5 brings the cancel button back so the popup can still be closed.
		assertEquals(View.VISIBLE, screen.cancelButton.getVisibility());
	}
}
