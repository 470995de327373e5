/*
 * Main gamepad activity that adds an on-screen pointer. It installs a ServiceListener as the state
 * listener, and starts the PointerController and the ServicePointer overlay service together in
 * onResume and stops both in onPause, so they run only while the activity is resumed.
 */
package com.tormeren.ctrlsdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tormeren.startup.StartUpMainActivity;
import com.tormeren.startup.StartUpManager;

public class FDMainActivity extends FDBaseGPActivity {

	public PointerController controller;
	public Intent serviceIntent;
	public Handler uiHandler = new MainHandler(this);
	private StartUpManager startUpManager;
	
	/**
	 * Reopens the start-up screen with howtostart set to "second", which StartUpMainActivity reads
	 * as start mode 1.
	 */
	public void openStartUp(){
		Intent intent = new Intent(this, StartUpMainActivity.class);
		Bundle b = new Bundle();  
		b.putString("howtostart", "second");
		intent.putExtras(b); 
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startUpManager = new StartUpManager(this, null);
		controller = new PointerController(this);
		setListener( new ServiceListener(this));
		serviceIntent = new Intent(this, ServicePointer.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		controller.stop();
		stopService(serviceIntent); 
	}
	@Override
	protected void onResume() {		
		super.onResume();
		controller.start();
		startService(serviceIntent); 
	}
}
