/*
 * Checks whether a service class is running by scanning ActivityManager's running services and
 * comparing fully qualified class names.
 */
package com.belbeza.lucid.mobile.app.helpers;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceHelper {

	/**
	 * True when a service of this class is running in this app.
	 */
	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service with no cap. On newer Android versions,
		// this call reports only the caller's own services.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
