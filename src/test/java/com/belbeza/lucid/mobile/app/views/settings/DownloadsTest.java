/*
 * Drives the downloads, settings and entity screens under Robolectric against an image server run
 * as a separate Java process, checking dialog texts, the download service's notification and the
 * files in the app's image folder. Tests that need the server call startImageServer, which goes
 * through startStub; a daemon thread there appends every line the server prints to the shared
 * synchronized list served, and served(prefix) and served(prefix, count) filter it. stopServer
 * ends that process after each test. The static helpers locate views by their shown text (find,
 * rowOf), click drawer items, rows and dialog buttons, and read the latest MaterialDialog.
 */
package com.belbeza.lucid.mobile.app.views.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.Ui;
import com.belbeza.lucid.mobile.app.service.DownloadService;
import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;
import com.belbeza.lucid.mobile.app.ui.drawer.ActionDrawerItem;
import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J25 settings and image downloads, J26 image sources; the images come from stubs/ImageServer.java. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h960dp")
public class DownloadsTest {

    /**
     * The six images the sample key's entities use; the first test expects this many to be offered
     * and compares each downloaded file against its source.
     */
    static final String[] ENTITY_IMAGES = {"birch_1.png", "maple_1.png", "oak_1.png", "oak_2.png", "pine_1.png", "spruce_1.png"};
    /**
     * Source folder for the image server in the first and last tests, and the reference copies
     * that downloaded files must equal byte for byte.
     */
    static final File SERVED = new File("src/main/assets/main/images");
    /**
     * Synchronized because the reader thread in startStub adds lines while the test thread reads
     * them.
     */
    final List<String> served = Collections.synchronizedList(new ArrayList<String>());
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that start no server, which stopServer checks.
     */
    Process server;

    @After
    public void stopServer() throws InterruptedException {
        // Waits for the process to exit after killing it, so the next test can start a server on
        // the same fixed port.
        if (server != null) server.destroyForcibly().waitFor();
    }

    @Test
    public void drawerOpensSettingsAndDownloadsWhichFetchesEveryEntityImage() throws Exception {
        // The assets root is served, so a request for /images/<name> resolves to a file in SERVED.
        startImageServer("src/main/assets/main");
        MainActivity main = Ui.startMain().get();
        drawer(main, "downloads");
        // The downloads item starts DownloadsActivity directly, while the settings item starts its
        // screen for a result.
        assertEquals(DownloadsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawer(main, "settings");
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Robolectric only records started intents, so each screen is built from the intent its
        // predecessor recorded.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        tap(settings, "Download images");
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();

        // the machine's network counts as cellular: allow it, and the choice is kept
        Ui.find(downloads.findViewById(R.id.recycler_view), SwitchCompat.class).performClick();
        // A fresh instance reading the switch shows the choice was stored rather than kept only in
        // the old screen's view.
        downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        assertTrue(Ui.find(downloads.findViewById(R.id.recycler_view), SwitchCompat.class).isChecked());

        tap(downloads, "Download images");
        // The saved folder is empty at this point, so all six ENTITY_IMAGES are offered.
        dialog("Download 6 images?");
        press(DialogAction.POSITIVE);
        // runService does the service's work before returning, so the notification is final when
        // read.
        runService();
        assertEquals("Downloads complete: 6 downloaded, 0 failed", notification());
        for (String name : ENTITY_IMAGES) {
            assertArrayEquals(name, Files.readAllBytes(new File(SERVED, name).toPath()), Files.readAllBytes(new File(saved(), name).toPath()));
        }
    }

    @Test
    public void downloadQueuesOnlyMissingOrWrongSizedImagesAndDeleteRemovesThemAll() throws Exception {
        // No server is started here; the one download that gets offered is refused, so nothing is
        // fetched.
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        tap(downloads, "Delete saved images");  // a fresh install has no images folder yet
        dialog("There are no saved images.");
        for (String name : ENTITY_IMAGES) copy(name);
        // Ten zero bytes give oak_2.png the wrong size, so it alone is offered ("1 images"), and
        // the assertion that follows shows the bad file is removed once the dialog opens, before
        // any answer.
        Files.write(new File(saved(), "oak_2.png").toPath(), new byte[10]);
        tap(downloads, "Download images");
        dialog("Download 1 images?");
        assertFalse(new File(saved(), "oak_2.png").exists());
        press(DialogAction.NEGATIVE);
        // With the correct copy back, nothing is missing or wrong-sized, so the screen offers no
        // download.
        copy("oak_2.png");
        tap(downloads, "Download images");
        dialog("All images have been downloaded.");
        press(DialogAction.POSITIVE);

        tap(downloads, "Delete saved images");
        // The six sample images together round to 0.0 MB in the dialog's one-decimal figure.
        dialog("Delete 6 saved images (0.0 MB)?");
        press(DialogAction.POSITIVE);
        // Deletion finishes in the background, so this polls for at most 20 rounds until the
        // folder is gone.
        for (int i = 0; i < 20 && saved().exists(); i++) Ui.settle();
        assertFalse(saved().exists());
        Thread.sleep(2000); // the delete task takes at least 2 s
        tap(downloads, "Delete saved images");
        dialog("There are no saved images.");
    }

    @Test
    public void failedDownloadIsRetriedThreeTimesThenReported() throws Exception {
        // a server that lacks pine_1.png
        File images = new File(app.getCacheDir(), "server/images");
        images.mkdirs();
        for (String name : ENTITY_IMAGES) {
            if (!name.equals("pine_1.png")) Files.copy(new File(SERVED, name).toPath(), new File(images, name).toPath());
        }
        // images.getParent() is the server folder, so /images/<name> maps to the five copied files
        // and pine_1.png answers 404.
        startImageServer(images.getParent());
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        // Allows the cellular network, as in the first test, so the download is not held back.
        Ui.find(downloads.findViewById(R.id.recycler_view), SwitchCompat.class).performClick();
        tap(downloads, "Download images");
        press(DialogAction.POSITIVE);
        runService();
        assertEquals("Downloads complete: 5 downloaded, 1 failed", notification());
        // Four 404 lines are one attempt plus three retries; served(prefix, 4) waits because the
        // server logs only after answering.
        assertEquals(Collections.nCopies(4, "GET /images/pine_1.png 404"), served("pine", 4));
        assertFalse(new File(saved(), "pine_1.png").exists());
    }

    @Test
    public void withoutWifiOrCellularDownloadsWaitAndTheScreenCancelsThem() throws Exception {
        // Cellular stays disallowed and no server runs, so the service cannot proceed and pauses.
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        tap(downloads, "Download images");
        press(DialogAction.POSITIVE);
        // as the system starts it: onHandleIntent runs on the service's own worker thread
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The service runs on its own thread here, so the test polls the notification instead of
        // reading it at once.
        waitFor("Downloads paused");
        assertEquals("Downloads paused: Waiting for network…", notification());
        assertEquals("Cancel", latestNotification().actions[0].title.toString());

        // Robolectric keeps no list of running services: show it the one running now
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, DownloadService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(info));
        // With the service listed as running, the same row asks to stop instead of offering a
        // download.
        tap(downloads, "Download images");
        dialog("Stop downloading images?");
        press(DialogAction.POSITIVE);
        waitFor("Downloads cancelled");
        assertEquals("Downloads cancelled: 0 downloaded, 0 failed", notification());
        // Passes when the folder is absent or empty.
        assertFalse(saved().exists() && saved().list().length > 0);
    }

    @Test
    public void imageMissingFromTheAssetsShowsTheSavedCopyElseTheServersImage() throws Exception {
        startImageServer("src/main/assets/main");
        // ImageLoader keeps the storage folder of the first Application that loaded it; each test has its own
        ReflectionHelpers.setStaticField(ImageLoader.class, "imageFolder",
                ReflectionHelpers.callStaticMethod(ImageLoader.class, "getImageFolder"));
        // Maple has a saved copy and Oak has none, so only Oak's two images should be requested
        // from the server.
        copy("maple_1.png");
        MainActivity main = Ui.startMain().get();
        main.findViewById(R.id.page_entities).performClick();
        Ui.settle();
        assertNotNull(gallery(main, "Maple").getDrawable());
        assertNotNull(gallery(main, "Oak").getDrawable());
        // the two load in parallel
        assertEquals(new HashSet<>(Arrays.asList("GET /images/oak_1.png 200", "GET /images/oak_2.png 200")),
                new HashSet<>(served("oak", 2)));
        // The saved copy is used, so the server logs no request for maple.
        assertEquals(Collections.emptyList(), served("maple"));
    }

    /** The first gallery image of the entity's fact sheet, opened from its row in the remaining list. */
    ImageView gallery(MainActivity main, String name) {
        // rowOf climbs from the name's text to its list row, whose click records the entity
        // screen's intent.
        rowOf(main.getWindow().getDecorView(), name).performClick();
        Activity entity = Robolectric.buildActivity(EntityActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 5; i++) Ui.settle();
        return Ui.find(entity.findViewById(R.id.gallery_container), ImageView.class);
    }

    File saved() {
        // The folder that downloads write to and deletion removes; copy() and the assertions work
        // on it.
        return new File(app.getFilesDir(), "images/images");
    }

    void copy(String name) throws Exception {
        // Created first because a fresh install has no such folder.
        saved().mkdirs();
        // REPLACE_EXISTING lets a correct copy overwrite a damaged file of the same name.
        Files.copy(new File(SERVED, name).toPath(), new File(saved(), name).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    void runService() {
        // Builds the service from the intent the screen started and calls handleIntent on the test
        // thread, so the work ends before this returns.
        Robolectric.buildIntentService(DownloadService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
    }

    Notification latestNotification() {
        // Reads the notification posted with id 1; every status check in these tests goes through
        // it.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    void waitFor(String title) throws InterruptedException {
        // Waits at most 50 × 100 ms = 5 s and returns quietly on timeout, leaving the following
        // assertion to show the actual text.
        for (int i = 0; i < 50 && !notification().startsWith(title); i++) Thread.sleep(100);
    }

    String notification() {
        Notification n = latestNotification();
        // An empty string instead of null lets waitFor call startsWith before anything is posted.
        if (n == null) return "";
        // Formatted as title, colon, text, e.g. "Downloads complete: 6 downloaded, 0 failed".
        return shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText();
    }

    /** The server's lines for the images, once it has logged count of them (it logs after answering). */
    List<String> served(String prefix, int count) throws InterruptedException {
        // Same 5 s bound; if fewer lines arrive, the shorter list is returned and the caller's
        // comparison fails.
        for (int i = 0; i < 50 && served(prefix).size() < count; i++) Thread.sleep(100);
        return served(prefix);
    }

    List<String> served(String prefix) {
        List<String> lines = new ArrayList<>();
        // Copying first takes a snapshot through the synchronized list's toArray, so lines added
        // meanwhile cannot disturb the loop; a prefix such as "pine" matches "GET
        // /images/pine_1.png 404".
        for (String line : new ArrayList<>(served)) if (line.startsWith("GET /images/" + prefix)) lines.add(line);
        return lines;
    }

    /** Checks that the latest dialog shows the text. */
    static void dialog(String text) {
        List<String> texts = Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The failure message lists every text the dialog shows.
        assertTrue(texts.toString(), texts.contains(text));
    }

    static void press(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        Ui.settle();
    }

    static void tap(Activity activity, String text) {
        rowOf(activity.getWindow().getDecorView(), text).performClick();
        Ui.settle();
    }

    /** The list row that shows the text. */
    public static View rowOf(View root, String text) {
        // Walks up from the matching text view and returns the first ancestor that is a direct
        // child of a RecyclerView; if find returns null the loop never runs.
        for (View v = find(root, text); v != null; v = (View) v.getParent()) {
            if (v.getParent() instanceof RecyclerView) return v;
        }
        // fail throws, so the null return only satisfies the compiler.
        fail(text + " not in " + Ui.texts(root));
        return null;
    }

    static View find(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too; the search
        // is depth-first and returns the first match in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void drawer(Activity main, String name) {
        ListView list = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only ActionDrawerItem entries are compared by name; other adapter items are skipped.
            if (item instanceof ActionDrawerItem && name.equals(((ActionDrawerItem) item).getName())) {
                // Passes a real row view from the adapter, with i as both position and id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        fail(name);
    }

    /** The stand-in image server on the port remote_path_prefix names, serving the folder. */
    void startImageServer(String folder) throws Exception {
        // The port comes from the configured remote path prefix, so the app's image URLs reach
        // this server.
        int port = URI.create(LucidPlayerConfig.remotePathPrefix()).getPort();
        // The java launcher runs the server's source file directly, with the folder and port as
        // its arguments.
        server = startStub(served, "stubs/ImageServer.java", folder, String.valueOf(port));
    }

    /** Starts a stand-in server with its README command line; what it prints after its first line goes to out. */
    public static Process startStub(final List<String> out, String... args) throws Exception {
        List<String> command = new ArrayList<>();
        // Starts the child with the same Java installation that runs the tests.
        command.add(System.getProperty("java.home") + "/bin/java");
        Collections.addAll(command, args);
        // Error output is merged into standard output, so a startup error surfaces in the
        // first-line check.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = reader.readLine();
        // Blocks until the server's first line, so no request is sent before it is serving;
        // otherwise the message shows what it printed instead.
        assertTrue(line, line != null && line.startsWith("serving"));
        // Reads the remaining output until the stream ends; the exception raised when the process
        // is killed just ends the thread.
        Thread thread = new Thread(() -> {
            try {
                for (String l; (l = reader.readLine()) != null; ) out.add(l);
            } catch (Exception ignored) {
            }
        });
        // A daemon thread cannot keep the test JVM alive.
        thread.setDaemon(true);
        thread.start();
        return process;
    }
}
