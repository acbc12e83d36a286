/*
 * Forwards to the Resources of the given Context to read a boolean, integer, string or string
 * array by resource id. An unknown id throws from the Resources call.
 */
package com.belbeza.lucid.mobile.app.helpers;

import android.content.Context;
import android.support.annotation.NonNull;

public class ResourceHelper {

	public static boolean getBoolean(@NonNull Context context, int resId) {
		return context.getResources().getBoolean(resId);
	}

	public static int getInteger(@NonNull Context context, int resId) {
		return context.getResources().getInteger(resId);
	}

	public static String getString(@NonNull Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static String[] getStringArray(@NonNull Context context, int resId) {
		return context.getResources().getStringArray(resId);
	}
}
