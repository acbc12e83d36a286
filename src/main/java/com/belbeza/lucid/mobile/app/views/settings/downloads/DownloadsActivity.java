/*
 * Drives the downloads settings screen, where a list of three items lets the user start or stop a
 * bulk image download, toggle a cellular-download preference, and delete saved images. Each action
 * runs as a chain of callbacks: a click or permission result starts a background task, and that
 * task's listener feeds the next step. Confirmations go through ConfirmDialog fragments, whose
 * request codes come back through onDialogResult. The download path fills the shared Transfer
 * singleton in onDownloadList, checks it and the free space in confirmDownload, and only then
 * starts DownloadService; stopping uses a broadcast instead. A boolean resource picks external or
 * internal storage and is read anew each time it is needed.
 */
package com.belbeza.lucid.mobile.app.views.settings.downloads;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.helpers.DialogHelper;
import com.belbeza.lucid.mobile.app.helpers.PermissionsHelper;
import com.belbeza.lucid.mobile.app.helpers.ServiceHelper;
import com.belbeza.lucid.mobile.app.helpers.SnackbarHelper;
import com.belbeza.lucid.mobile.app.helpers.StorageHelper;
import com.belbeza.lucid.mobile.app.listener.DialogListener;
import com.belbeza.lucid.mobile.app.listener.ResultListener;
import com.belbeza.lucid.mobile.app.listener.ResultsListener;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.service.DownloadService;
import com.belbeza.lucid.mobile.app.service.model.Download;
import com.belbeza.lucid.mobile.app.service.util.Transfer;
import com.belbeza.lucid.mobile.app.ui.dialogs.ConfirmDialog;
import com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants;
import com.belbeza.lucid.mobile.app.ui.dialogs.ProgressDialog;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.ViewUtils;
import com.belbeza.lucid.mobile.app.views.BaseActivity;
import com.belbeza.lucid.mobile.app.views.settings.SettingsKeys;
import com.belbeza.lucid.mobile.app.views.settings.SettingsPresenter;
import com.belbeza.lucid.mobile.app.views.settings.SettingsPresenterImpl;
import com.belbeza.lucid.mobile.app.views.settings.actions.ClearCacheTask;
import com.belbeza.lucid.mobile.app.views.settings.actions.CountDownloadsTask;
import com.belbeza.lucid.mobile.app.views.settings.actions.PrepareDownloadsTask;
import com.belbeza.lucid.mobile.app.views.settings.adapter.SettingsAdapter;
import com.belbeza.lucid.mobile.app.views.settings.model.ActionItem;
import com.belbeza.lucid.mobile.app.views.settings.model.SettingsItem;
import com.belbeza.lucid.mobile.app.views.settings.model.ToggleItem;
import com.belbeza.lucid.mobile.core.model.EntityImage;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DownloadsActivity extends BaseActivity implements DownloadsView, DialogListener, ViewClickListener {

    /**
     * Passed to ActivityCompat.requestPermissions and matched in onRequestPermissionsResult to
     * recognise the storage permission answer.
     */
    private static final int REQUEST_WRITE_STORAGE = 2001;
    /**
     * Put into each ConfirmDialog's arguments so that onDialogResult can tell which confirmation
     * was answered; each of the four must be distinct.
     */
    private static final int DIALOG_CONFIRM_CANCEL = 1001;
    private static final int DIALOG_CONFIRM_DELETE = 1002;
    private static final int DIALOG_CONFIRM_DOWNLOAD = 1003;
    private static final int DIALOG_RETRY_DOWNLOAD = 1004;

    /**
     * Handed unchanged to PrepareDownloadsTask in onStorageReady.
     */
    private static final int MAX_IMAGES = -1;

    /**
     * Row container, also used as the Snackbar anchor for the permission rationale; the three
     * bound fields are filled by ButterKnife.bind in onCreate and are null before it.
     */
    @BindView(R.id.container)
    ViewGroup mContainer;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private SettingsAdapter mAdapter;
    private SettingsPresenter mPresenter;
    private String mTitle;

    /**
     * Set both by the writability check in downloadImages and by the permission callback, and only
     * read right after being set, so it reflects the latest check rather than a lasting grant.
     */
    private boolean mStoragePermissionGranted = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        ButterKnife.bind(this);

        // The presenter stores the toggle item's boolean; it is attached here and detached in
        // onDestroy before super, so it must not be used after destruction.
        mPresenter = new SettingsPresenterImpl();
        mPresenter.onAttach(this);

        mAdapter = new SettingsAdapter(this);
        mAdapter.setViewClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        setupActionBar();

        // title
        mTitle = this.getIntent().getStringExtra(Extras.EXTRAS_TITLE);
        if (StringUtils.isEmpty(mTitle)) {
            mTitle = this.getString(R.string.title_downloads);
        }
        setTitle(mTitle);
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDetach();
        super.onDestroy();
    }

    /**
     * Rebuilds the item list on every resume, so the cellular toggle always shows the currently
     * stored value.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initSettings();
    }

    /**
     * Only the storage request is handled. On a grant, the external images directory is created
     * before the download list is prepared; on a denial, the justification text is shown as an
     * error and the flow stops. Super is called for every request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        switch (requestCode){
            case REQUEST_WRITE_STORAGE: {
                mStoragePermissionGranted = PermissionsHelper.wasGranted(grantResults);
                if (mStoragePermissionGranted){
                    // ok        ... create directory for images
                    StorageHelper.createExternalStorageDir(this, Constants.IMAGES_PATH);
                    onStorageReady();
                }
                else {
                    // permission not granted
                    showErrorDialog(this.getString(R.string.permissions_error),
                            this.getString(R.string.write_permission_justification));
                }
            }

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Routes answers from the four confirmation kinds by request code, and only the positive
     * button acts, so a negative or dismissed dialog does nothing. A positive answer on the retry
     * dialog re-runs confirmDownload, which re-reads the free space against the current Transfer
     * totals.
     */
    @Override
    public void onDialogResult(int requestCode, int resultCode, Serializable data) {

        if (DIALOG_CONFIRM_CANCEL == requestCode) {

            if (Dialog.BUTTON_POSITIVE == resultCode) {
                onCancelDownloads();
            }
        }
        else if (DIALOG_CONFIRM_DELETE == requestCode) {

            if (Dialog.BUTTON_POSITIVE == resultCode) {
                onDeleteConfirmed();
            }
        }
        else if (DIALOG_CONFIRM_DOWNLOAD == requestCode) {

            if (Dialog.BUTTON_POSITIVE == resultCode) {
                onDownloadConfirmed();
            }
        }
        else if (DIALOG_RETRY_DOWNLOAD == requestCode) {

            if (Dialog.BUTTON_POSITIVE == resultCode) {
                confirmDownload();
            }
        }

    }

    /**
     * Both row kinds carry their settings key in the R.id.settings_key tag. A click on a row
     * container starts that row's action, while a click on a toggle stores the switch's new
     * checked state under the key.
     */
    @Override
    public void onViewClicked(View view) {

        Timber.d("onViewClicked...");

        if (view.getId() == R.id.container){

            String key = ViewUtils.getStringFromTag(view.getTag(R.id.settings_key));
            if (key.equalsIgnoreCase(SettingsKeys.DOWNLOAD_IMAGES)){
                downloadImages();
            }
            else if (key.equalsIgnoreCase(SettingsKeys.DELETE_SAVED_IMAGES)){
                countLocalImages();
            }
        }
        else if (view.getId() == R.id.toggle){

            String key = ViewUtils.getStringFromTag(view.getTag(R.id.settings_key));
            boolean value = ((SwitchCompat)view).isChecked();
            mPresenter.setBoolean(key, value);
        }
    }

    /**
     * Asks before stopping; choosing the stop button leads through onDialogResult to
     * onCancelDownloads. Reached from downloadImages and deleteSavedImages whenever
     * DownloadService is already running.
     */
    @Override
    public void cancelDownloads() {

        Timber.d("onCancelDownloads...");

        // display confirmation dialog
        Bundle args = new Bundle();
        args.putString(DialogConstants.ARG_TITLE, getString(R.string.status_downloading));
        args.putString(DialogConstants.ARG_MESSAGE, getString(R.string.confirm_cancel_downloads));
        args.putString(DialogConstants.ARG_MESSAGE_2, getString(R.string.confirm_cancel_downloads_2));
        args.putString(DialogConstants.ARG_POSITIVE_TEXT, getString(R.string.button_stop));
        args.putString(DialogConstants.ARG_NEGATIVE_TEXT, getString(R.string.button_cancel));
        args.putBoolean(DialogConstants.ARG_CANCELABLE, true);
        args.putInt(DialogConstants.ARG_REQUEST_CODE, DIALOG_CONFIRM_CANCEL);

        ConfirmDialog dlg = new ConfirmDialog();
        dlg.setArguments(args);
        dlg.show(getSupportFragmentManager(), DownloadsActivity.TAG_CONFIRM_DIALOG);
    }

    /**
     * Stops the running download by broadcasting DownloadService.ACTION_CANCEL rather than calling
     * the service; the intent names no component, so any receiver registered for that action gets
     * it.
     */
    @Override
    public void onCancelDownloads() {

        Timber.d("onCancelDownloads...");

        // send stop signal
        Intent intent = new Intent();
        intent.setAction(DownloadService.ACTION_CANCEL);
        sendBroadcast(intent);
    }

    /**
     * Entry point for the download row; while DownloadService runs, the same row offers to cancel
     * instead. Otherwise it makes sure the image directory is usable, either by checking and
     * requesting external write permission or by creating the internal directory, and continues
     * with onStorageReady once it is.
     */
    @Override
    public void downloadImages() {

        Timber.d("downloadImages...");

        // check service
        if (ServiceHelper.isServiceRunning(this, DownloadService.class)) {
            // cancel downloads
            cancelDownloads();
            return;
        }

        // check storage
        if (useExternalStorage()){

            // check external storage access
            mStoragePermissionGranted = StorageHelper.canWriteExternalStorageDir(this, Constants.IMAGES_PATH);

            // request
            if (!mStoragePermissionGranted) {
                requestStorageWritePermission();
            }
            else {
                // ok
                onStorageReady();
            }
        }
        else {
            // create directory for images if necessary
            boolean result = StorageHelper.createStorageDir(this, Constants.IMAGES_PATH);
            // A creation failure is reported and the flow ends here, before any list is prepared.
            if (!result){
                // error creating directory
                showErrorDialog(this.getString(R.string.storage_error), this.getString(R.string.unable_to_create_storage_directory));
            }
            else {
                onStorageReady();
            }
        }
    }

    /**
     * Counts the files in the image folder on a background task and passes the count and size on
     * to the delete confirmation; with zero files, an error dialog says so instead. A failed count
     * or null result does nothing.
     */
    @Override
    public void countLocalImages() {

        Timber.d("countLocalImages...");

        CountDownloadsTask task = new CountDownloadsTask(getImageFolder());
        task.setListener(new ResultListener() {
            @Override
            public void onResult(boolean success, Object... data) {

                if (success && data != null) {
                    CountDownloadsTask.FileCount count = (CountDownloadsTask.FileCount)data[0];

                    if (count.getCount() > 0) {
                        // Converts bytes to megabytes for the message, e.g. 5,242,880 / 1,048,576
                        // = 5.0.
                        float size = count.getTotalSize() / (float)(1024 * 1024);
                        deleteSavedImages(count.getCount(), size);
                    }
                    else {
                        // display no images message
                        showErrorDialog(getString(R.string.settings_delete_saved_images),
                                getString(R.string.delete_saved_images_local_images_not_found));
                        return;
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * Shows the delete confirmation with the file count and the size in megabytes. Like
     * downloadImages, it first diverts to the cancel prompt while DownloadService is running, so
     * images are not deleted mid-download.
     */
    @Override
    public void deleteSavedImages(int count, float size) {

        Timber.d("deleteSavedImages: %d", count);

        // check service
        if (ServiceHelper.isServiceRunning(this, DownloadService.class)) {
            // cancel downloads
            cancelDownloads();
            return;
        }

        // confirm
        Bundle args = new Bundle();
        args.putString(DialogConstants.ARG_TITLE, getString(R.string.settings_delete_saved_images));
        args.putString(DialogConstants.ARG_MESSAGE, getString(R.string.confirm_delete_saved_images, count, size));
        args.putString(DialogConstants.ARG_MESSAGE_2, getString(R.string.confirm_delete_saved_images_2));
        args.putString(DialogConstants.ARG_POSITIVE_TEXT, getString(R.string.button_ok));
        args.putString(DialogConstants.ARG_NEGATIVE_TEXT, getString(R.string.button_cancel));
        args.putBoolean(DialogConstants.ARG_CANCELABLE, true);
        args.putInt(DialogConstants.ARG_REQUEST_CODE, DIALOG_CONFIRM_DELETE);

        ConfirmDialog dlg = new ConfirmDialog();
        dlg.setArguments(args);
        dlg.show(getSupportFragmentManager(), DownloadsActivity.TAG_CONFIRM_DIALOG);
    }

    /**
     * Runs ClearCacheTask on the image folder after confirmation. Its success flag goes to
     * onDeleteSavedImages, which only reports failures, so a successful delete shows nothing.
     */
    @Override
    public void onDeleteConfirmed() {

        Timber.d("onDeleteConfirmed...");

        ClearCacheTask task = new ClearCacheTask(getImageFolder());
        task.setListener(new ResultListener() {
            @Override
            public void onResult(boolean success, Object... data) {
                onDeleteSavedImages(success);
            }
        });
        task.execute();
    }

    @Override
    public void onDeleteSavedImages(boolean success) {

        Timber.d("onDeleteSavedImages: %b", success);

        if (!success){
            showErrorDialog(getString(R.string.settings_delete_saved_images), getString(R.string.delete_saved_images_error_message));
        }
    }

    /**
     * Last step of the download path: starts DownloadService with ACTION_DOWNLOAD and the app's
     * package name, but only if the Transfer singleton still holds the payload set by
     * onDownloadList.
     */
    @Override
    public void onDownloadConfirmed() {

        Timber.d("onDownloadConfirmed...");

        // verify payload
        if (!Transfer.getInstance().hasPayload()) {
            // should not be possible
            Timber.w("no downloads queued?");
            return;
        }

        // start service
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction(DownloadService.ACTION_DOWNLOAD);
        intent.putExtra(Intent.EXTRA_PACKAGE_NAME, getApplicationContext().getPackageName());
        startService(intent);
    }

    /**
     * Turns the prepared image list into Download entries in the Transfer singleton, then asks for
     * confirmation. Any earlier payload is reset first, so the new list replaces it rather than
     * mixing with it.
     */
    @Override
    public void onDownloadList(ArrayList<EntityImage> downloads) {

        Timber.d("onDownloadList, count: %d", CollectionUtils.size(downloads));

        // verify empty
        if (Transfer.getInstance().hasPayload()){
            Timber.w("downloads already queued?! clearing state...");
            Transfer.getInstance().reset();
        }

        ArrayList<Download> data = new ArrayList<>();

        long totalBytes = 0;
        for (EntityImage image : downloads) {

            // Each entry pairs the path from MediaUtils.getImagePath with the image's size.
            // Entries sized zero or less are still queued but add nothing to the total; e.g. sizes
            // 100, -1 and 300 give three entries and totalBytes 400.
            String filename = MediaUtils.getImagePath(image.getFilename());
            data.add(new Download(filename, image.getSize()));

            // tally
            if (image.getSize() > 0){
                totalBytes = totalBytes + image.getSize();
            }
        }

        // transfer payload and totals
        Transfer.getInstance().setData(data);
        Transfer.getInstance().setTotalBytes(totalBytes);
        // An empty list marks the transfer finished, so confirmDownload shows the complete message
        // instead of a confirmation.
        Transfer.getInstance().setFinished(data.size() == 0);

        // confirm download
        confirmDownload();
    }

    /**
     * Checks in order that work remains, that a payload exists and that DownloadService is not
     * already running, then compares the download size with free space in the storage directory in
     * use. It ends in either a retry dialog or the download confirmation; the retry path leads
     * back here through onDialogResult.
     */
    @Override
    public void confirmDownload() {

        Timber.d("confirmDownload...");

        // check state
        if (Transfer.getInstance().isFinished()){
            // display complete message
            showErrorDialog(this.getString(R.string.status_downloads_complete),
                    getString(R.string.download_images_complete_message));
            return;
        }

        // check payload
        if (!Transfer.getInstance().hasPayload()) {
            // should not be possible
            Timber.w("downloads not processed?");
            return;
        }

        // check service
        if (ServiceHelper.isServiceRunning(this, DownloadService.class)){
            showErrorDialog(this.getString(R.string.status_downloading),
                    getString(R.string.download_images_in_progress_message));
            return;
        }

        // check size and storage
        long downloadSizeB = Transfer.getInstance().getTotalBytes();
        long availableSpaceKB;

        // get available storage
        File storageDir = (useExternalStorage()) ?
                StorageHelper.getExternalStorageDir(this, Constants.IMAGES_PATH) :
                StorageHelper.getStorageDir(this, Constants.IMAGES_PATH);
        availableSpaceKB = StorageHelper.getAvailableStorage(storageDir);

        Timber.d("available space (kb): %d", availableSpaceKB);

        // E.g. 94,371,840 bytes / 1,048,576 = 90 MB, and 102,400 KB / 1024 = 100 MB.
        float downloadSizeMB = downloadSizeB / (float)(1024 * 1024);
        float availableSpaceMB = availableSpaceKB / (float)1024;
        Timber.d("total size: %.2f mb", downloadSizeMB);
        Timber.d("available space: %.2f mb", availableSpaceMB);

        Bundle args;

        // Keeps a 10% margin. With 100 MB free the limit is 90 MB: a 90 MB download passes because
        // the test is strictly greater, while a 95 MB download gets the retry dialog.
        if (downloadSizeMB > (0.9 * availableSpaceMB)){

            // insufficient storage
            String message1 = getString(R.string.download_images_insufficient_storage_message);

            String message2 = getString(R.string.download_images_download_size, downloadSizeMB);
            message2 += "\n";
            message2 += getString(R.string.download_images_available_space, availableSpaceMB);


            // insufficient space - offer option to retry
            args = new Bundle();
            args.putString(DialogConstants.ARG_TITLE, getString(R.string.title_image_download));
            args.putString(DialogConstants.ARG_MESSAGE, message1);
            args.putString(DialogConstants.ARG_MESSAGE_2, message2);
            args.putString(DialogConstants.ARG_POSITIVE_TEXT, getString(R.string.button_retry));
            args.putString(DialogConstants.ARG_NEGATIVE_TEXT, getString(R.string.button_cancel));
            args.putBoolean(DialogConstants.ARG_CANCELABLE, true);
            args.putInt(DialogConstants.ARG_REQUEST_CODE, DIALOG_RETRY_DOWNLOAD);

            ConfirmDialog dlg = new ConfirmDialog();
            dlg.setArguments(args);
            dlg.show(getSupportFragmentManager(), DownloadsActivity.TAG_CONFIRM_DIALOG);
            return;
        }

        // valid storage space available - display confirmation
        int count = Transfer.getInstance().getData().size();
        String message1 = getString(R.string.download_images_confirm_message, count);

        String message2 = getString(R.string.download_images_download_size, downloadSizeMB);
        message2 += "\n";
        message2 += getString(R.string.download_images_available_space, availableSpaceMB);

        // ok to download - display confirmation
        args = new Bundle();
        args.putString(DialogConstants.ARG_TITLE, getString(R.string.title_image_download));
        args.putString(DialogConstants.ARG_MESSAGE, message1);
        args.putString(DialogConstants.ARG_MESSAGE_2, message2);
        args.putString(DialogConstants.ARG_POSITIVE_TEXT, getString(R.string.button_ok));
        args.putString(DialogConstants.ARG_NEGATIVE_TEXT, getString(R.string.button_cancel));
        args.putBoolean(DialogConstants.ARG_CANCELABLE, true);
        args.putInt(DialogConstants.ARG_REQUEST_CODE, DIALOG_CONFIRM_DOWNLOAD);

        ConfirmDialog dlg = new ConfirmDialog();
        dlg.setArguments(args);
        dlg.show(getSupportFragmentManager(), DownloadsActivity.TAG_CONFIRM_DIALOG);
    }

    /**
     * Shows a non-cancelable progress dialog while PrepareDownloadsTask builds the image list for
     * the image folder. The listener dismisses that dialog by its tag and hands the results to
     * onDownloadList as a new ArrayList.
     */
    @Override
    public void onStorageReady() {

        Timber.d("onStorageReady...");

        // prepare downloads
        showProgressDialog(this.getString(R.string.settings_preparing_downloads));

        PrepareDownloadsTask task = new PrepareDownloadsTask(getImageFolder(), MAX_IMAGES);
        task.setListener(new ResultsListener<EntityImage>() {
            @Override
            public void onResults(List<EntityImage> results) {

                // dismiss progress dialog
                DialogHelper.dismissDialog(getSupportFragmentManager(),
                        DownloadsActivity.TAG_PROGRESS_DIALOG);

                // download data
                onDownloadList(new ArrayList<>(results));
            }
        });
        task.execute();
    }

    /**
     * When the system says a rationale is due, an indefinite Snackbar shows the justification, and
     * the request is made only when its button is tapped; otherwise the request is made at once.
     * Either way the answer arrives in onRequestPermissionsResult under REQUEST_WRITE_STORAGE.
     */
    @Override
    public void requestStorageWritePermission() {

        Timber.d("requestStorageWritePermission....");

        // request permission
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            Snackbar sb = SnackbarHelper.make(mContainer, getString(R.string.write_permission_justification), Snackbar.LENGTH_INDEFINITE);
            sb.setAction(getString(R.string.button_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(DownloadsActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_STORAGE);
                }
            });
            sb.show();
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and ticked the 'Don't ask again' checkbox.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        }
    }

    /**
     * Shown under TAG_PROGRESS_DIALOG, the tag onStorageReady uses to dismiss it; since the user
     * cannot cancel it, it stays until that dismissal.
     */
    @Override
    public void showProgressDialog(String message) {

        Timber.d("showProgressDialog: %s", message);

        Bundle args = new Bundle();
        args.putString(DialogConstants.ARG_TITLE, getString(R.string.dialog_please_wait));
        args.putString(DialogConstants.ARG_MESSAGE, message);
        args.putBoolean(DialogConstants.ARG_CANCELABLE, false);

        ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.setArguments(args);
        progressDialog.show(getSupportFragmentManager(), DownloadsActivity.TAG_PROGRESS_DIALOG);
    }

    /**
     * Picks the same external or internal images directory that downloadImages and confirmDownload
     * use, resolved through the context from LucidPlayer rather than this activity.
     */
    private File getImageFolder(){

        if (useExternalStorage()){
            return StorageHelper.getExternalStorageDir(LucidPlayer.getContext(),
                    Constants.IMAGES_PATH);
        }
        else{
            return StorageHelper.getStorageDir(LucidPlayer.getContext(),
                    Constants.IMAGES_PATH);
        }
    }

    /**
     * The keys set here are what onViewClicked reads back from the view tags, so each must match
     * the SettingsKeys checks there.
     */
    private void initSettings() {

        // build model
        List<SettingsItem> settings = new ArrayList<>();

        // download images - button
        ActionItem dataDownload = new ActionItem(getString(R.string.settings_download_images), getString(R.string.settings_download_images_hint));
        dataDownload.setKey(SettingsKeys.DOWNLOAD_IMAGES);

        // download using cellular - toggle
        ToggleItem downloadUsingCellular = new ToggleItem(getString(R.string.settings_download_using_cellular), getString(R.string.settings_download_using_cellular_hint));
        downloadUsingCellular.setKey(SettingsKeys.DOWNLOAD_USING_CELLULAR);
        // Reads the stored cellular preference, defaulting to false when none has been saved;
        // onViewClicked writes it under the same key.
        downloadUsingCellular.setValue(mPresenter.getBoolean(SettingsKeys.DOWNLOAD_USING_CELLULAR, false));

        // delete saved images
        ActionItem deleteData = new ActionItem(getString(R.string.settings_delete_saved_images), getString(R.string.settings_delete_saved_images_hint));
        deleteData.setKey(SettingsKeys.DELETE_SAVED_IMAGES);

        // add settings
        settings.add(dataDownload);
        settings.add(downloadUsingCellular);
        settings.add(deleteData);

        // update
        mAdapter.update(settings);
    }

    /**
     * The toolbar must be installed before getSupportActionBar is read; the up arrow it shows is
     * handled by onSupportNavigateUp as a back press.
     */
    private void setupActionBar() {

        // setup toolbar
        this.setSupportActionBar(mToolbar);

        // setup actionbar
        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
    }

    /**
     * Because this is a resource, the external-or-internal choice can differ per resource
     * configuration; every storage decision in this class reads it anew.
     */
    private boolean useExternalStorage(){
        return this.getResources().getBoolean(R.bool.download_external_storage);
    }

    /**
     * Fragment tags: the progress tag links showProgressDialog to the dismissal in onStorageReady,
     * and all ConfirmDialog instances here share the confirm tag.
     */
    private static final String TAG_PROGRESS_DIALOG = "progress_dialog";
    private static final String TAG_CONFIRM_DIALOG = "confirm_dialog";
    private static final String TAG_ERROR_DIALOG = "error_dialog";
}
