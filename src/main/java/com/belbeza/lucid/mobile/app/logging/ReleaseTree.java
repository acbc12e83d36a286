/*
 * Timber tree for release builds. isLoggable drops the verbose, debug and info levels, and log
 * writes the remaining messages through Log.println under the given tag, or under a fixed default
 * tag when there is none.
 */
package com.belbeza.lucid.mobile.app.logging;

import android.util.Log;

import timber.log.Timber;

/**
 * Timber tree for release builds: only warnings and errors reach android.util.Log.
 */
public class ReleaseTree extends Timber.Tree {

    private static final String DEFAULT_TAG = "LucidPlayer";

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.WARN;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Timber has already appended the stack trace of t to message.
        Log.println(priority, (tag != null) ? tag : DEFAULT_TAG, message);
    }
}
