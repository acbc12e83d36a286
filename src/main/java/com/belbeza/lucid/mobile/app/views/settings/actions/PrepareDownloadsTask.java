package com.belbeza.lucid.mobile.app.views.settings.actions;

import android.os.AsyncTask;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.listener.ResultsListener;
import com.belbeza.lucid.mobile.app.utils.AssetsUtils;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.core.model.EntityImage;
import com.belbeza.lucid.mobile.core.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Prepare the media files to be downloaded in the background thread.
 */
public class PrepareDownloadsTask extends AsyncTask<Void, Void, Boolean> {

    private final Object lock = new Object();
    private final File imageFolder;
    /**
     * A value of zero or less means no limit. The one-argument constructor passes -1.
     */
    private final int maxCount;

    private ResultsListener<EntityImage> mListener;
    /**
     * Filled on the background thread and handed over in onFinished on the main thread.
     */
    private List<EntityImage> mResults = new ArrayList<>();
    private boolean mFinished;

    public PrepareDownloadsTask(File imageFolder) {
        this(imageFolder, -1);
    }

    public PrepareDownloadsTask(File imageFolder, int maxCount) {
        this.imageFolder = imageFolder;
        this.maxCount = maxCount;
    }

    public void setListener(ResultsListener<EntityImage> listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {

        // Nothing to do here
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        // Run the job
        prepareDownloadFiles();

        return true;
    }

    @Override
    protected void onCancelled() {

        // Both cancellation overloads report false, so neither path delivers results.
        onFinished(false);
    }

    @Override
    protected void onCancelled(Boolean result) {

        onFinished(false);
    }

    @Override
    protected void onPostExecute(Boolean result) {

        onFinished(result);
    }

    private void prepareDownloadFiles() {

        // Get a list of all media files
        List<EntityImage> images = getEntityImages();

        // Iterate and find missing files
        for (EntityImage image : images) {

            // Check if image path is valid
            String path = MediaUtils.getImagePath(image.getFilename());
            // Paths that AssetsUtils accepts are skipped. Only the rest are looked for under
            // imageFolder.
            if (!AssetsUtils.isAssetPathValid(path)) {

                // Check if image file exists and is valid
                File file = new File(imageFolder, path);
                if (FileUtils.fileExists(file)) {

                    // Validate the file size
                    if (image.getSize() > 0 && file.length() != image.getSize()) {

                        // Stored image is wrong file size. Gotta go!
                        Timber.w("stored image is incorrect size, deleting: %s", path);
                        // A failed delete is only logged, and the image is still queued.
                        deleteImageFile(file);

                        // Add to download list
                        // File counts as missing...
                        Timber.d("queuing download: %s", path);
                        mResults.add(image);

                    } else {

                        // File found and is valid
                        Timber.d("image found: %s", path);
                    }
                } else {

                    // File is missing
                    Timber.d("queuing download: %s", path);
                    mResults.add(image);
                }
            }

            // Stop processing when download list reaches count
            if (maxCount > 0 && mResults.size() >= maxCount) {
                Timber.d("reached max download count: %d", maxCount);
                break;
            }
        }
    }

    private void onFinished(Boolean result) {
        Timber.d("onResult: %b", result);

        // Mark as complete
        synchronized (lock) {
            mFinished = true;
        }

        // Send callback
        if (result && mListener != null) {
            mListener.onResults(mResults);
        }
    }

    private void deleteImageFile(File file) {

        try {
            FileUtils.deleteFile(file);
        } catch (IOException e) {
            Timber.w("Error deleting file: " + e.getMessage(), e);
        }
    }

    private List<EntityImage> getEntityImages() {

        try {

            // Load all media and reference files
            return getHelper().getEntityImageDao().queryForAll();

        } catch (SQLException e) {
            Timber.e(e, "Exception: %s", e.getMessage());

            // Create an empty list as a last resort
            return new ArrayList<>();
        }
    }

    private static DatabaseHelper getHelper() {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }
}
