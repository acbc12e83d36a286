/*
 * Static helpers that resolve named folders in internal file storage or in the app's external
 * files folder. They create those folders on demand, check whether external storage can be written
 * and report free space.
 */
package com.belbeza.lucid.mobile.app.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;

/**
 * Folders for downloaded content, in internal storage or in the app's folder on external storage.
 */
public class StorageHelper {

	public static File getStorageDir(Context context, String name) {
		// Only builds the path; nothing is created until createStorageDir is called.
		return new File(context.getFilesDir(), name);
	}

	public static File getExternalStorageDir(Context context, String name) {
		// getExternalFilesDir returns null when external storage is not available; createDir then
		// reports failure and getAvailableStorage reports 0.
		return context.getExternalFilesDir(name);
	}

	/**
	 * Returns true if the folder exists or was created.
	 */
	public static boolean createStorageDir(Context context, String name) {
		return createDir(getStorageDir(context, name));
	}

	public static boolean createExternalStorageDir(Context context, String name) {
		return createDir(getExternalStorageDir(context, name));
	}

	/**
	 * True when external storage is mounted and the write permission is granted.
	 */
	public static boolean canWriteExternalStorageDir(Context context, String name) {
		// Both checks are needed, because mounted storage still cannot be written without the
		// runtime permission.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Free space in kilobytes on the volume holding dir; 0 when dir is null or missing.
	 */
	public static long getAvailableStorage(File dir) {
		if (dir == null) {
			return 0;
		}
		// Integer division truncates, so 2047 bytes free gives 1. A path that names no existing
		// volume also gives 0 from getUsableSpace.
		return dir.getUsableSpace() / 1024;
	}

	private static boolean createDir(File dir) {
		// An existing directory counts as success without calling mkdirs, which returns false for
		// a folder that already exists. A plain file with that name fails both checks.
		return dir != null && (dir.isDirectory() || dir.mkdirs());
	}
}
