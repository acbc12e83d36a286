/*
 * Declares the callbacks of the downloads screen's flows, covering starting and stopping
 * downloads, counting and deleting saved images, and the storage permission, which
 * DownloadsActivity implements.
 */
package com.belbeza.lucid.mobile.app.views.settings.downloads;

import com.belbeza.lucid.mobile.app.views.BaseView;
import com.belbeza.lucid.mobile.core.model.EntityImage;

import java.util.ArrayList;

public interface DownloadsView extends BaseView {

    void cancelDownloads();

    void onCancelDownloads();

    void downloadImages();

    void countLocalImages();

    void deleteSavedImages(int count, float size);

    void onDeleteConfirmed();

    void onDeleteSavedImages(boolean success);

    void confirmDownload();

    void onDownloadConfirmed();

    void onDownloadList(ArrayList<EntityImage> downloads);

    void onStorageReady();

    void requestStorageWritePermission();
}
