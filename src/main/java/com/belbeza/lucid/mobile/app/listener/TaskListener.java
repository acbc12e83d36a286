/*
 * One-method callback that reports a finished task's outcome as a boolean, where false means it
 * did not succeed.
 */
package com.belbeza.lucid.mobile.app.listener;

/**
 * Called when a task finishes, with true on success.
 */
public interface TaskListener {
    void onTaskResult(boolean result);
}
