/*
 * Walks the real start chain step by step with AppStart's helpers, checking each screen's class
 * and performing the user action that leads on: the launcher opens InitActivity, then the splash;
 * a click opens the intro, and the startKey link opens MainActivity. It then checks the loaded key
 * and the texts on the main screen.
 */
package com.belbeza.lucid.mobile;

import android.app.Activity;
import android.webkit.WebView;

import com.belbeza.lucid.mobile.app.ui.InitActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.ui.SplashScreenActivity;
import com.belbeza.lucid.mobile.app.views.intro.IntroHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h960dp")
public class StartChainTest {

    @Test
    public void launcherLeadsThroughSplashAndIntroToTheMainScreenWithTheSampleKey() throws Exception {
        Activity init = AppStart.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        assertTrue(init instanceof InitActivity);

        // next returns null when no activity starts within its polling window.
        Activity splash = AppStart.launch(AppStart.next(init));
        assertTrue(splash instanceof SplashScreenActivity);
        // Clicks the splash image view, as a user would, before waiting for the next screen.
        splash.findViewById(R.id.image).performClick();

        Activity intro = AppStart.launch(AppStart.next(splash));
        assertTrue(intro instanceof IntroHomeActivity);
        WebView web = Ui.find(intro.getWindow().getDecorView(), WebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "action:startKey");

        Activity main = AppStart.launch(AppStart.next(intro));
        assertTrue(main instanceof MainActivity);
        Ui.settle();
        assertEquals("main", LucidPlayer.getInstance().getSelectedKey().getName());
        assertTrue(LucidPlayer.getInstance().getPlayerKey().isInit());
        // texts.toString() is the failure message, so a miss shows every text found; containsAll
        // ignores order and extra texts.
        List<String> texts = Ui.texts(main.getWindow().getDecorView());
        // the three pages: no selections yet, the top-level available features, and every entity remaining
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("No features selected", "Fruit", "Height", "Leaves",
                "Oak", "Maple", "Pine", "Birch", "Spruce", "Yew", "Broadleaves", "Conifers")));
    }
}
