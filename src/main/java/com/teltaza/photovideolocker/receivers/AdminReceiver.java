/*
 * Device admin receiver relying entirely on DeviceAdminReceiver's default callbacks.
 */
package com.teltaza.photovideolocker.receivers;

import android.app.admin.DeviceAdminReceiver;

public class AdminReceiver extends DeviceAdminReceiver {

}
