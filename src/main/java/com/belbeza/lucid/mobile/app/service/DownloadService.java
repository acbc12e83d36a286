/*
 * Downloads a list of image paths handed over through the Transfer singleton, saves each response
 * under the images folder and keeps one progress notification up to date. onHandleIntent calls
 * download, which starts one producer thread and one consumer thread per processor once a network
 * allowed by the cellular preference is up. It then polls every 300 ms until every item has
 * succeeded or failed for good, or the user has cancelled. The producer feeds a bounded queue from
 * the main list and then from the retry list, consumers fetch and save each item, and the
 * synchronized success and failure callbacks update the shared counters. Network broadcasts and
 * preference changes call checkConnectivity, which pauses or resumes the producer, and a POISON
 * item in the queue stops the consumers.
 */
package com.belbeza.lucid.mobile.app.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.helpers.ConnectivityHelper;
import com.belbeza.lucid.mobile.app.helpers.PreferencesHelper;
import com.belbeza.lucid.mobile.app.helpers.StorageHelper;
import com.belbeza.lucid.mobile.app.service.model.Download;
import com.belbeza.lucid.mobile.app.service.util.Transfer;
import com.belbeza.lucid.mobile.app.utils.ImageUtils;
import com.belbeza.lucid.mobile.app.utils.TimeUtils;
import com.belbeza.lucid.mobile.core.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * An {@link IntentService} subclass that downloads the queued images on a
 * pool of worker threads and reports progress in a notification.
 */
public class DownloadService extends IntentService {   
    private static final boolean DEBUG = false;

    private static final String LOG_TAG = "DownloadService";
    /**
     * Sentinel that consumers compare by reference, so no real download can be mistaken for it.
     */
    private static final Download POISON = new Download("", -1);
    private static final String DEFAULT_CHANNEL_PREFIX =
            "lucidmobile.service.notifications";
    private static final String DEFAULT_CHANNEL_SUFFIX = ".channel_downloads";

    public static final String ACTION_DOWNLOAD =
            "lucidmobile.service.download.action.DOWNLOAD";
    public static final String ACTION_CANCEL =
            "lucidmobile.service.download.action.CANCEL";

    private static final String KEY_USE_CELLULAR_DOWNLOAD = "_download_using_cellular";

    /**
     * Poll interval for the wait loop in download, and for the producer while paused or when no
     * item is ready.
     */
    private static final int SLEEP_MILLIS = 300;
    /**
     * Capacity of the hand-off queue; the producer blocks in put once ten items are waiting for a
     * consumer.
     */
    private static final int MAX_QUEUE = 10;
    /**
     * A failed item is requeued while its retry count is below this; nextDownload raises the count
     * each time it takes the item from the retry list.
     */
    private static final int MAX_RETRIES = 3;
    private static final int NOTIFICATION_DOWNLOAD = 1;

    /**
     * Request code for the cancel PendingIntent that is offered while the downloads wait for a
     * network.
     */
    private static final int REQUEST_CANCEL = 2001;

    private NetworkChangeReceiver mNetworkReceiver;
    private BroadcastReceiver mCancelReceiver;
    private ExecutorService mProducerPool;
    private ExecutorService mConsumerPool;
    private BlockingQueue<Download> mDownloadQueue;
    private PreferenceListener mPreferenceListener;
    private String mPackageName;
    private List<Download> mDownloadList;
    private List<Download> mRetryList;
    private long mTotalBytes;
    private long mDownloadedBytes;
    private long mStartTime;
    /**
     * Index of the next item of mDownloadList not yet given to the producer; it changes only
     * inside the synchronized nextDownload.
     */
    private int mPosition;
    private int mSuccessCount;
    private int mFailureCount;
    /**
     * Finished count shown in the last downloading notification; it is -1 after a reset, so the
     * first such notification is always posted.
     */
    private int mLastProgress;
    private boolean mStarted;
    private boolean mPaused;
    private boolean mFinished;
    private boolean mCancelled;

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    public DownloadService() {
        super(LOG_TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkReceiver, filter);
        }

        if (mCancelReceiver == null) {
            // Only sets the flag; the wait loop and the producer see it through isFinished, which
            // returns true as soon as it is set.
            mCancelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null &&
                            intent.getAction().equals(ACTION_CANCEL)) {
                        Timber.d("cancelling downloads...");
                        mCancelled = true;
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_CANCEL);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            registerReceiver(mCancelReceiver, filter);
        }

        if (mPreferenceListener == null) {
            mPreferenceListener = new PreferenceListener();
            // Turning the cellular preference on or off rechecks the network, which may start,
            // pause or resume the batch.
            PreferencesHelper.instance().registerListener(
                    KEY_USE_CELLULAR_DOWNLOAD,
                    mPreferenceListener);
        }
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy...");
        super.onDestroy();
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
        }
        if (mCancelReceiver != null) {
            unregisterReceiver(mCancelReceiver);
        }
        if (mPreferenceListener != null) {
            PreferencesHelper.instance().unregisterListener(mPreferenceListener);
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The download list itself comes from Transfer, not from intent extras.
        if (intent != null && intent.getAction().equals(ACTION_DOWNLOAD)) {

            Transfer transfer = Transfer.getInstance();
            if (!transfer.hasPayload()) {
                Timber.w("download data not found...");
                return;
            }

            // When the caller sends a package name, it becomes the notification channel prefix in
            // getNotificationChannelId.
            mPackageName = intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
            }

            // Blocks this IntentService worker thread until the batch ends, so later intents wait
            // their turn.
            download();
        }
    }

    private void download() {
        Timber.d("download...");
        Transfer transfer = Transfer.getInstance();
        // Taken as a new list, which onFinished clears at the end of the batch.
        mDownloadList = new ArrayList<>(transfer.getData());
        mRetryList = new ArrayList<>();
        mTotalBytes = transfer.getTotalBytes();

        try {
            resetState();
            // Starts the threads at once when a suitable network is up; otherwise it only marks
            // the batch paused, and a later network or preference change starts it.
            checkConnectivity();

            // With an empty list isFinished is already true (0 >= 0), so the loop is skipped.
            while (!isFinished()) {
                sleep(SLEEP_MILLIS);
            }

            onFinished();

        } catch (InterruptedException e) {
            Timber.e(e);
        } finally {
            // In finally, so the Transfer payload is reset after every batch, whether it ends
            // normally or by interruption.
            Transfer.getInstance().reset();
        }
    }

    /**
     * Must run before checkConnectivity, because mStarted decides there between starting and
     * resuming.
     */
    private void resetState() {
        mPosition = 0;
        mSuccessCount = 0;
        mFailureCount = 0;
        mStartTime = -1;
        mDownloadedBytes = 0;
        mLastProgress = -1;
        mStarted = false;
        mPaused = false;
        mFinished = false;
        mCancelled = false;
    }

    private void startDownloads() {
        Timber.d("startDownloads...");
        try {
            mPaused = false;
            mStarted = true;
            mStartTime = TimeUtils.getCurrentTime();

            // Each batch gets a new queue and new pools; consumer indexes serve only the log
            // messages.
            mDownloadQueue = new ArrayBlockingQueue<>(MAX_QUEUE);
            mProducerPool =
                    Executors.newSingleThreadExecutor(new DownloadThreadFactory());
            // A single producer keeps the order set by nextDownload: new items first in list
            // order, then retries.
            mProducerPool.submit(new DownloadProducer(0, mDownloadQueue));

            // One consumer per available processor, e.g. four on a four-core device, all taking
            // from the same queue.
            int processors = Runtime.getRuntime().availableProcessors();
            mConsumerPool = Executors.newFixedThreadPool(processors,
                    new DownloadThreadFactory());
            for (int i = 0; i < processors; i++) {
                mConsumerPool.submit(new DownloadConsumer(i, mDownloadQueue));
            }

        } finally {
            // Posted in finally, so the notification is updated even if creating the pools throws.
            postProgressNotification();
        }
    }

    private void pauseDownloads() {
        Timber.d("pauseDownloads...");
        try {
            // Only the producer reads this flag; consumers already holding an item keep
            // downloading it.
            mPaused = true;
        } finally {
            postProgressNotification();
        }
    }

    private void resumeDownloads() {
        Timber.d("resumeDownloads...");
        try {
            mPaused = false;
        } finally {
            postProgressNotification();
        }
    }

    /**
     * shutdown accepts no new tasks but lets the running producer and consumers go on, so after a
     * cancel the producer still puts POISON, and consumers download any items queued before it.
     */
    public void onFinished() {
        Timber.d("onFinished...");
        try {
            mDownloadList.clear();
            mRetryList.clear();
            if (mProducerPool != null) {
                mProducerPool.shutdown();
            }
            if (mConsumerPool != null) {
                mConsumerPool.shutdown();
            }
        } finally {
            postProgressNotification();
        }
    }

    private void checkConnectivity() {
        Timber.d("checkConnectivity...");

        final boolean connected;
        // With the cellular preference on, any network counts; with it off, only Wi-Fi does.
        if (useCellularNetwork()) {
            connected = ConnectivityHelper.instance().isNetworkAvailable();
        } else {
            connected = ConnectivityHelper.instance().isWifiConnected();
        }

        if (connected) {
            if (!mStarted) {
                startDownloads();
            } else {
                mPaused = true;
                resumeDownloads();
            }
        } else {
            // Only an unfinished batch is paused, so losing the network after the last item keeps
            // the finished notification.
            if (!isFinished()) {
                pauseDownloads();
            }
        }
    }

    private Download getItemAt(int position) {
        if (position >= 0 && position < mDownloadList.size()) {
            return mDownloadList.get(position);
        }
        return null;
    }

    private int getItemCount() {
        return mDownloadList != null ? mDownloadList.size() : 0;
    }

    /**
     * Ends on cancel, or once successes plus final failures reach the list size, e.g. 4 successes
     * and 1 failure out of 5 items give 5 >= 5; items waiting in mRetryList are not counted, so
     * the batch goes on while any remain.
     */
    private boolean isFinished() {
        if (mCancelled) {
            return true;
        }

        int totalDownloads = mSuccessCount + mFailureCount;

        if (totalDownloads >= getItemCount()) {
            return true;
        }

        return false;
    }

    private boolean isPaused() {
        return mPaused;
    }

    /**
     * Synchronized with the callbacks that change mRetryList from consumer threads. A null result
     * means nothing is ready yet; the producer sleeps and asks again, since a running download may
     * still fail and be requeued.
     */
    private synchronized Download nextDownload() {
        if (mPosition < getItemCount()) {
            Download target = getItemAt(mPosition++);
            Timber.d("next: %s", target.getPath());
            return target;
        } else if (mRetryList.size() > 0) {
            // Counted before the attempt, so the count equals the retries already started for this
            // item.
            Download target = mRetryList.remove(0);
            target.incrementRetryCount();
            Timber.d("retry: %s", target.getPath());
            return target;
        }

        return null;
    }

    /**
     * Called from consumer threads; synchronized so the counters and byte total stay consistent
     * with the other synchronized methods.
     */
    public synchronized void onDownloadSuccess(Download d, int downloadedBytes) {
        Timber.d("onDownloadSuccess: %s, bytes: %d", d.getPath(), downloadedBytes);
        try {
            mSuccessCount++;
            mDownloadedBytes += downloadedBytes;
        } finally {
            postProgressNotification();
        }
    }

    public synchronized void onDownloadFailed(Download d) {
        Timber.w("onDownloadFailed: %s", d.getPath());
        try {
            // With MAX_RETRIES at 3, an item whose count is 2 is requeued and taken again with
            // count 3; if that attempt fails too, it becomes a final failure.
            if (d.getRetryCount() < MAX_RETRIES) {
                mRetryList.add(d);
            } else {
                mFailureCount++;
            }
        } finally {
            postProgressNotification();
        }
    }

    /**
     * With no package name, the id is "lucidmobile.service.notifications.channel_downloads".
     */
    private String getNotificationChannelId() {
        final String prefix;
        if (mPackageName != null) {
            prefix = mPackageName;
        } else {
            prefix = DEFAULT_CHANNEL_PREFIX;
        }

        return prefix + DEFAULT_CHANNEL_SUFFIX;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelId = getNotificationChannelId();
            final int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationManager mgr =
                    getSystemService(NotificationManager.class);

            NotificationChannel channel =
                    mgr.getNotificationChannel(channelId);
            if (channel != null) {
                mgr.deleteNotificationChannel(channelId);
            }

            channel = new NotificationChannel(
                    channelId,
                    "BaseImage Downloads",
                    importance);

            channel.setDescription("BaseImage download progress");
            // A silent channel without lights or vibration, since the notification is reposted as
            // progress changes.
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.enableVibration(false);

            mgr.createNotificationChannel(channel);
        }
    }

    private void postProgressNotification() {
        Timber.d("postProgressNotification...");

        final int total = getItemCount();
        // Counts successes and final failures together; it drives both the progress bar and the
        // percentage.
        final int finished = mSuccessCount + mFailureCount;
        Timber.d("status, total: %d, downloads: %d, failures: %d",
                total,
                mSuccessCount,
                mFailureCount);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(LucidPlayer.getContext(),
                        getNotificationChannelId())
                        .setSmallIcon(R.drawable.ic_file_download_white_24dp)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setCategory(NotificationCompat.CATEGORY_PROGRESS);

        if (isFinished()) {
            // A finished or cancelled batch removes the bar by setting both max and progress to
            // zero.
            builder.setProgress(0, 0, false);
        } else {
            builder.setProgress(total, finished, false);
        }

        if (isFinished()) {

            builder.setContentTitle(mCancelled ?
                    getString(R.string.status_downloads_cancelled)
                    :
                    getString(R.string.status_downloads_complete));

            builder.setContentText(
                    getString(R.string.notification_download_result,
                            mSuccessCount,
                            mFailureCount));

        } else if (isPaused()) {

            // While paused, the only action offered is cancel, which broadcasts ACTION_CANCEL to
            // mCancelReceiver.
            Intent intent = new Intent(ACTION_CANCEL);
            PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(this,
                            REQUEST_CANCEL,
                            intent,
                            0);

            builder.setContentTitle(
                    getString(R.string.status_downloads_paused));

            builder.setContentText(
                    getString(R.string.notification_waiting_for_network));

            builder.addAction(R.drawable.ic_stop_white_24dp,
                    getString(R.string.button_cancel),
                    pendingIntent);

        } else {

            // skip re-posting while the finished count hasn't changed
            if (mLastProgress == finished) {
                return;
            }

            mLastProgress = finished;

            // e.g. 3 finished of 8 gives 0.375 * 100 = 37.5, cut to 37.
            int percent = (int)(((float) finished / total) * 100);
            String timeLeft = calculateRemainingTime();
            builder.setContentTitle(getString(R.string.status_downloading));
            builder.setContentText(
                    getString(R.string.notification_time_remaining,
                            timeLeft,
                            percent));
        }

        NotificationManager mgr = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);

        // The id is the same each time, so every post replaces the last one.
        mgr.notify(NOTIFICATION_DOWNLOAD, builder.build());
    }

    /**
     * Scales elapsed time by the share of bytes done: with 10,000 elapsed and 2,000,000 of
     * 8,000,000 bytes done, the estimate is 40,000, leaving 30,000 in TimeUtils.getCurrentTime
     * units. Before the first success no rate is known, so it returns an empty string.
     */
    private String calculateRemainingTime() {
        if (mSuccessCount > 0) {
            long elapsedTime = TimeUtils.getCurrentTime() - mStartTime;
            // projected total time from the bytes downloaded so far
            float estimatedTime = (float) elapsedTime / mDownloadedBytes * mTotalBytes;
            return TimeUtils.getTimeLeft(getResources(),
                    ((long) estimatedTime) - elapsedTime);
        }

        return "";
    }

    private boolean useExternalStorage() {
        // A boolean resource picks the storage, not a user preference.
        return getResources().getBoolean(R.bool.download_external_storage);
    }

    private boolean useCellularNetwork() {
        // Defaults to false, so without the preference downloads wait for Wi-Fi.
        return PreferencesHelper.instance().getBoolean(
                KEY_USE_CELLULAR_DOWNLOAD,
                false);
    }

    /**
     * Runs on a consumer thread and blocks for the request. An HTTP error code, or an IOException
     * from the call or from writing the file, is reported through onDownloadFailed, which may
     * requeue the item.
     */
    private void downloadFile(Download d) {
        Timber.d("downloadFile: %s", d.getPath());

        Request request = new Request.Builder()
                .url(ImageUtils.getRemotePath(d.getPath()))
                .build();

        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // The item path is resolved under the images folder, so a nested path becomes
                // subfolders that saveImageToFile creates.
                File file = new File(getImageFolder(), d.getPath());
                // The whole body is read into memory before anything is written.
                int downloadedBytes = saveImageToFile(file, response.body().bytes());
                onDownloadSuccess(d, downloadedBytes);
            } else {
                Timber.e("Failure: %s, code: %d",
                        response.request().url(),
                        response.code());
                response.close();
                onDownloadFailed(d);
            }
        } catch (IOException e) {
            Timber.e(e, "Exception: %s", e.getMessage());
            onDownloadFailed(d);
        }
    }

    private File getImageFolder() {
        if (useExternalStorage()) {
            return StorageHelper.getExternalStorageDir(LucidPlayer.getContext(),
                    Constants.IMAGES_PATH);
        } else {
            return StorageHelper.getStorageDir(LucidPlayer.getContext(),
                    Constants.IMAGES_PATH);
        }
    }

    /**
     * Rethrows write errors so downloadFile reports the item as failed, and closes the stream in
     * every case. The returned length feeds the remaining-time estimate.
     */
    private int saveImageToFile(File file, byte[] bytes) throws IOException {
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(bytes);
            return bytes.length;
        } catch (IOException e) {
            Timber.e(e, "Error writing image: %s", e.getMessage());
            throw e;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    private void sleep(long sleepMillis) throws InterruptedException {
        Thread.sleep(sleepMillis);
    }

    private class DownloadConsumer implements Runnable {
        private final int id;
        private final BlockingQueue<Download> queue;

        public DownloadConsumer(int id, BlockingQueue<Download> queue) {
            this.id = id;
            this.queue = queue;
        }

        @Override
        public void run() {
            try {
                Download next;
                // take blocks, so an idle consumer waits without spinning while the producer is
                // paused.
                while ((next = queue.take()) != POISON) {
                    Timber.d("consumer[%d] next: %s", id, next.getPath());
                    downloadFile(next);
                }

                // put the poison back so the other consumers stop too
                queue.add(POISON);

                Timber.d("consumer[%d] terminating...", id);

            } catch (InterruptedException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Loops until isFinished, idling while paused, and ends by putting the single POISON.
     */
    private class DownloadProducer implements Runnable {
        private final int id;
        private final BlockingQueue<Download> queue;

        public DownloadProducer(int id, BlockingQueue<Download> queue) {
            this.id = id;
            this.queue = queue;
        }

        @Override
        public void run() {
            try {
                while (!isFinished()) {
                    if (isPaused()) {
                        sleep(SLEEP_MILLIS);
                    } else  {
                        Download next = nextDownload();
                        if (next != null) {
                            Timber.d("producing: %s", next.getPath());
                            // put blocks at MAX_QUEUE items, which limits how far the producer
                            // runs ahead of the consumers.
                            queue.put(next);
                        } else {
                            sleep(SLEEP_MILLIS);
                        }
                    }
                }

                queue.put(POISON);

            } catch (InterruptedException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Rechecks the network on each connectivity broadcast, which may start, pause or resume the
     * batch.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null &&
                    intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                checkConnectivity();
            }
        }
    }

    private class PreferenceListener implements PreferencesHelper.Listener {

        @Override
        public void onPreferenceChanged(String key) {
            if (KEY_USE_CELLULAR_DOWNLOAD.equals(key)) {
                checkConnectivity();
            }
        }
    }

    private class DownloadThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread result = new Thread(r);
            // Every download thread gets the highest Java thread priority.
            result.setPriority(Thread.MAX_PRIORITY);
            return result;
        }
    }
}
