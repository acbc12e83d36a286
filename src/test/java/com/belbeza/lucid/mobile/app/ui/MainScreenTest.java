/*
 * Robolectric tests drive MainActivity, started through Ui.startMain, and check its titles, list
 * rows, snackbars and drawer entries against the sample keys' data. Each test keeps its activity
 * in the controller field so that close can pause, stop and destroy it after the test. A test that
 * starts the screen a second time calls close itself before it does so. The public static helpers
 * below find the selections or features list, read row names, find a row by name, and read the
 * snackbar or the latest dialog. SelectFeaturesTest imports these helpers.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.Ui;
import com.belbeza.lucid.mobile.app.helpers.SnackbarHelper;
import com.belbeza.lucid.mobile.app.views.entities.discarded.DiscardedActivity;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.app.views.features.selections.SelectionsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 (open a key) and J3 (the main screen), through the screens InitActivity leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h960dp")
public class MainScreenTest {

    /**
     * Set by each test and null if a test fails before starting, which is why close checks for
     * null before tearing down.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void close() {
        // paused and stopped, the screen and its presenters leave the process-wide event listeners
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Covers three starts: a normal one that opens the saved key, a recreate after the key was
     * closed, which must prompt and restart, and a fresh start after another key was initialised.
     */
    @Test
    public void startOpensTheSavedKeyAndAnEngineLeftUninitialisedAsksToRestartIt() {
        controller = Ui.startMain();
        MainActivity main = controller.get();
        assertTrue(LucidPlayer.getInstance().getPlayerKey().isInit());
        assertEquals("Features (3)", title(main));
        assertEquals(Arrays.asList("Fruit", "Height", "Leaves"), names(list(main, 1)));

        // the engine lost its state (a new process) while the screen is restored
        LucidPlayer.getInstance().getPlayerKey().closeKey();
        // recreate rebuilds MainActivity from its saved state while the engine's key is closed,
        // and that is what brings up the Restart required prompt read below.
        controller.recreate();
        // The old instance is gone after recreate, so the activity must be fetched again before
        // its lists are read.
        main = controller.get();
        Ui.settle();
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(prompt.getView()).containsAll(Arrays.asList("Restart required", "Restart")));
        // The positive button restarts the key; the snackbar then reports all 8 entities
        // remaining, and the features list shows the same three groups again.
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        Ui.settle();
        assertTrue(LucidPlayer.getInstance().getPlayerKey().isInit());
        assertEquals("Key restarted: 8 remaining", snackbar());
        assertEquals(Arrays.asList("Fruit", "Height", "Leaves"), names(list(main, 1)));

        // the key chosen last (here from the intro) is the one a new start opens
        close();
        // Initialising shrubs directly makes it the last key chosen, so the next start must open
        // shrubs rather than main.
        LucidPlayer.getInstance().initKey(LucidPlayer.getInstance().getKeyByName("shrubs"));
        controller = Ui.startMain();
        assertEquals("shrubs", LucidPlayer.getInstance().getSelectedKey().getName());
        assertEquals(Arrays.asList("Thorns or spines", "Flower colour", "Height"), names(list(controller.get(), 1)));
    }

    /**
     * Pager items run selections (0), features (1), then remaining; each swipe from x 300 to 20
     * moves one page forward.
     */
    @Test
    public void bottomNavigationSwipesAndTheDrawerChangePagesWithTheirCountTitles() {
        controller = Ui.startMain();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        main.findViewById(R.id.page_entities).performClick();
        assertEquals("Remaining (8)", title(main));
        main.findViewById(R.id.page_selections).performClick();
        assertEquals("Selected (0)", title(main));
        assertEquals(Arrays.asList("No features selected"), Ui.texts(list(main, 0)));

        // A leftward drag of 280 px goes from Selected (item 0) to Features (item 1); the next
        // drag reaches Remaining, and the bottom navigation follows the pager.
        swipe(pager, 300, 20);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Features (3)", title(main));
        swipe(pager, 300, 20);
        assertEquals("Remaining (8)", title(main));
        assertEquals(R.id.page_entities, ((android.support.design.widget.BottomNavigationView)
                main.findViewById(R.id.bottom_navigation)).getSelectedItemId());

        // the toolbar's drawer button opens the drawer: the status views with counts, then the actions
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        ListView drawer = main.findViewById(R.id.left_drawer);
        openDrawer(main);
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        List<String> items = Ui.texts(drawer);
        // The first 12 entries are checked in order: the Status header, each status view with its
        // count, then the first actions; later entries are checked only for presence, not order.
        assertEquals(Arrays.asList("Status", "Available", "3", "Selected", "0", "Remaining", "8", "Discarded", "0",
                "Home", "Restart", "Find best"), items.subList(0, 12));
        assertTrue(items.containsAll(Arrays.asList("Subsets", "Glossary", "Settings")));

        drawerClick(drawer, "Selected");
        // frames lets the drawer's closing animation run before isDrawerOpen is read.
        frames(main);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(drawerLayout.isDrawerOpen(drawer));
        openDrawer(main);
        // Discarded is not a pager page: it starts DiscardedActivity, and the pager stays on
        // Selected (0).
        drawerClick(drawer, "Discarded");
        assertEquals(DiscardedActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * Traced on the main key: Lobed keeps 2 of 8 (6 discarded); adding Toothed restores 1, leaving
     * 3; unselecting Lobed leaves Toothed alone, discarding 1, leaving 2.
     */
    @Test
    public void selectionsThatDiscardOrRestoreEntitiesShowTheStatusAndUpdateTheCounts() {
        controller = Ui.startMain();
        MainActivity main = controller.get();
        RecyclerView features = list(main, 1);
        // Leaves and Leaf shape only open a group and then a feature; the first selection is the
        // tap on Lobed.
        row(features, "Leaves").performClick();
        Ui.settle();
        row(features, "Leaf shape").performClick();
        Ui.settle();
        row(features, "Lobed").performClick();
        Ui.settle();
        assertEquals("6 entities discarded, 2 remaining", snackbar());
        row(features, "Toothed").performClick();
        Ui.settle();
        assertEquals("1 entity restored, 3 remaining", snackbar());
        row(features, "Lobed").performClick();
        Ui.settle();
        assertEquals("1 entity discarded, 2 remaining", snackbar());

        // subList(1, 9) skips the Status header and takes the four name and count pairs: 4
        // available, 1 selected, 2 remaining, 6 discarded, which add up to 8 entities.
        ListView drawer = main.findViewById(R.id.left_drawer);
        openDrawer(main);
        // F3 comes with Pine gone, F2 went with lobed
        assertEquals(Arrays.asList("Available", "4", "Selected", "1", "Remaining", "2", "Discarded", "6"),
                Ui.texts(drawer).subList(1, 9));
        drawerClick(drawer, "Remaining");
        assertEquals("Remaining (2)", title(main));
    }

    // ---- shared with SelectFeaturesTest ----

    public static String title(MainActivity main) {
        Ui.settle();
        // getTitle returns a CharSequence, so String.valueOf turns a missing title into the text
        // "null" instead of throwing.
        return String.valueOf(main.getSupportActionBar().getTitle());
    }

    /** The list of the selections (page 0) or the available features (page 1). */
    public static RecyclerView list(MainActivity main, int page) {
        // Picks the page by fragment type rather than by pager position, so the result does not
        // depend on which page is current.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page == 0 && f instanceof SelectionsFragment || page == 1 && f instanceof AvailableFragment) {
                return Ui.find(f.getView(), RecyclerView.class);
            }
        }
        // Any other page number, or a page whose fragment is not attached, fails the test.
        throw new AssertionError("no page " + page);
    }

    /** The first text of each row. */
    public static List<String> names(RecyclerView list) {
        // Only attached child views are read, so rows outside the laid-out area are not listed; a
        // row with no text gives "" so that indexes stay aligned with getChildAt.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = Ui.texts(list.getChildAt(i));
            names.add(texts.isEmpty() ? "" : texts.get(0));
        }
        return names;
    }

    public static View row(RecyclerView list, String name) {
        // The index from names matches getChildAt because names keeps one entry per child; with
        // duplicate names, only the first row can be reached.
        int i = names(list).indexOf(name);
        if (i < 0) throw new AssertionError(name + " not in " + names(list));
        return list.getChildAt(i);
    }

    public static String snackbar() {
        Ui.settle();
        // Returns null when no snackbar is shown, so a test can tell no message from a wrong one;
        // otherwise the first string found under the snackbar view is the message.
        return SnackbarHelper.isShown() ? Ui.texts(SnackbarHelper.getSnackbar().getView()).get(0) : null;
    }

    public static Dialog dialog() {
        Ui.settle();
        // The latest dialog is the last one shown, even if it has since been dismissed, so callers
        // use it straight after the action that opens one.
        return ShadowDialog.getLatestDialog();
    }

    /** Lets animations such as the drawer's run, frame by frame. */
    static void frames(MainActivity main) {
        // 40 steps of 20 ms advance the main looper by 800 ms in total, drawing the whole window
        // into a throwaway 1x1 bitmap after each step.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Taps the toolbar's drawer button. */
    private static void openDrawer(MainActivity main) {
        // The toolbar's navigation button is the ImageButton inside it; frames then lets the
        // drawer finish opening so that isDrawerOpen reads true.
        Ui.find(main.findViewById(R.id.toolbar), android.widget.ImageButton.class).performClick();
        frames(main);
    }

    private static void drawerClick(ListView drawer, String name) {
        // Only attached rows are searched, and the child index doubles as the adapter position,
        // which holds while the drawer is not scrolled.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (Ui.texts(drawer.getChildAt(i)).contains(name)) {
                drawer.performItemClick(drawer.getChildAt(i), i, drawer.getItemIdAtPosition(i));
                Ui.settle();
                return;
            }
        }
        throw new AssertionError(name);
    }

    private static void swipe(View view, float fromX, float toX) {
        // All events share the down time t and y 200; the ten moves come 10 ms apart, each a tenth
        // further, so from 300 to 20 the fifth move is at x 160 and the up ends at toX after 110
        // ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 200, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, 200, 0));
        Ui.settle();
    }
}
