/*
 * Robolectric tests for the entity, feature and state sheets. Each test starts a screen as the app
 * would, either by taking the intent the main screen started and building it through open, or by
 * building a pager or deep-link activity from a hand-made intent. It then checks the action bar
 * title, the WebView URL and the rows shown. main clears pending starts first, so open sees only
 * the start the test caused. The test data ids used here are Oak 1, Maple 2, Pine 3 and Yew 6.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.Ui;
import com.belbeza.lucid.mobile.app.views.factsheet.FactsheetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h960dp")
public class FactSheetTest {

    /**
     * Every sheet page is loaded from this asset folder, so an expected URL is this prefix plus
     * the page file name.
     */
    private static final String TEXT = "file:///android_asset/main/text/";

    @Test
    public void remainingRowOpensTheFactSheetAndItsLinkOpensTheLinkedEntity() {
        MainActivity main = main();
        // Switches the main screen to its entities page so the Oak row is on screen for row to
        // find.
        main.findViewById(R.id.page_entities).performClick();
        row(main, "Oak").performClick();
        EntityActivity oak = open(EntityActivity.class);
        assertEquals("Oak (Quercus robur)", oak.getSupportActionBar().getTitle());
        assertTrue(Ui.texts(oak.getWindow().getDecorView()).containsAll(Arrays.asList("1/2", "Oak", "Quercus robur")));
        WebView web = Ui.find(oak.getWindow().getDecorView(), WebView.class);
        // The sheet loads its page as a URL, so the shadow's last loaded URL names the page it
        // chose.
        assertEquals(TEXT + "oak.htm", shadowOf(web).getLastLoadedUrl());
        // recreated, as on rotation, the sheet keeps a single gallery
        ActivityController<EntityActivity> again = Robolectric.buildActivity(EntityActivity.class, oak.getIntent()).setup();
        again.recreate();
        Ui.settle();
        // Exactly one child shows the recreated screen did not add a second gallery on top of the
        // one restored with its state.
        assertEquals(1, ((ViewGroup) again.get().findViewById(R.id.gallery_container)).getChildCount());
        // Takes the extra instance through to its end so it is released before the link checks.
        again.pause().stop().destroy();

        // a link to its own sheet or to no entity is consumed and opens nothing; a link to another entity opens it
        assertTrue(tap(web, TEXT + "oak.htm"));
        assertTrue(tap(web, TEXT + "nothing.htm"));
        // Null shows neither link started a screen. open already consumed the earlier Oak start,
        // so nothing older is pending.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(tap(web, TEXT + "maple.htm"));
        EntityActivity maple = open(EntityActivity.class);
        assertEquals("Maple (Acer campestre)", maple.getSupportActionBar().getTitle());
    }

    @Test
    public void pagerPagesThroughTheGivenEntitiesWithTheTitleFollowing() {
        MainActivity main = main();
        // as a row tap starts it when entity_pager is on
        Intent intent = new Intent(main, EntityPagerActivity.class).putExtra("_item_id", 2)
                .putIntegerArrayListExtra("_item_ids", new ArrayList<>(Arrays.asList(6, 2, 3)));
        EntityPagerActivity pager = Robolectric.buildActivity(EntityPagerActivity.class, intent).setup().get();
        Ui.settle();
        ViewPager viewPager = pager.findViewById(R.id.view_pager);
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals("Maple (Acer campestre)", pager.getSupportActionBar().getTitle());
        // Titles are checked right after setCurrentItem without settle, so the title follows the
        // page switch directly. Index 2 holds id 3 (Pine) and index 0 holds id 6 (Yew).
        viewPager.setCurrentItem(2);
        assertEquals("Pine (Pinus sylvestris)", pager.getSupportActionBar().getTitle());
        viewPager.setCurrentItem(0);
        assertEquals("Yew (Taxus baccata)", pager.getSupportActionBar().getTitle());

        // an empty list (nothing remaining) opens an empty pager
        EntityPagerActivity empty = Robolectric.buildActivity(EntityPagerActivity.class, new Intent(main, EntityPagerActivity.class)
                .putIntegerArrayListExtra("_item_ids", new ArrayList<Integer>())).setup().get();
        // No _item_id is given here, and the adapter has zero pages.
        assertEquals(0, ((ViewPager) empty.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void featureAndStateSheetsOpenAsTheMainScreenStartsThem() {
        MainActivity main = main();
        // The first argument picks the sheet type: 1 starts FeatureActivity here and 2 starts
        // StateActivity below.
        main.onItemClicked((byte) 1, 1);
        FeatureActivity feature = open(FeatureActivity.class);
        assertEquals("Leaf shape", feature.getSupportActionBar().getTitle());
        assertTrue(Ui.texts(feature.getWindow().getDecorView()).contains("1/1"));
        WebView web = Ui.find(feature.getWindow().getDecorView(), WebView.class);
        assertEquals(TEXT + "leaf_shape.htm", shadowOf(web).getLastLoadedUrl());
        // recreated, as on rotation, the sheet keeps a single image pager
        ActivityController<FeatureActivity> again = Robolectric.buildActivity(FeatureActivity.class, feature.getIntent()).setup();
        again.recreate();
        Ui.settle();
        // As with the gallery, a single child shows recreation left one image pager.
        assertEquals(1, ((ViewGroup) again.get().findViewById(R.id.image_pager)).getChildCount());
        feature.onBackPressed();
        // The default is true, so false proves back set the extra to false explicitly rather than
        // leaving it out. The result intent must exist or this line throws.
        assertFalse(shadowOf(feature).getResultIntent().getBooleanExtra("_feature_selected", true));

        main.onItemClicked((byte) 2, 2);
        StateActivity state = open(StateActivity.class);
        assertEquals("Lobed", state.getSupportActionBar().getTitle());
        web = Ui.find(state.getWindow().getDecorView(), WebView.class);
        assertEquals(TEXT + "lobed.htm", shadowOf(web).getLastLoadedUrl());

        // the state pager (state_pager on) pages through the states of the feature, starting at the given one
        StatePagerActivity states = Robolectric.buildActivity(StatePagerActivity.class,
                new Intent(main, StatePagerActivity.class).putExtra("_item_id", 2)).setup().get();
        // Only _item_id is given, so the pager works out the other states of the same feature
        // itself: three in all, opening on Lobed, with page index 2 being Toothed.
        ViewPager viewPager = states.findViewById(R.id.view_pager);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals("Lobed", states.getSupportActionBar().getTitle());
        viewPager.setCurrentItem(2);
        assertEquals("Toothed", states.getSupportActionBar().getTitle());
    }

    @Test
    public void deepLinkOpensTheSheetANewLinkReplacesItAndUpGoesToTheMainScreen() {
        String prefix = RuntimeEnvironment.getApplication().getString(R.string.app_link_prefix);
        // setPackage limits resolution to this app, so the assert below checks that the app's own
        // intent filter maps the link prefix to FactsheetActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + "pine.htm"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(FactsheetActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        ActivityController<FactsheetActivity> controller = Robolectric.buildActivity(FactsheetActivity.class, link).setup();
        Ui.settle();
        FactsheetActivity sheet = controller.get();
        assertEquals("Pine (Pinus sylvestris)", sheet.getSupportActionBar().getTitle());
        // Pine is entity 3, and exactly one EntityFragment holds it.
        assertEquals(3, entityIn(sheet));

        // newIntent delivers a second link to the same instance, which sheet still points at.
        // entityIn then proves the fragment was replaced, not added.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + "oak.htm")));
        Ui.settle();
        assertEquals("Oak (Quercus robur)", sheet.getSupportActionBar().getTitle());
        assertEquals(1, entityIn(sheet));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + "nothing.htm")));
        Ui.settle();
        // A link to no entity leaves the Oak sheet, id 1, in place.
        assertEquals(1, entityIn(sheet));

        // Up starts MainActivity, which the next started intent shows.
        shadowOf(sheet).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
    }

    /** The main screen, its welcome page left unopened. */
    public static MainActivity main() {
        MainActivity main = Ui.startMain().get();
        // startMain may leave a WelcomeActivity start pending. Clearing it makes the next open see
        // only what the test itself starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** The entity of the single EntityFragment in the container. */
    private static int entityIn(AppCompatActivity activity) {
        List<EntityFragment> fragments = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EntityFragment) fragments.add((EntityFragment) f);
        }
        // Exactly one fragment is required, so a sheet that stacked fragments on a new link fails
        // here.
        assertEquals(1, fragments.size());
        return fragments.get(0).getEntityId();
    }

    private static boolean tap(WebView web, String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** The shown list row holding the given text. */
    public static View row(Activity activity, String text) {
        // Settles first so the list has been filled before searching.
        Ui.settle();
        View found = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, found);
        while (!(found.getParent() instanceof RecyclerView)) found = (View) found.getParent();
        return found;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        // contentEquals needs the whole text to match, so "Oak" does not match "Oak (Quercus
        // robur)".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Builds the activity the app started last, as the system would. */
    public static <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each start can be opened
        // only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Ui.settle();
        return activity;
    }
}
