/*
 * Drives the app under Robolectric from its launcher activity through each screen it starts, until
 * MainActivity appears or eight screens have passed. launch builds and resumes the activity an
 * intent names, next polls for the intent that follows, and show prints and draws the current
 * screen; StartChainTest reuses all three.
 */
package com.belbeza.lucid.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: launches the manifest's launcher activity and follows the
 * start chain as the settings say, printing each screen (activity, title, visible texts) and saving a PNG of it
 * under target/screens/. On the intro page it follows the "action:startKey" link, as a user's tap would.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Null when the package has no launcher activity, and then the loop never runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        int step = 0;
        // The step cap stops the walk if screens keep starting one another.
        while (intent != null && step < 8) {
            Activity activity = launch(intent);
            show(activity, ++step);
            if (activity instanceof com.belbeza.lucid.mobile.app.ui.MainActivity) break;
            WebView web = Ui.find(activity.getWindow().getDecorView(), WebView.class);
            // Only a WebView with a client set can take the simulated link, since the call goes
            // through that client.
            if (web != null && shadowOf(web).getWebViewClient() != null) {
                System.out.println("    page: " + shadowOf(web).getLastLoadedUrl());
                System.out.println("    tap: action:startKey");
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "action:startKey");
            }
            intent = next(activity);
        }
    }

    static Activity launch(Intent intent) throws ClassNotFoundException {
        // Resolves the intent against the manifest to get the activity class name, then loads that
        // class by name.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup takes the activity through create, start, post-create and resume until it is
        // visible; idling the main looper then runs whatever it posted.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next activity the screen starts, waiting on its timers and background tasks. */
    static Intent next(Activity activity) throws InterruptedException {
        // Up to 200 rounds, each moving the paused main looper's clock on by 100 ms and sleeping
        // 50 ms of real time so background threads can finish, which allows at most 20 s of app
        // time.
        for (int i = 0; i < 200; i++) {
            // getNextStartedActivity removes the intent it returns, so each start is seen only
            // once.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) return started;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return null;
    }

    static void show(Activity activity, int step) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Prefers the support action bar's title when there is one, otherwise the activity's own
        // title.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("Screen " + step + ": " + activity.getClass().getSimpleName() + " \"" + title + "\"");
        for (String text : Ui.texts(root)) System.out.println("    | " + text);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Sized from the decor view, which setup has laid out; at mdpi one dp is one pixel, so the
        // bitmap is 360 by 640.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            for (String text : Ui.texts(window)) System.out.println("    dialog | " + text);
            canvas.drawColor(0x99000000);
            // Centres the dialog: a 300 by 200 window over a 360 by 640 screen is drawn at offset
            // 30, 220.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    saved " + file);
    }

}
