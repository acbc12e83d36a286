/*
 * Starts an activity from any kind of context and adds FLAG_ACTIVITY_NEW_TASK only when the
 * context is not an Activity.
 */
package com.belbeza.lucid.mobile.app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentHelper {

	/**
	 * Starts the intent from the given context. A context that is not an activity, such as the
	 * application, needs a new task to start an activity.
	 */
	public static void startIntentFromMain(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// The flag is set on the caller's own Intent object, so it stays set if that intent is
		// reused.
		context.startActivity(intent);
	}
}
