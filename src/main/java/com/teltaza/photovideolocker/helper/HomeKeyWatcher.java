/*
 * Turns the system's close-system-dialogs broadcast into Home and recent-apps callbacks on an
 * AnimationListener. setListener must run before register, because the receiver is built only
 * there; register and unregister do nothing until then.
 */
package com.teltaza.photovideolocker.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.teltaza.photovideolocker.listener.AnimationListener;

public class HomeKeyWatcher {
	private IntentFilter filter;
	private SystemDialogReceiver receiver;
	private Context context;
	private AnimationListener listener;
	public HomeKeyWatcher(Context context){
		this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		
		this.context = context;
	}
	public void register(){
		if(receiver != null) context.registerReceiver(receiver, filter);
	}
	public void setListener(AnimationListener listener){
		this.listener = listener;
		// The inner receiver reads the listener field when a broadcast arrives, so it holds no
		// copy of the listener.
		this.receiver = new SystemDialogReceiver();
	}
	public void unregister(){
		if(receiver != null) context.unregisterReceiver(receiver);
	}
	class SystemDialogReceiver extends BroadcastReceiver{

		/**
		 * The broadcast's reason extra is matched against these values; other reasons, or a
		 * missing reason, are ignored.
		 */
		final String globalActionsKey = "globalactions";
		final String homeKeyValue = "homekey";
		final String reasonExtraKey = "reason";
		final String recentAppsValue = "recentapps";
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
				String reason = intent.getStringExtra(reasonExtraKey);
				if(reason != null){
					if(listener==null) return;
					// Home maps to onHomePressed and recent apps to onRecentAppsPressed.
					if(reason.equals(homeKeyValue)){
						listener.onHomePressed();
					}
					else if(reason.equals(recentAppsValue)){
						listener.onRecentAppsPressed();
					}
				}
			}
		}
	}
}
