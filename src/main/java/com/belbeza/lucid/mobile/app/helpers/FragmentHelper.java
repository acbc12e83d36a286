/*
 * Adds a fragment to a container in a single transaction and commits it.
 */
package com.belbeza.lucid.mobile.app.helpers;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentHelper {

	/**
	 * Adds the fragment to the container view with the given id.
	 */
	public static void addFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @IdRes int containerId) {
		// commit schedules the transaction rather than running it at once, and it throws if it is
		// called after the host activity has saved its state.
		fragmentManager.beginTransaction()
				.add(containerId, fragment)
				.commit();
	}
}
