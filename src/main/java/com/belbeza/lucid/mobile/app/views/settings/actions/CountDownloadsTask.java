/*
 * Walks a folder tree on a background thread, totalling the number of regular files and their
 * sizes in bytes. It hands the success flag plus a FileCount to a ResultListener on the UI thread.
 * doInBackground runs countDownloads, which stores its totals in mFileCount. Either onPostExecute
 * or onCancelled then passes through onFinished, which marks completion and delivers both the flag
 * and that field.
 */
package com.belbeza.lucid.mobile.app.views.settings.actions;

import android.os.AsyncTask;

import com.belbeza.lucid.mobile.app.listener.ResultListener;
import com.belbeza.lucid.mobile.core.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * Count media files in the download directory.
 */
public class CountDownloadsTask extends AsyncTask<Void, Void, Boolean> {

    private final Object lock = new Object();
    private final File imageFolder;

    private ResultListener mListener;
    /**
     * Stays null when counting throws. The listener then receives null. A missing folder counts as
     * no files.
     */
    private FileCount mFileCount;
    private boolean mFinished;

    public CountDownloadsTask(File imageFolder) {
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

            // Count files
            countDownloads();

            return true;
        } catch (Exception e) {
            // Any exception, not just IOException, becomes a false result, and mFileCount keeps
            // whatever it held before.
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

        // Cancellation reports false, paired with whatever mFileCount holds at that moment, which
        // may already be a finished count.
        onFinished(false);
    }

    private void countDownloads() throws IOException {

        // No files to be counted?
        if (!FileUtils.exists(imageFolder)) {
            // A folder that does not exist yields zero files and zero bytes, and the task still
            // reports success.
            mFileCount = new FileCount(0, 0);
            return;
        }

        // Count files
        mFileCount = countFiles(imageFolder);
    }

    /**
     * Returns totals for parent and every folder below it, recursing depth-first. For example, two
     * files of 10 and 20 bytes plus a subfolder holding one 5-byte file give FileCount(3, 35).
     */
    private FileCount countFiles(File parent) throws IOException {

        int count = 0;
        long totalSize = 0;

        // Get files
        File[] files = FileUtils.listFiles(parent);

        for (File file : files) {

            // Recurse into sub-folder
            if (file.isDirectory()) {
                FileCount innerCount = countFiles(file);
                count += innerCount.getCount();
                totalSize += innerCount.getTotalSize();
                // A directory contributes only its contents' totals, never a count of its own.
                continue;
            }

            // Increment if this is a file
            if (file.isFile()) {
                // Entries that are neither a directory nor a regular file are skipped.
                count++;
                // totalSize is a long, so adding many large file lengths does not wrap the way an
                // int would.
                totalSize += file.length();
            }
        }

        // Create new instance of counter
        return new FileCount(count, totalSize);
    }

    private void onFinished(Boolean result) {
        Timber.d("onResult: %b", result);

        // Mark as complete
        synchronized (lock) {
            mFinished = true;
        }

        // Send callback
        if (mListener != null) {
            mListener.onResult(result, mFileCount);
        }
    }

    /**
     * Immutable pair of totals handed to the listener alongside the result flag.
     */
    public static class FileCount {
        private final int count;
        private final long totalSize;

        public int getCount() {
            return count;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public FileCount(int count, long totalSize) {
            this.count = count;
            this.totalSize = totalSize;
        }
    }
}
