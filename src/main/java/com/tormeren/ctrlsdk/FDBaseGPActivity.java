/*
 * Base activity that turns gamepad input into a shared GamepadState. Motion and key events are
 * offered first to the InputEventHandler. When it reports that it used an event, the event is
 * marked with eventType 1000 (key releases are not marked) and the current ActionListener, if set,
 * is told of the change. Events the handler declines fall through to the normal Activity dispatch.
 * onCreate must run before any event arrives, since it creates state and keyHandler.
 */
package com.tormeren.ctrlsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class FDBaseGPActivity extends Activity {
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to the activity being
	 * destroyed, so a newer activity's reference survives an older one's teardown.
	 */
	public static FDBaseGPActivity instance = null;
	public GamepadState state;	
	public InputEventHandler keyHandler;
	/**
	 * May stay null; each notification below checks it first.
	 */
	public ActionListener listener;
	
	public GamepadState getState(){
		return state;
	}
	
	public void setListener(ActionListener listen){
		listener = listen;
	}
	
	private Handler handler = new MessageHandler(this) ;
	/**
	 * Wraps the text as the Message's obj and queues it on the MessageHandler built with this
	 * activity; what happens to it is decided by that handler.
	 */
	public void postMessage(String msg){		
		Message message = new Message();
		message.obj = msg;
		handler.sendMessage(message);		
	}
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		// Only ACTION_MOVE motion is offered to the handler; other generic motion goes straight to
		// the default dispatch.
		if(event.getAction() == MotionEvent.ACTION_MOVE){
			if(keyHandler.handleMotionEvent(event, state)){
				state.eventType = 1000;
				if(listener!=null)listener.onStateChanged(state);
				return true ;
			}
		}
		return super.dispatchGenericMotionEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent gameKey) {
		Log.e("", "dispatchKeyEvent:"+gameKey.getAction()+";"+gameKey.getKeyCode()+";"+gameKey.getRepeatCount());
        switch (gameKey.getAction()) {
        case KeyEvent.ACTION_DOWN:
        	// Only the first press of a key is handled; repeats go to the default dispatch
        	if(gameKey.getRepeatCount() == 0) {
        		// A press the handler uses breaks out of the switch and returns true; an unused
        		// press falls through to super.dispatchKeyEvent below.
        		if(keyHandler.handleKeyDown(gameKey,  state)){
        			state.eventType = 1000;
    				if(listener!=null)listener.onStateChanged(state);
    				break;
    			}
        	}
        	return super.dispatchKeyEvent(gameKey);
        case KeyEvent.ACTION_UP:
        	// Releases never set eventType, so the listener sees whatever value the last press or
        	// move left in state.
        	if(keyHandler.handleKeyUp(gameKey, state)){
				if(listener!=null)listener.onStateChanged(state);
			}else{
				return super.dispatchKeyEvent(gameKey);
			}
        	break;
        default:
        	return super.dispatchKeyEvent(gameKey);
        }
        return true;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.e("", "TOUCHEvent:   x:   "+ev.getX()+"       y:   "+ev.getY());
		// Mouse events are passed on as touchscreen events
		if(ev.getSource() == InputDevice.SOURCE_MOUSE){
			ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		state = new GamepadState();
		keyHandler = new InputEventHandler(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(instance == this)instance = null;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
}
