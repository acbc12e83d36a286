/*
 * Reads the grant array from a permission request callback: the array must have at least one
 * entry, and every entry must be PERMISSION_GRANTED.
 */
package com.belbeza.lucid.mobile.app.helpers;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

public class PermissionsHelper {

	/**
	 * True when a result came back and every requested permission was granted. An empty result
	 * means the request was cancelled.
	 */
	public static boolean wasGranted(@NonNull int[] grantResults) {
		if (grantResults.length == 0) {
			return false;
		}
		// One denial among several permissions makes the whole result false; for example,
		// {GRANTED, DENIED} gives false.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
