/*
 * Logs which headset or media key a media-button broadcast carries, and on key release has a
 * Handler call the listener taken from the HeadSetHelper singleton. Every received broadcast is
 * then aborted, so an ordered broadcast goes no further.
 */
package com.pelnemex.develop.jkf.Helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

public class HeadSetReceiver extends BroadcastReceiver
{
	/**
	 * Read once in the constructor, so a listener registered later is not seen by this receiver.
	 */
	HeadSetHelper.OnHeadSetListener headSetListener = null;
	
	/**
	 * The no-argument Handler uses the looper of the thread that builds the receiver, so the
	 * listener runs on that thread.
	 */
	Handler myHandle = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);		
			
			// A message is only sent while the listener is non-null.
			headSetListener.onReceiverSignal();		
		}
	};
	
	public HeadSetReceiver()
	{
		headSetListener = HeadSetHelper.getInstance().getOnHeadSetListener();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String intentAction = intent.getAction();
		
		if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) 
		{	
			StringBuilder sb = new StringBuilder();
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			
			// Only these five key codes add text; any other key logs an empty string.
			if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == event.getKeyCode())
				sb.append("KEYCODE_MEDIA_PLAY_PAUSE");
			
			if (KeyEvent.KEYCODE_HEADSETHOOK == event.getKeyCode())
				sb.append("KEYCODE_HEADSETHOOK");
			
			if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == event.getKeyCode())
				sb.append("KEYCODE_MEDIA_PREVIOUS");
			
			if (KeyEvent.KEYCODE_MEDIA_STOP == event.getKeyCode())
				sb.append("KEYCODE_MEDIA_STOP");
			
			if (KeyEvent.KEYCODE_MEDIA_NEXT == event.getKeyCode())
				sb.append("KEYCODE_MEDIA_NEXT");

	         Log.i("HEADSET", sb.toString());
	         if(headSetListener != null)	         
	         {
	        	 try
	        	 {
			         // One press sends a down and then an up event, and only the up event
			         // triggers, so each press gives one callback.
			         if(event.getAction() == KeyEvent.ACTION_UP)
			         {			        	 
			        	 myHandle.sendEmptyMessage(0);
			         }
	        	 }
	        	 catch(Exception err)
	 			 {
	 			
	 			 }
	         }	         
		}   
		
		// Runs for every intent action, not only media buttons.
		abortBroadcast();    	
    }

}
