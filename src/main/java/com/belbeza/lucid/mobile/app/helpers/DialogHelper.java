/*
 * Finds a fragment by its tag in a FragmentManager, either to dismiss it when it is a
 * DialogFragment or to report whether the tag is in use.
 */
package com.belbeza.lucid.mobile.app.helpers;

import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class DialogHelper {

	public static void dismissDialog(@NonNull FragmentManager fragmentManager, @NonNull String tag) {
		Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
		if(fragmentByTag != null && fragmentByTag instanceof DialogFragment) {
			((DialogFragment)fragmentByTag).dismiss();
		}
	}

	/**
	 * True for any fragment under the tag, whether or not it is a dialog.
	 */
	public static boolean isDialogShowing(@NonNull FragmentManager fragmentManager, @NonNull String tag) {
		return fragmentManager.findFragmentByTag(tag) != null;
	}
}
