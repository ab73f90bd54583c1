/*
 * Once started, watches the accelerometer and reacts when the device lies face down: it may launch
 * an app chosen in preferences, then sends the local broadcast LOCAL_BROADCAST_MANAGER_INTENT and
 * stops itself. onCreate picks the first accelerometer and sets hasSensor, which gates registering
 * in onStartCommand and unregistering in onDestroy.
 */
package com.teltaza.photovideolocker.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

public class AccelerometerSensorService extends Service {
	boolean hasSensor;
    SensorManager sensorManager;
    Sensor accelerometer;
    
    @Override
    public IBinder onBind(Intent intent) {
    return null;
    
    }
    
    
    @Override
    public void onCreate() {
    super.onCreate();
    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    if(sensorManager!=null) {
    // Without an accelerometer, or without a SensorManager, hasSensor stays false and the service
    // never reacts.
    List<Sensor> acceleroSensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
    if(acceleroSensors.size()>0) {
    	hasSensor=true;
    	accelerometer = acceleroSensors.get(0);
    }else {
    	hasSensor=false;
    }
    }
    }
    
    
    @Override
    public void onDestroy() {
    super.onDestroy();
    if(hasSensor) {
    sensorManager.unregisterListener(listener);
    }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    try {
    if(hasSensor) {
    sensorManager.registerListener(listener, accelerometer,SensorManager.SENSOR_DELAY_NORMAL);
    }
    }catch(Exception e) {
    e.printStackTrace();

    }
    // Not sticky: if the system kills the service, it is not recreated until started again.
    return START_NOT_STICKY;
    }
    private SensorEventListener listener = new SensorEventListener() {
    
    @Override
    public void onSensorChanged(SensorEvent event) {
    float z_values = event.values[2];
    float x_values = event.values[0];
    float y_values = event.values[1];
    // Face down means gravity along negative z with x and y inside (-2, 2) m/s²; readings (0.3,
    // -0.5, -9.8) pass, while (0.3, 5, -8) fail.
    if(z_values < 0 && x_values > -2 && x_values < 2 && y_values > -2 && y_values < 2) {
    // device is lying face down
    
Context ctx = AccelerometerSensorService.this;
// The if covers only this try: with SHARED_FACEDOWN_ACTION_CLOSE_APP false (default true), the
// package saved under SHARED_PREF_SELECTED_APP_TO_OPEN is launched, and a failure resets both
// preferences so later events skip the launch. The broadcast and stopSelf below run either way.
if(!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP",true))
                try
                {
                    ctx.startActivity(ctx.getPackageManager().getLaunchIntentForPackage(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("SHARED_PREF_SELECTED_APP_TO_OPEN", "")));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("SHARED_PREF_SELECTED_APP_TO_OPEN", "").apply();
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true).apply();
                }

                Intent intent = new Intent("LOCAL_BROADCAST_MANAGER_INTENT");
        	LocalBroadcastManager.getInstance(AccelerometerSensorService.this).sendBroadcast(intent);
    	stopSelf();
    	
    }
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    
    }
    };
    }
