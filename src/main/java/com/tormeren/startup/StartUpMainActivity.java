/*
 * Start-up screen that either launches the game or prepares the MotionElf app. With no howtostart
 * extra it runs in start mode 0: it shows the full background and starts a BackgroundLoader
 * thread. With "second" it runs in mode 1: it builds the progress and update popups and posts what
 * 2 to uiHandler. UI changes go through uiHandler messages (what 0 or 1 on arrow keys, 2 at start,
 * 3 with version info), while download threads report through progressHandler. Layout values are
 * given for a 1280-pixel-wide design and multiplied by GlobalState.scale.
 */
package com.tormeren.startup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

public class StartUpMainActivity extends Activity {

	ImageView startButton;
	ImageView elfButton;
	ImageView updateButton;
	ImageView cancelButton;
	int pendingTasks = 0;
	int retryCount = 0;
	/**
	 * Gates onKeyDown: key presses are ignored until initButtons has added the buttons.
	 */
	boolean ready = false;
	PopupWindow processPopup;
	PopupWindow updatePopup;
	LinearLayout processLayout;
	private RelativeLayout.LayoutParams shineParams;
	private LinearLayout.LayoutParams linearProcessParams;
	private RelativeLayout.LayoutParams fullParams;
	private RelativeLayout.LayoutParams updateParams;
	private RelativeLayout.LayoutParams cancelParams;
	public static String apkUrl;
	TextView processText;
	TextView updateText;
	private TextView hintText;
	ImageView processIcon;
	Bitmap startBitmap;
	Bitmap endBitmap;
	String filesDir;
	Context context;
	Animation rotateAnim;
	private TranslateAnimation translateAnim;
	private Animation alphaAnim;
	private ImageView shineView;
	private Bitmap shineRed;
	ProgressBar progressBar;
	RelativeLayout rootLayout;
	RelativeLayout popupRootLayout;
	RelativeLayout.LayoutParams firstParams;
	RelativeLayout.LayoutParams secondParams;
	StartHelper startHelper;
	Installer installer;

	/**
	 * Picks the action onKeyDown takes on a confirm key: 0 runs the start action, 1 the MotionElf
	 * action.
	 */
	int focusIndex = 0;

	/**
	 * Built once when the class is loaded, from StartUpManager's static game package and version
	 * fields.
	 */
	public static final String versionUrl = "https://www.vendor.example/dev/da/api.php?action=sin_game_version&gamepkg="
			+ StartUpManager.gamePackage
			+ "&version="
			+ StartUpManager.gameVersion;

	public static final String apkFileName = StartUpManager.gamePackage + ".apk";
	private CountDownLatch latch = new CountDownLatch(4);
	private long startTs = 0;
	Handler handler = new Handler();
	Runnable startRunnable = new DelayStartTask(this);
	Handler delayHandler = new Handler();
	Runnable delayRunnable = new PostDelayTask(this);
	@SuppressLint("NewApi")
	public static void launchApp(Context context, String packageName) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives download progress from worker threads. what 1 carries the percentage text and what
	 * 2 the finished file name, with the caller's id in arg1.
	 */
	private Handler progressHandler = new ProgressHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, since the branch below reads GlobalState.startMode.
		readStartMode();
		// Sets GlobalState.scale, which every later layout size depends on.
		initScreenMetrics();
		// openAsset reads this field, so it must be set before any asset is loaded below.
		context = this;
		rootLayout = new RelativeLayout(this);
		processLayout = new LinearLayout(this);
		popupRootLayout = new RelativeLayout(this);
		startHelper = new StartHelper(this);

		setContentView(rootLayout);
		 filesDir = context.getFilesDir().getAbsolutePath();

		initRotateAnimation();
		initTranslateAnimation();
		initAlphaAnimation();

		if (GlobalState.startMode == 0) {
			Bitmap background = BitmapFactory.decodeStream(openAsset("background.png"));
			rootLayout.setBackgroundDrawable(new BitmapDrawable(background));

			Thread loaderThread = new BackgroundLoader(this);
			loaderThread.start();
		} else {
			initProcessDialog();
			initUpdateDialog();			
			postStartMessage();
		}
		// Created after the UI. onKeyDown uses it only once ready is true, which initButtons sets.
		installer = new Installer(this);
		retryCount = 0;
	}

	/**
	 * Sends what 2 with the start mode in arg1, so the UI handler can branch on the mode.
	 */
	public void postStartMessage() {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = GlobalState.startMode;
		uiHandler.sendMessage(msg);
	}

	/**
	 * Returns null when the asset can't be opened. BitmapFactory.decodeStream then yields a null
	 * bitmap, which the two dialog builders check and replace with a translucent black color.
	 */
	final InputStream openAsset(String filePath){
		InputStream fis = null;
		try {
			fis = context.getAssets().open(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fis;
	}
	
	public void setAssetBackground(ImageView view, String filePath) {
		Bitmap bitmap = BitmapFactory.decodeStream(openAsset(filePath));
		view.setBackground(new BitmapDrawable(bitmap));
	}
	
	public Drawable toDrawable(Bitmap icon){
		return DrawableHelper.toDrawable(icon);
	}

	/**
	 * Positions are in the 1280-wide design space. Example: startX 190 on a 1920-pixel screen
	 * gives scale 1.5 and x 285. When textContent is null, the text and size are left as they are
	 * and only position and visibility change.
	 */
	public void layoutText(TextView text, float startX, float startY,
			String textContent, int textSize, boolean visible) {
		if (visible) {
			text.setVisibility(View.VISIBLE);
		} else {
			text.setVisibility(View.INVISIBLE);
		}
		text.setX(startX * GlobalState.scale);
		text.setY(startY * GlobalState.scale);
		if (textContent != null) {
			text.setText(textContent);
			text.setTextSize(textSize);
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler uiHandler = new UiHandler(this);

	/**
	 * A fresh Message is made on each call, because a Message can be queued only once. Both
	 * branches send the same what 0 message, so any howToStart other than null or "second" skips
	 * it.
	 */
	public void initButtons(String howToStart) {
		Message msg = new Message();
		startButton = new ImageView(this);
		elfButton = new ImageView(this);
		shineView = new ImageView(this);
		
		// At scale 1.5 each button is 334 by 108 pixels (223 × 1.5 = 334.5, truncated to 334).
		firstParams = new RelativeLayout.LayoutParams((int) (223 * GlobalState.scale),
				(int) (72 * GlobalState.scale));
		secondParams = new RelativeLayout.LayoutParams((int) (223 * GlobalState.scale),
				(int) (72 * GlobalState.scale));
		shineParams = new RelativeLayout.LayoutParams((int) (356 * GlobalState.scale),
				(int) (27 * GlobalState.scale));

		if (howToStart == null) {
			msg.what = 0;
			msg.arg1 = GlobalState.startMode;
			this.uiHandler.sendMessage(msg);
		} else if (howToStart.equals("second")) {
			msg.what = 0;
			msg.arg1 = GlobalState.startMode;
			this.uiHandler.sendMessage(msg);
		}

		firstParams.setMargins((int) (155 * GlobalState.scale), (int) (420 * GlobalState.scale), 0, 0);
		secondParams.setMargins((int) (155 * GlobalState.scale), (int) (530 * GlobalState.scale), 0, 0);
		rootLayout.addView(startButton, firstParams);
		rootLayout.addView(elfButton, secondParams);
		shineRed = BitmapFactory
				.decodeStream(openAsset("shine_red.png"));
		shineView.setBackgroundDrawable(new BitmapDrawable(shineRed));

		// The alpha animation pulses the shine between full and half opacity.
		shineView.setAnimation(alphaAnim);
		shineParams.setMargins((int) (88 * GlobalState.scale), (int) (74 * GlobalState.scale), 0, 0);
		rootLayout.addView(shineView, shineParams);

		// Set only after both buttons and the shine view are in the layout, so key presses can't
		// act on a half-built screen.
		ready = true;

		startButton.setOnClickListener(new StartButtonClick(this));
		elfButton.setOnClickListener(new ElfButtonClick(this));

	}

	/**
	 * Only null and "second" assign startMode. Any other extra leaves the static value as it was.
	 */
	public void readStartMode() {
		GlobalState.howToStart = readHowToStart(getIntent());
		if (GlobalState.howToStart == null) {
			GlobalState.startMode = 0;
		} else {
			if (GlobalState.howToStart.equals("second")) {
				GlobalState.startMode = 1;
			}	
		}
	}

	public String readHowToStart(Intent intent) {
		String text = intent.getStringExtra("howtostart");

		if (text == null) {
			Log.e("", "bundle: null");
		} else {
			Log.e("", "bundle:" + text);
		}
		return text;
	}

	@SuppressLint("NewApi")
	public void initScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		GlobalState.screenWidth = dm.widthPixels;
		GlobalState.screenHeight = dm.heightPixels;

		GlobalState.densityDpi = dm.densityDpi;
		// Layout is designed for a 1280 pixel wide screen
		GlobalState.scale = GlobalState.screenWidth * 1.0f / 1280;
		// Example: width 1920 at 320 dpi gives scale 1.5 and densityScale 160 × 1.5 / 320 = 0.75.
		GlobalState.densityScale = 160 * GlobalState.scale / GlobalState.densityDpi;
	}

	@SuppressLint("NewApi")
	public void initProcessDialog() {
		processLayout.setGravity(Gravity.CENTER);
		processLayout.setOrientation(LinearLayout.HORIZONTAL);

		Bitmap background = BitmapFactory.decodeStream(openAsset("selectbackground.jpg"));
		if (background != null) {
			processLayout.setBackgroundDrawable(toDrawable(background));
		} else {
			processLayout.setBackgroundColor(0xb0000000);
		}
		// Alpha 180 out of 255 is applied after either branch has set a background, so
		// getBackground is not null here.
		processLayout.getBackground().setAlpha(180);
		linearProcessParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		processText = new TextView(this);
		processIcon = new ImageView(this);
		Bitmap processPng = BitmapFactory.decodeStream(openAsset("process1.png"));
		processIcon.setBackgroundDrawable(new BitmapDrawable(processPng));
		processLayout.addView(processIcon, linearProcessParams);
		processLayout.addView(processText, linearProcessParams);
		// A full-screen focusable popup, so it takes key events while shown.
		processPopup = new PopupWindow(processLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		processPopup.setTouchable(true);
		processPopup.setFocusable(true);

		// getLayoutParams returns the params given in addView, so they are edited in place. The
		// icon is fixed at 32 by 32 pixels and is not scaled.
		ViewGroup.LayoutParams p = processIcon.getLayoutParams();
		p.height = 32;
		p.width = 32;
		processIcon.setLayoutParams(p);

		ViewGroup.LayoutParams pa = processText.getLayoutParams();
		pa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		pa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		processText.setLayoutParams(pa);
	}

	@SuppressLint("NewApi")
	public void initUpdateDialog() {
		Bitmap background = BitmapFactory.decodeStream(openAsset("updataback1.jpg"));
		if (background != null) {
			popupRootLayout.setBackgroundDrawable(new BitmapDrawable(background));
		} else {
			popupRootLayout.setBackgroundColor(0xb0000000);
		}

		fullParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		updateText = new TextView(this);
		// Places the text at design point 190, 224 without setting any content.
		layoutText(updateText, 190, 224, null, 0, true);

		hintText = new TextView(this);
		Bitmap update = BitmapFactory.decodeStream(openAsset("updata.png"));
		Bitmap cancel = BitmapFactory.decodeStream(openAsset("cancel.png"));
		updateButton = new ImageView(this);
		cancelButton = new ImageView(this);
		updateButton.setFocusable(true);
		cancelButton.setFocusable(true);

		updateButton.setBackground(new BitmapDrawable(update));
		cancelButton.setBackground(new BitmapDrawable(cancel));

		updateParams = new RelativeLayout.LayoutParams(
				(int) (353 * GlobalState.scale), (int) (51 * GlobalState.scale));
		cancelParams = new RelativeLayout.LayoutParams(
				(int) (353 * GlobalState.scale), (int) (51 * GlobalState.scale));

		popupRootLayout.addView(updateText, fullParams);
		popupRootLayout.addView(updateButton, updateParams);
		popupRootLayout.addView(cancelButton, cancelParams);
		// The margins are set after addView on the same params objects, so they take effect at the
		// next layout pass.
		updateParams.setMargins((int)(115*GlobalState.scale), (int)(303 * GlobalState.scale), 0, 0);
		cancelParams.setMargins((int)(115*GlobalState.scale), (int)(365 * GlobalState.scale), 0, 0);
		
		// At scale 1.5 the popup is 877 by 711 pixels.
		updatePopup = new PopupWindow(popupRootLayout, (int) (585 * GlobalState.scale),
				(int) (474 * GlobalState.scale));

		updatePopup.setTouchable(true);
		updatePopup.setFocusable(true);

		updateButton.setClickable(true);
		updateButton.setFocusableInTouchMode(true);
		cancelButton.setClickable(true);
		cancelButton.setFocusableInTouchMode(true);

		updateButton.setOnFocusChangeListener(new UpdateButtonFocus(this));
		cancelButton.setOnFocusChangeListener(new CancelButtonFocus(this));
		updateButton.setOnClickListener(new UpdateButtonClick(this));
		cancelButton.setOnClickListener(new CancelButtonClick(this));

		// This is the fullParams object given to addView, so its size becomes a fixed 200 by 200
		// pixels.
		ViewGroup.LayoutParams p = updateText.getLayoutParams();
		p.height = 200;
		p.width = 200;
		updateText.setLayoutParams(p);
		updateText.setTextColor(0xff333333);
		// Gives the update button the first focus inside the popup.
		updateButton.requestFocus();
	}

	/**
	 * Sends the version and info under the keys "version" and "info" as what 3. Only a Message is
	 * queued, so this can be called from a worker thread.
	 */
	public void sendVersionInfo(String lastVersion, String lastInfo) {
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = GlobalState.startMode;
		Bundle bundle = new Bundle();
		bundle.putString("version", lastVersion);
		bundle.putString("info", lastInfo);
		msg.setData(bundle);
		this.uiHandler.sendMessage(msg);
	}

	/**
	 * Starts the download on its own thread and then hides the buttons; apkUrl must be set before
	 * this is called.
	 */
	public void showDownloading() {
		Bitmap bitmap = BitmapFactory.decodeStream(openAsset("updataing.jpg"));
		popupRootLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
		startDownload(apkUrl, apkFileName);
		updateButton.setVisibility(View.INVISIBLE);
		setAssetBackground(cancelButton, "complete.png");
		cancelButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * finish runs only when startActivity does not throw. If the game component is missing, the
	 * exception is printed and this screen stays open.
	 */
	public void launchGameActivity() {
		ComponentName cn = new ComponentName(StartUpManager.gamePackage, StartUpManager.gameActivity);
		try {
			Intent it = new Intent();
			it.setComponent(cn);
			
			this.startActivity(it);
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void launchMotionElf() {
		launchApp(this, Installer.MOTION_ELF_PACKAGE);
	}

	/**
	 * One full turn around the view's center every 1500 ms, repeated without end.
	 */
	public void initRotateAnimation() {
		rotateAnim = new RotateAnimation(0, +360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		rotateAnim.setDuration(1500);
		LinearInterpolator lir = new LinearInterpolator();
		rotateAnim.setInterpolator(lir);
		rotateAnim.setRepeatCount(Animation.INFINITE);// 设置重复次数
		rotateAnim.setRepeatMode(Animation.RESTART);
		rotateAnim.setFillAfter(false);// 动画执行完后是否停留在执行完的状态
	}

	public void initTranslateAnimation() {
		// Moves the view down from y 5 to y 15 every 600 ms, then jumps back.
		translateAnim = new TranslateAnimation(0, 0, 5, 15);
		translateAnim.setDuration(600);
		LinearInterpolator li = new LinearInterpolator();
		translateAnim.setInterpolator(li);
		translateAnim.setRepeatCount(Animation.INFINITE);// 设置重复次数
		translateAnim.setRepeatMode(Animation.RESTART);
		translateAnim.setFillAfter(false);// 动画执行完后是否停留在执行完的状态
	}

	public void initAlphaAnimation() {
		// Fades from full to half opacity and back, 500 ms each way.
		alphaAnim = new AlphaAnimation(1, 0.5f);
		alphaAnim.setDuration(500);
		LinearInterpolator lir = new LinearInterpolator();
		alphaAnim.setInterpolator(lir);
		alphaAnim.setRepeatCount(Animation.INFINITE);// 设置重复次数
		alphaAnim.setRepeatMode(Animation.REVERSE);
	}

	/**
	 * Returns at once; DownloadTask does the work on a new thread.
	 */
	public void startDownload(String url, String filePath) {
		Runnable downloadRunnable = new DownloadTask(this, filePath, url);

		Thread downloadThread = new Thread(downloadRunnable);
		downloadThread.start();

	}

	// Downloads into a .tmp file first and renames it once the full length has arrived
	public boolean downloadFile(String fileUrl, String path, String filename, int id) {

		// Only over TLS, so that no one on the way can swap the APK
		if (filename.equals("") || !fileUrl.startsWith("https://")) {

			return false;
		}

		File file = new File(path, filename);
		// An existing final file counts as success, with no network access and no progress
		// messages.
		if (file.exists()) {

			return true;
		}

		HttpURLConnection c = null;
		InputStream is = null;
		FileOutputStream os = null;
		// Any leftover partial file is removed so that the new download starts from zero.
		File tmp = new File(path, filename + ".tmp");
		if (tmp.exists()) {
			tmp.delete();
		}
		try {
			tmp.createNewFile();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		boolean downloadok = false;
		try {
			URL url = new URL(fileUrl);
			c = (HttpURLConnection) url.openConnection();
			// Asking for identity encoding keeps the body uncompressed, so the Content-Length
			// matches the bytes read and the size check below holds.
			c.setRequestProperty("Accept-Encoding", "identity");
			c.setRequestMethod("GET");

			// getContentLength is -1 when the server sends no length. Requiring size > 0 below
			// skips the write in that case and keeps the percentage from dividing by zero.
			long size = c.getContentLength();
			is = c.getInputStream();
			int responseCode = c.getResponseCode();

			if (is != null && size > 0 && responseCode == HttpURLConnection.HTTP_OK) {

				os = new FileOutputStream(tmp);
				byte[] buffer = new byte[4096];
				long downloadsize = 0;
				int len = 0;

				while ((len = is.read(buffer)) > 0) {

					os.write(buffer, 0, len);

					downloadsize += len;

					// Multiplying before dividing keeps integer precision. Example: 2048 of 8192
					// bytes gives 100 × 2048 / 8192 = 25.
					System.out.println(100 * downloadsize / size + "%");
					System.out.println(downloadsize);
					System.out.println(size);
					Message m = new Message();
					m.what = 1;
					m.arg1 = id;
					m.obj = 100 * downloadsize / size + "%";
					progressHandler.sendMessage(m);
				}

				// A stream that ends early leaves downloadsize below size, so the partial tmp file
				// is deleted below.
				if (size == downloadsize)
					downloadok = true;
			}
		} catch (Exception e) {
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (Exception e2) {

				}
			}

			if (c != null) {
				try {
					c.disconnect();
				} catch (Exception e2) {
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {

				}
			}

		} finally {
			// A failed flush or close marks the download as failed, since the file on disk may be
			// incomplete.
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (Exception e2) {
					downloadok = false;
				}
			}

			if (c != null) {
				try {
					c.disconnect();
				} catch (Exception e2) {
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {

				}
			}
		}

		// Only a complete download is renamed to the final name and reported with what 2;
		// otherwise the tmp file is removed and false is returned.
		if (downloadok) {
			tmp.renameTo(file);
			Message m = new Message();
			m.what = 2;
			m.arg1 = id;
			m.obj = filename;
			progressHandler.sendMessage(m);
		} else {
			tmp.delete();

		}

		return downloadok;
	}

	public void startChecking() {
		// CheckTask runs on its own thread, so the caller can show the progress popup right away.
		Thread checkThread = new Thread(new CheckTask(this));
		checkThread.start();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Gamepad buttons are passed on as the DPAD center key
		if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_X
				|| event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_Y
				|| event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A
				|| event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B
				|| event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_1
				|| event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_2
				|| event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_3
				|| event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_4) {
			// This KeyEvent constructor copies only the action. The repeat count and other fields
			// of the original event are not carried over.
			KeyEvent mapped = new KeyEvent(event.getAction(),
					KeyEvent.KEYCODE_DPAD_CENTER);
			return super.dispatchKeyEvent(mapped);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Message msg = new Message();

		if (ready && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_BUTTON_X
					|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
					&& event.getRepeatCount() == 0) {
				// In mode 0 this launches the game; in mode 1 it just finishes this activity.
				if (focusIndex == 0) {
					Log.i("", "" + focusIndex);
					if (GlobalState.startMode == 0) {
						launchGameActivity();
					} else if (GlobalState.startMode == 1) {
						finish();
					}
				} else if (focusIndex == 1) {

					Log.i("", "" + focusIndex);
					// If MotionElf is missing, a check thread starts and the spinning progress
					// popup is shown; otherwise the app is launched directly.
					if (!installer.isInstalled(context)) {
						startChecking();

						processPopup.showAtLocation(processLayout,
								Gravity.CENTER_HORIZONTAL, 0, 0);
						processIcon.startAnimation(rotateAnim);

					} else {
						launchMotionElf();
					}

				}

			}

			if ((keyCode == KeyEvent.KEYCODE_DPAD_UP
					|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
					&& event.getRepeatCount() == 0) {
				// The message sent depends only on focusIndex, not on which arrow key was pressed:
				// what 1 when it is 0, what 0 otherwise.
				if (focusIndex == 0) {
					msg.arg1 = GlobalState.startMode;
					msg.what = 1;
					uiHandler.sendMessage(msg);
				} else {
					msg.what = 0;
					msg.arg1 = GlobalState.startMode;
					uiHandler.sendMessage(msg);
				}

			}
		}
		// Non-system keys are reported as handled. System keys such as Back go to the default
		// handling.
		return !event.isSystem() || super.onKeyDown(keyCode, event);
	}

	/**
	 * Closing stdin first tells the command that no input will come. Output lines are joined with
	 * "-" and printed after the process exits, and a nonzero exit value is printed to stderr.
	 */
	public void runCommand(String cmd) throws IOException {
		Runtime rt = Runtime.getRuntime();
		Process proc = rt.exec(cmd);
		proc.getOutputStream().close();
		// The output is read before waiting, so that a full pipe can't stop the command
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				proc.getInputStream())); InputStream err = proc.getErrorStream()) {
			StringBuffer output = new StringBuffer();
			String line;
			while ((line = in.readLine()) != null) {
				output.append(line + "-");
			}
			if (proc.waitFor() != 0) {
				System.err.println("exit value = " + proc.exitValue());
			}
			System.out.println(output.toString());
		} catch (InterruptedException e) {
			System.err.println(e);
		}

	}

	public void installApk(String path, String filename) {
		// Joins the directory and the file name with a slash and hands the full path to Installer.
		String filePath = path + "/" + filename;

		installer.install(context, filePath);

	}

	public void installMotionElf(String path) {
		// The file name MotionElf.apk is fixed; path is only the directory.
		installer.install(context, path + "/MotionElf.apk");
	}

}
