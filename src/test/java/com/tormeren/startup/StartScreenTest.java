/*
 * Robolectric tests for the start screen, opened either as the launcher opens it or through the
 * intent from the game's openStartUp. await alternates virtual-clock idling with real sleeps so
 * the screen's threads can make progress, and it fails after ten real seconds. The tests cover the
 * splash giving way to the buttons, focus and pad keys, Enter starting the game, the click in the
 * second mode, and launching an installed app from the second button.
 */
package com.tormeren.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;

import com.tormeren.ctrlsdk.FDMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	// As the launcher starts it (no extra), or as the game's openStartUp() does
	static StartUpMainActivity open(boolean fromGame) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartUpMainActivity.class);
		if (fromGame) {
			// The game activity builds the intent, and the screen then starts with exactly the
			// intent it recorded.
			FDMainActivity game = Robolectric.buildActivity(FDMainActivity.class).setup().get();
			game.openStartUp();
			intent = shadowOf(game).getNextStartedActivity();
		}
		StartUpMainActivity screen = Robolectric.buildActivity(StartUpMainActivity.class, intent).setup().get();
		await(() -> screen.ready);
		return screen;
	}

	// Lets the main looper and the screen's own threads run until done
	static void await(BooleanSupplier done) {
		// The limit uses real time because idleFor moves only the virtual clock. Each round also
		// gives the looper 100 ms so delayed posts fall due, and the real sleep lets the other
		// threads run.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void key(StartUpMainActivity screen, int keyCode) {
		// Down and up are both sent, as in a real key press, and the idle then runs anything they
		// posted.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartShowsSplashThenButtons() {
		StartUpMainActivity screen = Robolectric.buildActivity(StartUpMainActivity.class).setup().get();
		// Before ready, the splash is the root's bitmap background and no children have been added
		// yet.
		assertTrue(screen.rootLayout.getBackground() instanceof BitmapDrawable);
		assertEquals(0, screen.rootLayout.getChildCount());

		await(() -> screen.ready);
		assertEquals(0, GlobalState.startMode);
		assertTrue(GlobalState.scale > 0);
		assertEquals(3, screen.rootLayout.getChildCount()); // two buttons and the shine
		assertTrue(screen.elfButton.getY() >= screen.startButton.getY() + screen.startButton.getHeight());
		assertEquals(0, screen.focusIndex);
	}

	@Test
	public void dpadMovesFocusAndPadButtonActsAsCenter() {
		StartUpMainActivity screen = open(true);
		// Opening from the game sets mode 1, which UiHandler turns into the back art for the first
		// button.
		assertEquals(1, GlobalState.startMode);
		key(screen, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, screen.focusIndex);
		key(screen, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(0, screen.focusIndex);

		// B is a pad button and acts as centre on the focused first button, which finishes the
		// screen when opened from the game.
		key(screen, KeyEvent.KEYCODE_BUTTON_B);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void firstStartEnterStartsGame() {
		StartUpMainActivity screen = open(false);
		// Enter on the first button starts the game activity from this package and finishes the
		// screen.
		key(screen, KeyEvent.KEYCODE_ENTER);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(FDMainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(screen.getPackageName(), started.getComponent().getPackageName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void secondModeClickGoesBackToGame() {
		StartUpMainActivity screen = open(true);
		screen.startButton.performClick();
		assertTrue(screen.isFinishing());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void motionElfButtonLaunchesInstalledApp() {
		// A fake installed package with a launcher activity lets the second button's click find it
		// and resolve an intent to start it.
		PackageInfo elf = new PackageInfo();
		elf.packageName = Installer.MOTION_ELF_PACKAGE;
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = elf.packageName;
		main.activityInfo.name = elf.packageName + ".Main";
		StartUpMainActivity screen = open(false);
		shadowOf(screen.getPackageManager()).installPackage(elf);
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(elf.packageName), main);

		screen.elfButton.performClick();
		// The click moves focus to the second button, starts that package's activity and leaves
		// the progress popup closed.
		assertEquals(1, screen.focusIndex);
		assertEquals(elf.packageName, shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
		assertFalse(screen.processPopup.isShowing());
	}
}
