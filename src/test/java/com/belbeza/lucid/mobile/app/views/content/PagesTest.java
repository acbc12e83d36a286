/*
 * Robolectric tests of the app's HTML pages: the intro home page, its content page, and the key
 * pages that the main drawer opens. Links are tested without rendering by calling the WebView
 * client's shouldOverrideUrlLoading with a URL. Each test then checks the boolean it returns and
 * which activity it started, with open from FactSheetTest called for the expected class. A true
 * result means the client took the link over, and false means the WebView loads it in place. An
 * action:startKey link changes the player's selected key for the rest of the test.
 */
package com.belbeza.lucid.mobile.app.views.content;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.Ui;
import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.ui.drawer.ActionDrawerItem;
import com.belbeza.lucid.mobile.app.views.feedback.FeedbackActivity;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.app.views.intro.IntroHomeActivity;
import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;
import com.belbeza.lucid.mobile.app.views.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.belbeza.lucid.mobile.app.ui.FactSheetTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h960dp")
public class PagesTest {

    /**
     * Prefix of asset URLs, as a WebView loads files from the app's assets folder.
     */
    private static final String ASSET = "file:///android_asset/";

    @Test
    public void introHomeLinksOpenItsPagesTheKeysDownloadsAndFeedback() {
        IntroHomeActivity home = intro();
        WebView web = web(home);
        // The home page is loaded from the app's assets.
        assertEquals(ASSET + "intro/home.html", shadowOf(web).getLastLoadedUrl());

        // A link to another intro page is taken over and shown in an IntroContentActivity rather
        // than in the home WebView.
        assertTrue(tap(web, ASSET + "intro/about.html"));
        IntroContentActivity about = open(IntroContentActivity.class);
        WebView page = web(about);
        assertEquals(ASSET + "intro/about.html", shadowOf(page).getLastLoadedUrl());
        // its fact-sheet link (../main/text/oak.htm) opens the entity
        assertTrue(tap(page, ASSET + "main/text/oak.htm"));
        // The fact sheet oak.htm maps to entity id 1, passed in the _item_id extra; -1 would mean
        // the extra is missing.
        assertEquals(1, open(EntityActivity.class).getIntent().getIntExtra("_item_id", -1));

        // action: links name what to open, and downloads and feedback each start their own
        // activity.
        assertTrue(tap(web, "action:downloads"));
        open(DownloadsActivity.class);
        assertTrue(tap(web, "action:feedback"));
        open(FeedbackActivity.class);

        // action:startKey:shrubs starts the named key: MainActivity opens with shrubs selected and
        // initialised, and a WelcomeActivity loads that key's welcome page.
        assertTrue(tap(web, "action:startKey:shrubs"));
        Ui.settle();
        MainActivity shrubs = open(MainActivity.class);
        assertEquals("shrubs", LucidPlayer.getInstance().getSelectedKey().getName());
        assertEquals(ASSET + "shrubs/text/welcome.htm", shadowOf(web(open(WelcomeActivity.class))).getLastLoadedUrl());
        assertTrue(LucidPlayer.getInstance().getPlayerKey().isInit());
        // the drawer of the shrubs key offers only its own pages, about and how-to
        assertEquals(Arrays.asList("howto", "about"), pageItems(shrubs));
        // With no key name given, action:startKey opens the main key.
        assertTrue(tap(web, "action:startKey"));
        Ui.settle();
        open(MainActivity.class);
        assertEquals("main", LucidPlayer.getInstance().getSelectedKey().getName());
    }

    @Test
    public void linksThatNameNothingOpenNothing() {
        IntroHomeActivity home = intro();
        WebView web = web(home);
        // Only the page already shown is left to the WebView (false); each link below returns true
        // even though it opens nothing, so it is not loaded in place either.
        assertFalse(tap(web, ASSET + "intro/home.html"));
        assertTrue(tap(web, ASSET + "intro/missing.html"));
        assertTrue(tap(web, "action:bogus"));
        assertTrue(tap(web, "action:startKey:missing"));
        // a link that no installed app can view
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(tap(web, "nosuch:link"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Ui.settle();
        // getNextStartedActivity is null, so none of the links since the home page started an
        // activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tap(web, ASSET + "intro/about.html");
        WebView page = web(open(IntroContentActivity.class));
        assertFalse(tap(page, ASSET + "main/text/leaf_shape.htm"));  // a sheet of no entity loads in place
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void eachDrawerPageItemOpensThatPageOfTheKey() {
        // Clicks follow the adapter's order, so the collected titles and URLs must come out as
        // glossary, how-to, terms and about.
        MainActivity main = com.belbeza.lucid.mobile.app.ui.FactSheetTest.main();
        ListView drawer = main.findViewById(R.id.left_drawer);
        List<String> pages = pageItems(main);
        assertEquals(Arrays.asList("glossary", "howto", "terms", "about"), pages);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            // Entries that are not page items, such as the status views, are skipped;
            // getChildAt(i) assumes the drawer is unscrolled, so child i is position i.
            if (!(item instanceof ActionDrawerItem) || !pages.contains(((ActionDrawerItem) item).getName())) continue;
            drawer.performItemClick(drawer.getChildAt(i), i, i);
            ContentActivity content = open(ContentActivity.class);
            shown.add(content.getTitle() + " " + shadowOf(web(content)).getLastLoadedUrl());
        }
        assertEquals(Arrays.asList("Glossary " + ASSET + "main/text/glossary.htm", "How to " + ASSET + "main/text/howto.htm",
                "Terms " + ASSET + "main/text/terms.htm", "About " + ASSET + "main/text/about.htm"), shown);
    }

    /** The intro home page as the start chain opens it. */
    private static IntroHomeActivity intro() {
        // An implicit intent carrying the intro action and limited to this package;
        // resolveActivity must pick IntroHomeActivity, which shows that the manifest routes that
        // action there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication().getString(R.string.intro_action_name))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("_on_start", true);
        assertEquals(IntroHomeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // setup runs create, start, post-create, resume and visible, so the page has been
        // requested before the URL is checked.
        IntroHomeActivity home = Robolectric.buildActivity(IntroHomeActivity.class, intent).setup().get();
        Ui.settle();
        return home;
    }

    /** The drawer's page items (about, glossary, how-to, terms), in drawer order. */
    private static List<String> pageItems(MainActivity main) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            // matches needs the whole name to fit the pattern, so only these four exact names are
            // kept and every other action item is left out.
            if (item instanceof ActionDrawerItem && ((ActionDrawerItem) item).getName().matches("about|glossary|howto|terms")) {
                names.add(((ActionDrawerItem) item).getName());
            }
        }
        return names;
    }

    private static WebView web(Activity activity) {
        // The WebView is found under the window's decor view, so this works for any activity that
        // holds one.
        return Ui.find(activity.getWindow().getDecorView(), WebView.class);
    }

    private static boolean tap(WebView web, String url) {
        // Calls the client directly, as a WebView does before following a link; the boolean
        // returned is the client's own answer.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }
}
