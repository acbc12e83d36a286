/*
 * Robolectric tests of the remaining and discarded entity screens of the sample key main, and of
 * the sheet that explains a discard. Clicks that start another activity are only recorded. next
 * asserts the class of the recorded intent, and launch builds that activity from the intent when a
 * test has to work inside it. Bottom menus and the why-discarded sheet are dialog fragments found
 * in the activity's support fragment manager by their tags, _bottom_menu and _bottom_sheet. select
 * sets up the same two selections for the discard tests.
 */
package com.belbeza.lucid.mobile.app.views.entities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.Ui;
import com.belbeza.lucid.mobile.app.tasks.SelectFeatureTask;
import com.belbeza.lucid.mobile.app.tasks.SelectStateTask;
import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.ImageGalleryActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.ui.drawer.ViewDrawerItem;
import com.belbeza.lucid.mobile.app.views.entities.discarded.DiscardedActivity;
import com.belbeza.lucid.mobile.app.views.entities.discarded.DiscardedPresenterImpl;
import com.belbeza.lucid.mobile.app.views.entities.remaining.RemainingFragment;
import com.belbeza.lucid.mobile.app.views.entities.remaining.RemainingPresenterImpl;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;
import com.belbeza.lucid.mobile.core.utils.NumericInputUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 remaining entities, J9 discarded entities, J10 why discarded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h960dp")
public class EntitiesTest {

    /**
     * Replaced before each test by setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = Ui.startMain().get();
        // Drops the starts recorded while MainActivity came up, so next sees only starts made by
        // the test itself.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void remainingPageShowsListOrGridAsTheBottomMenuToggles() {
        // asked before their first load, the presenters have no item to give
        assertNull(new RemainingPresenterImpl().getDataItemAt(0));
        assertNull(new DiscardedPresenterImpl().getDataItemAt(0));
        main.findViewById(R.id.page_entities).performClick();
        Ui.settle();
        RecyclerView list = page().findViewById(R.id.menu_list);
        // Each entity shows its common and scientific name, followed by the group rows Broadleaves
        // and Conifers, 14 texts in all.
        assertEquals(Arrays.asList("Oak", "Quercus robur", "Maple", "Acer campestre", "Pine", "Pinus sylvestris",
                "Birch", "Betula pendula", "Spruce", "Picea abies", "Yew", "Taxus baccata", "Broadleaves", "Conifers"), Ui.texts(list));

        row(list, "Oak").findViewById(R.id.image_layout).performClick();    // a thumbnail opens the entity's images
        // The gallery intent carries Oak's two images as a parcelable list.
        assertEquals(2, next(ImageGalleryActivity.class).getParcelableArrayListExtra("_gallery_images").size());
        row(list, "Maple").performClick();
        // Maple is entity id 2, passed under _item_id with -1 as the missing-extra default.
        assertEquals(2, next(EntityActivity.class).getIntExtra("_item_id", -1));

        // The bottom menu's texts are its title, then each item's label followed by its
        // description.
        RecyclerView menu = bottomMenu();
        assertEquals(Arrays.asList("Remaining", "Search", "Search the remaining entities", "Subsets",
                "Limit the key to chosen subsets", "Grid view", "Show entities as a grid of images"), Ui.texts(menu));
        row(menu, "Grid view").performClick();
        Ui.settle();
        // the grid shows the entities that have a thumbnail, without groups
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // Yew and the group rows are absent, so positions shift: Pine is third in the grid and is
        // entity 3.
        assertEquals(Arrays.asList("Oak", "Maple", "Pine", "Birch", "Spruce"), Ui.texts(list));
        row(list, "Pine").performClick();
        assertEquals(3, next(EntityActivity.class).getIntExtra("_item_id", -1));

        // Grid view toggles, so choosing it again restores the list layout and all 14 texts.
        row(bottomMenu(), "Grid view").performClick();
        Ui.settle();
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(14, Ui.texts(list).size());
    }

    @Test
    public void subsetsChosenFromTheBottomMenuShowInTheFilterBar() {
        main.findViewById(R.id.page_entities).performClick();
        Ui.settle();
        View filter = page().findViewById(R.id.filter_view);
        // The filter bar stays hidden until a subset is applied.
        assertFalse(filter.isShown());

        row(bottomMenu(), "Subsets").performClick();
        // Subsets opens in its own activity; launch builds it from the recorded intent so that a
        // row can be chosen and applied there.
        Activity subsets = launch(next(SubsetsActivity.class));
        RecyclerView rows = subsets.findViewById(R.id.recycler_view);
        row(rows, "Conifers").performClick();
        subsets.findViewById(R.id.apply_button).performClick();
        Ui.settle();

        // After Apply, the remaining page lists only Pine, Spruce and Yew under the filter bar.
        assertEquals(Arrays.asList("Filter: Conifers", "Pine", "Pinus sylvestris", "Spruce", "Picea abies", "Yew",
                "Taxus baccata", "Conifers"), Ui.texts(page()));
        filter.performClick();      // the bar reopens the entity subsets
        // _subset_type is read as a byte, with 0 as the default for a missing extra, so 2 shows
        // the bar sent its own value.
        assertEquals(2, next(SubsetsActivity.class).getByteExtra("_subset_type", (byte) 0));
    }

    @Test
    public void drawerOpensTheDiscardedListWhoseRowMenuOpensFactSheetOrWhyDiscarded() {
        // Before any selection, the discarded list holds only its empty-state text.
        DiscardedActivity none = openDiscarded();
        assertEquals("Discarded (0)", none.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("No entities discarded"), Ui.texts(none.findViewById(R.id.recycler_view)));

        select();
        // After select, 7 of the 8 entities are discarded; a new DiscardedActivity is opened to
        // read that state.
        DiscardedActivity discarded = openDiscarded();
        assertEquals("Discarded (7)", discarded.getSupportActionBar().getTitle());
        RecyclerView list = discarded.findViewById(R.id.recycler_view);
        // names reads only each row's item_name text, so scientific names are left out.
        assertEquals(Arrays.asList("Oak", "Maple", "Pine", "Spruce", "Yew", "Broadleaves", "Conifers"), names(list));
        // Tapping a row opens the fact sheet directly; the row's more button opens a menu instead.
        row(list, "Pine").performClick();
        assertEquals(3, next(EntityActivity.class).getIntExtra("_item_id", -1));

        RecyclerView menu = rowMenu(discarded, list, "Maple");
        assertEquals(Arrays.asList("Maple", "Open fact sheet", "Why discarded?"), Ui.texts(menu));
        row(menu, "Open fact sheet").performClick();
        assertEquals(2, next(EntityActivity.class).getIntExtra("_item_id", -1));

        row(rowMenu(discarded, list, "Oak"), "Why discarded?").performClick();
        Ui.settle();
        assertTrue(whyDiscarded(discarded).contains("<strong>Oak</strong> was discarded because:"));
        // closed before its answer arrives, the sheet is simply gone
        row(rowMenu(discarded, list, "Maple"), "Why discarded?").performClick();
        // The sheet is added by a pending transaction; executing it lets findFragmentByTag find
        // the sheet before dismiss, and the second execute applies the removal.
        discarded.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) discarded.getSupportFragmentManager().findFragmentByTag("_bottom_sheet")).dismiss();
        discarded.getSupportFragmentManager().executePendingTransactions();
        Ui.settle();
        assertNull(discarded.getSupportFragmentManager().findFragmentByTag("_bottom_sheet"));
    }

    @Test
    public void whyDiscardedNamesEachSelectedFeatureThatRulesTheEntityOut() {
        select();
        DiscardedActivity discarded = openDiscarded();
        RecyclerView list = discarded.findViewById(R.id.recycler_view);

        row(rowMenu(discarded, list, "Oak"), "Why discarded?").performClick();
        Ui.settle();
        String oak = whyDiscarded(discarded);
        // The explanation is HTML given to the sheet's WebView, with colons written as &#58; and
        // spaces as &nbsp;, and the test matches that markup exactly.
        assertTrue(oak, oak.contains("<strong>Leaf shape</strong>&#58;</span><br/><span style='padding-left:1em;'>You chose&#58;&nbsp;Toothed"
                + "</span><br/><span style='padding-left:1em;'>The key says&#58;&nbsp;Lobed</span>"));
        // Only the feature that rules Oak out is named; Height is not one of Oak's reasons.
        assertFalse(oak, oak.contains("Height"));

        // Maple scores Toothed as rare, which keeps it for leaf shape: only its height rules it out
        row(rowMenu(discarded, list, "Maple"), "Why discarded?").performClick();
        Ui.settle();
        String maple = whyDiscarded(discarded);
        assertFalse(maple, maple.contains("Leaf shape"));
        assertTrue(maple, maple.contains("<strong>Height of a mature tree</strong>"));
        // Ranges read as (min-)low-high(-max) with their unit, and 28 lies above Maple's outer
        // limit of 20.0.
        assertTrue(maple, maple.contains("The key says&#58;&nbsp;(8.0-)10.0-15.0(-20.0) m"));

        row(rowMenu(discarded, list, "Yew"), "Why discarded?").performClick();
        Ui.settle();
        String yew = whyDiscarded(discarded);
        assertTrue(yew, yew.contains("The key says&#58;&nbsp;Needle-like</span>"));
        // Yew lists two height ranges, one marked as a misinterpretation; 28 m falls outside both.
        assertTrue(yew, yew.contains("(5.0-)10.0-15.0(-20.0) or 1.0-3.0 (by misinterpretation) m"));
    }

    /** Toothed and a height of 28 m: Birch remains. */
    private void select() {
        // State 3 and feature 5 are ids in the main key, and feature 5 is the height that
        // SelectFeaturesTest also unselects; each task is followed by Ui.settle before the next
        // one starts.
        new SelectStateTask(3).execute();
        Ui.settle();
        new SelectFeatureTask(5, NumericInputUtils.parseInput("28")).execute();
        Ui.settle();
    }

    private DiscardedActivity openDiscarded() {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Every entry with the discarded view index is clicked, each with a fresh view from the
        // adapter, so the click does not depend on the drawer's laid-out children.
        for (int i = 0; i < drawer.getCount(); i++) {
            Object item = drawer.getItemAtPosition(i);
            if (item instanceof ViewDrawerItem && ((ViewDrawerItem) item).getViewIndex() == MainActivity.VIEW_ENTITIES_DISCARDED) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
        // The click only records a start of DiscardedActivity, which launch then builds.
        return (DiscardedActivity) launch(next(DiscardedActivity.class));
    }

    private static RecyclerView rowMenu(FragmentActivity activity, RecyclerView list, String name) {
        // The more button opens the row's bottom menu, which menuRows then finds by its tag.
        row(list, name).findViewById(R.id.button_more).performClick();
        Ui.settle();
        return menuRows(activity);
    }

    private static String whyDiscarded(FragmentActivity activity) {
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("_bottom_sheet");
        // The HTML is taken from the data passed to loadDataWithBaseURL; the sheet is then closed
        // with its own button, and the assert checks that the tag is free for the next sheet.
        WebView web = sheet.getDialog().findViewById(R.id.web_view);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        sheet.getDialog().findViewById(R.id.close_button).performClick();
        Ui.settle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("_bottom_sheet"));
        return html;
    }

    private RecyclerView bottomMenu() {
        // The toolbar's action_menu item opens the bottom menu, which is then found by its tag.
        shadowOf(main).clickMenuItem(R.id.action_menu);
        Ui.settle();
        return menuRows(main);
    }

    private static RecyclerView menuRows(FragmentActivity activity) {
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("_bottom_menu");
        // The menu items sit in the dialog's own view tree, not in the activity's.
        return menu.getDialog().findViewById(R.id.menu_items);
    }

    /** The remaining entities page. */
    private View page() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first RemainingFragment; the test fails if that page was
            // never created.
            if (fragment instanceof RemainingFragment) return fragment.getView();
        }
        throw new AssertionError();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new java.util.ArrayList<>();
        // Each row is expected to hold an item_name view, and its first string is taken as the
        // name.
        for (int i = 0; i < list.getChildCount(); i++) names.add(Ui.texts(list.getChildAt(i).findViewById(R.id.item_name)).get(0));
        return names;
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches any text in the row, so a scientific name or a menu description also finds
            // its row; the first match wins.
            if (Ui.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + Ui.texts(list));
    }

    private static Intent next(Class<? extends Activity> type) {
        // getNextStartedActivity removes the start it returns, so each call reads the next one; if
        // nothing was started, it returns null and getComponent fails the test.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Activity launch(Intent intent) {
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) classOf(intent), intent).setup().get();
        Ui.settle();
        return activity;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
