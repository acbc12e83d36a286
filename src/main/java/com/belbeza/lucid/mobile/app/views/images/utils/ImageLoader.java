package com.belbeza.lucid.mobile.app.views.images.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.expansion.ExpansionFile;
import com.belbeza.lucid.mobile.app.glide.LoggingListener;
import com.belbeza.lucid.mobile.app.helpers.StorageHelper;
import com.belbeza.lucid.mobile.app.utils.AssetsUtils;
import com.belbeza.lucid.mobile.app.utils.ExpansionUtils;
import com.belbeza.lucid.mobile.app.utils.ImageUtils;
import com.belbeza.lucid.mobile.core.utils.FileUtils;

import java.io.File;

import timber.log.Timber;

/**
 * A convenience class for loading images using the given library.
 *
 * Currently using Glide image loader.
 */
public class ImageLoader {

    /* Remote images */
    private static boolean hasRemoteImages = LucidPlayerConfig.hasRemoteImages();
    /**
     * Both fields are set once when the class loads, so later changes to the config or the storage
     * flag are not seen. The app context must already be available at that point.
     */
    private static File imageFolder = getImageFolder();

    public static void clearImage(RequestManager glide, ImageView imageView) {
        /*
         * Clear the Glide resource and then set the image to
         * NULL in case a placeholder or error image has been loaded.
         */
        glide.clear(imageView);
        imageView.setImageDrawable(null);
    }

    /**
     * Sources are tried in order: expansion file, bundled asset, then, only if remote images are
     * enabled, the downloaded file or the remote path. If none applies, the view is left as it is.
     */
    public static void loadImage(RequestManager glide, ImageView imageView, String filename, int size, RequestOptions requestOptions) {

        if (LucidPlayerConfig.hasExpansionFile() && ExpansionUtils.isAssetInExpansionFile(filename)) {
            /*
             * Load an image from the expansion zip file which has the key "filename"
             */
            RequestOptions options = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            glide.load(new ExpansionFile(filename)).apply(options).listener(new LoggingListener<>()).into(imageView);
        } else {
            /*
             * Load an image from the assets folder / cache / remote path
             */
            Timber.d("loadImage: %s", filename);

            if (AssetsUtils.isAssetPathValid(filename)) {
                /* Load image for non-downloaded content images */
                RequestOptions options = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                glide.load(AssetsUtils.getAssetUrl(filename)).apply(options).listener(new LoggingListener<>()).into(imageView);

            } else if (hasRemoteImages) {
                /* Load image for downloaded content images */
                File imagePath = new File(imageFolder, filename);
                // The downloaded copy is used only if it exists and, when a size is known, its
                // length matches; otherwise the image is fetched from the remote path.
                if (inStorageFolder(imagePath, size)) {
                    RequestOptions options = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    glide.load(imagePath).apply(options).listener(new LoggingListener<>()).into(imageView);
                } else {
                    RequestOptions options = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    glide.load(ImageUtils.getRemotePath(filename)).apply(options).listener(new LoggingListener<>()).into(imageView);
                }
            }
        }
    }

    /**
     * Same source order as loadImage, but into a bitmap target.
     */
    public static void loadImageAsBitmap(RequestManager glide, SimpleTarget<Bitmap> simpleTarget, String filename, int size, RequestOptions requestOptions) {

        if (LucidPlayerConfig.hasExpansionFile() && ExpansionUtils.isAssetInExpansionFile(filename)) {
            /*
             * Load an image from the expansion zip file which has the key "filename"
             */
            RequestOptions options = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            glide.asBitmap().apply(options).load(new ExpansionFile(filename)).listener(new LoggingListener<>()).into(simpleTarget);
        } else {
            /*
             * Load an image from the assets folder / cache / remote path
             */
            if (AssetsUtils.isAssetPathValid(filename)) {
                /* Load image for non-downloaded content images */
                RequestOptions options = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                glide.asBitmap().apply(options).load(AssetsUtils.getAssetUrl(filename)).listener(new LoggingListener<>()).into(simpleTarget);

            } else if (hasRemoteImages) {
                /* Load image for downloaded content images */
                File imagePath = new File(imageFolder, filename);
                if (inStorageFolder(imagePath, size)) {
                    RequestOptions options = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                    glide.asBitmap().apply(options).load(imagePath).listener(new LoggingListener<>()).into(simpleTarget);
                } else {
                    String imageUri = ImageUtils.getRemotePath(filename);
                    // Only the remote fetch is disk cached here. DATA keeps the original
                    // downloaded bytes, so a repeat load need not go to the network.
                    RequestOptions options = requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
                    glide.asBitmap().apply(options).load(imageUri).listener(new LoggingListener<>()).into(simpleTarget);
                }
            }
        }
    }

    /**
     * Thumbnails never come from the download folder or the remote path. Any name not in the
     * expansion file is loaded as an asset URL without checking it.
     */
    public static void loadThumbnail(RequestManager glide, ImageView imageView, String filename, RequestOptions requestOptions) {

        if (LucidPlayerConfig.hasExpansionFile() && ExpansionUtils.isAssetInExpansionFile(filename)) {
            /*
             * Load an image from the expansion zip file which has the key "filename"
             */
            RequestOptions options = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            glide.load(new ExpansionFile(filename)).apply(options).listener(new LoggingListener<>()).into(imageView);
        } else {
            /*
             * Load a thumbnail from the assets folder / cache
             */
            RequestOptions options = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            glide.load(AssetsUtils.getAssetUrl(filename)).apply(options).listener(new LoggingListener<>()).into(imageView);
        }
    }

    /**
     * Check whether the image file exists in the downloaded content folder
     *
     * @param imagePath the image file
     * @param imageSize the expected image size, or 0 to skip the size check
     * @return true if the image exists in the storage folder and is of the
     * valid size
     */
    private static boolean inStorageFolder(File imagePath, int imageSize) {

        if (FileUtils.fileExists(imagePath)) {

            // A size of 0 or less skips the check. For example, if 2048 bytes are expected and the
            // file holds 1024, it counts as not stored and the image is fetched remotely.
            if (imageSize > 0 && imagePath.length() != imageSize) {
                /* The stored file does not match the expected size */
                Timber.d("stored image is incorrect size: %s", imagePath);
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Get the storage folder for images
     */
    private static File getImageFolder() {

        // The resource flag picks external or internal storage for downloaded images.
        if (useExternalStorage()) {
            return StorageHelper.getExternalStorageDir(LucidPlayer.getContext(), Constants.IMAGES_PATH);
        }

        return StorageHelper.getStorageDir(LucidPlayer.getContext(), Constants.IMAGES_PATH);
    }

    /**
     * Check whether content should be downloaded to external or
     * internal storage.
     *
     * @return true if content should be downloaded to external storage
     */
    private static boolean useExternalStorage() {
        return LucidPlayer.getContext().getResources().getBoolean(R.bool.download_external_storage);
    }
}
