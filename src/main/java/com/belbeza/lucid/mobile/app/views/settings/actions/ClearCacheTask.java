/*
 * Deletes the contents of a given image folder on a background thread. When mClearCache is set, it
 * also clears Glide's disk cache. It then reports success or failure to a ResultListener on the UI
 * thread. doInBackground does the work and stretches short runs to about two seconds. Either
 * onPostExecute or onCancelled then funnels into onFinished, which marks completion and calls the
 * listener.
 */
package com.belbeza.lucid.mobile.app.views.settings.actions;

import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.listener.ResultListener;
import com.belbeza.lucid.mobile.core.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * Clear the image caches for the app.
 */
public class ClearCacheTask extends AsyncTask<Void,Void,Boolean> {

    /**
     * Guards writes to mFinished, which is set from the UI-thread callbacks.
     */
    private final Object lock = new Object();
    private final File imageFolder;

    private ResultListener mListener;
    /**
     * Starts false, and doInBackground skips the Glide step unless it is true.
     */
    private boolean mClearCache = false;
    private boolean mFinished;

    public ClearCacheTask(File imageFolder) {
        this.imageFolder = imageFolder;
    }

    public void setListener(ResultListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {

        // Nothing to do here
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        try {

            // Prevent the UI feeling like it's not doing anything...
            final long START_TIME = System.currentTimeMillis();

            // Delete image files
            deleteFiles();

            // Clear Glide's cache
            if (mClearCache) {
                clearCache();
            }

            // Enforce a minimum 2000ms to process
            final long diff = System.currentTimeMillis() - START_TIME;
            // Pads short runs. If deletion took 500 ms, the thread sleeps 1500 ms, so the task
            // lasts about 2000 ms in total. Runs of 2000 ms or more are not delayed.
            if (diff < 2000) {
                try {
                    Thread.sleep(2000 - diff);
                } catch (InterruptedException e) {
                    // Nothing to do here
                }
            }

            return true;

        } catch (IOException e) {
            // An IOException from deleteFiles ends the task early with false, skipping both the
            // Glide step and the minimum wait.
            Timber.e(e, "Exception: %s", e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {

        onFinished(result);
    }

    @Override
    protected void onCancelled(Boolean result) {

        // AsyncTask calls this instead of onPostExecute once the task is cancelled, so the
        // listener still receives one result, false.
        onFinished(false);
    }

    private void deleteFiles() throws IOException {

        Timber.d("deleting image files...");

        // No files to delete?
        if (!FileUtils.exists(imageFolder)) {
            // A missing folder is not an error, and the task still reports true.
            return;
        }

        // Clean directory
        Timber.d("cleaning imageFolder: %s", imageFolder);
        // An IOException thrown here propagates to doInBackground, which turns it into a false
        // result.
        FileUtils.cleanDirectory(imageFolder);
    }

    /**
     * Glide's clearDiskCache has to run off the main thread, which doInBackground provides.
     */
    private void clearCache() {

        Timber.d("clearing cache...");

        // Glide clear disk cache
        Glide.get(LucidPlayer.getContext()).clearDiskCache();
    }

    private void onFinished(Boolean result) {
        Timber.d("onResult: %b", result);

        // Mark as complete
        synchronized (lock) {
            mFinished = true;
        }

        // Send callback
        if (mListener != null) {
            // The listener is optional; with none set, the result is only logged.
            mListener.onResult(result);
        }
    }
}
