/*
 * While running, sends the local broadcast LOCAL_BROADCAST_MANAGER_INTENT and stops itself when
 * the screen turns off or Home is pressed. onCreate registers a screen-off receiver and a
 * HomeKeyWatcher; onDestroy unregisters both.
 */
package com.teltaza.photovideolocker.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.teltaza.photovideolocker.helper.HomeKeyWatcher;
import com.teltaza.photovideolocker.listener.AnimationListener;

public class HomePressListenService extends Service 
{
	HomeKeyWatcher homeKeyWatcher;
	private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver();
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_OFF");
		registerReceiver(screenOffReceiver, filter);
		// setListener comes before register because HomeKeyWatcher builds its receiver in
		// setListener; if setup throws, the service stops itself.
		try
		{
			homeKeyWatcher = new HomeKeyWatcher(HomePressListenService.this);
			homeKeyWatcher.setListener(new HomeKeyHandler());
			homeKeyWatcher.register();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			stopSelf();
		}
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		try
		{
				unregisterReceiver(screenOffReceiver);
				homeKeyWatcher.unregister();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// Not sticky: a service killed by the system is not restarted, so both watchers stay off
		// until it is started again.
		return START_NOT_STICKY;
	}
	
	class ScreenOffReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent screenOffIntent) 
		{
			// Any screen-off broadcast triggers this; the intent's contents are not inspected.
			Intent intent = new Intent("LOCAL_BROADCAST_MANAGER_INTENT");
			LocalBroadcastManager.getInstance(HomePressListenService.this).sendBroadcast(intent);
			stopSelf();
		}
	};
	
	/**
	 * Recent apps does nothing; only Home acts.
	 */
	class HomeKeyHandler implements AnimationListener
	{
		@Override
		public void onRecentAppsPressed() 
		{
		}
		@Override
		public void onHomePressed() 
		{
				// Sends the same broadcast as screen off, so receivers cannot tell which event
				// ended the service.
				Intent intent = new Intent("LOCAL_BROADCAST_MANAGER_INTENT");
				LocalBroadcastManager.getInstance(HomePressListenService.this).sendBroadcast(intent);
				stopSelf();
		}
	}
}
