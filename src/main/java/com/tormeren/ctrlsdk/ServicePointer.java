/*
 * Started service that draws a cursor in a full-screen system overlay window. onCreate builds a
 * PointerView and adds it through the WindowManager; onDestroy removes it and sets the field to
 * null. Callers reach the running service through the static instance to move the cursor or change
 * its visible and active flags. Each call does nothing while overlay is null; otherwise it asks
 * the view to redraw with postInvalidate, which Android allows from any thread.
 */
package com.tormeren.ctrlsdk;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

public class ServicePointer extends Service {	
	public static ServicePointer instance = null;
	
	PointerView overlay;

	/**
	 * Moving a hidden pointer also shows it. setVisible both sets the flag and posts the redraw,
	 * so the else branch needs no postInvalidate of its own.
	 */
	public void moveCursor(int x, int y){
		if(overlay != null){
			overlay.moveTo(x, y);
			if(overlay.isPointerVisible()){
				overlay.postInvalidate();
			}else{
				setVisible(true);
			}	
		}		
	}
	public void setVisible(boolean visible){
		if(overlay != null){
			overlay.setPointerVisible(visible);
			overlay.postInvalidate();
		}
	}
	
	public void moveCursorAlt(int x, int y){
		if(overlay != null){
			overlay.moveTo(x, y);
			if(overlay.isPointerVisible()){
				overlay.postInvalidate();
			}else{
				setVisible(true);
			}	
		}
	}
	public void setActive(boolean active){
		if(overlay != null){
			overlay.setPointerActive(active);
			overlay.postInvalidate();
		}
	}
	
	/**
	 * Same pattern as moveCursor, but keyed on the active flag: a move to an inactive pointer
	 * first marks it active.
	 */
	public void moveCursorWhenReady(int x, int y){
		if(overlay != null){
			overlay.moveTo(x, y);
			if(overlay.isPointerActive()){
				overlay.postInvalidate();
			}else{
				setActive(true);
			}	
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The first service created keeps the static slot; a later one leaves it unchanged.
		if(instance == null)instance = this;
		overlay = new PointerView(this, this);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

		// Full-screen overlay that neither takes focus nor receives touches
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		

		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;

		wm.addView(overlay, params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(instance!=null)instance = null;
		if (overlay != null){			
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			wm.removeView(overlay);
			overlay = null ;
		}
	}

}
