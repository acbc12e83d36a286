/*
 * Drives the main screen's key-wide actions (restart, find best, exit, and the start-up warning
 * with its welcome page) through the drawer, the options menu and back presses. It then checks the
 * dialogs, snackbar, current page and shared PlayerKey. Selections are made by running
 * SelectStateTask one state at a time. Every action is followed by settle so background work and
 * dialog callbacks finish before asserting. Dialogs are read through ShadowDialog.getLatestDialog,
 * so each check relies on the dialog it wants being the newest one shown.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.Ui;
import com.belbeza.lucid.mobile.app.tasks.SelectStateTask;
import com.belbeza.lucid.mobile.app.ui.drawer.ActionDrawerItem;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.app.views.welcome.WelcomeActivity;
import com.belbeza.lucid.mobile.core.PlayerKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 restart, J16 find best, J22 exit key, J24 welcome page and start-up warning. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h960dp")
public class MainActionsTest {

    @Test
    public void startShowsTheWarningAndTheWelcomePageOncePerProcess() {
        MainActivity main = Ui.startMain().get();
        // With the welcome flag set, startMain leaves the WelcomeActivity start pending alongside
        // the warning dialog.
        Intent welcome = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(warning).contains("Warning"));

        WelcomeActivity page = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        assertEquals("Welcome", page.getSupportActionBar().getTitle());
        assertEquals("file:///android_asset/main/text/welcome.htm",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Continue only closes the welcome page; the warning stays until its own button is used.
        page.findViewById(R.id.continue_button).performClick();
        assertTrue(page.isFinishing());

        warning.getActionButton(DialogAction.POSITIVE).performClick();
        Ui.settle();
        assertFalse(warning.isShowing());
        assertNull(snackbar(main));         // the welcome notification is off

        // a second start in this process warns again but skips the welcome page
        MainActivity again = Ui.startMain().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No pending start shows the welcome page is not offered a second time in the same
        // process.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void restartAsksThenClearsAllSelections() {
        MainActivity main = Ui.startMain().get();
        // States 2 and 3 are chosen and the entities page opened, so restart has selections to
        // clear and a page to reset.
        select(2, 3);
        main.findViewById(R.id.page_entities).performClick();

        drawer(main, "restart");
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Restart", "Restart this key? All selections will be cleared.", "No", "Yes"), texts(confirm));
        // No leaves the selections as they were.
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        Ui.settle();
        assertEquals(new HashSet<>(Arrays.asList(2, 3)), key().getSelectedStateIdSet());

        // The menu item opens the same confirmation as the drawer action.
        shadowOf(main).clickMenuItem(R.id.action_restart);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Ui.settle();
        assertTrue(key().getSelectedStateIdSet().isEmpty());
        // Yes clears every choice: all eight entity ids remain, the screen returns to its features
        // page, and the snackbar reports the count.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 20, 21)), key().getEntitiesRemainingIdSet());
        assertEquals(MainActivity.PAGE_FEATURES, main.getPageIndex());
        assertEquals("Key restarted: 8 remaining", snackbar(main));
    }

    @Test
    public void findBestPromptsOnceThenCyclesThroughTheBestFeatures() {
        MainActivity main = Ui.startMain().get();
        select(2, 3);                       // Oak, Maple and Birch remain
        main.findViewById(R.id.page_entities).performClick();

        drawer(main, "find_best");
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Find the feature that best separates the remaining entities?",
                ((TextView) prompt.findViewById(R.id.text_view)).getText().toString());
        ((CheckBox) prompt.findViewById(R.id.check_box)).setChecked(true);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.settle();
        assertEquals(MainActivity.PAGE_FEATURES, main.getPageIndex());
        // The best feature is announced on the features page, and its states appear in the
        // available list.
        assertEquals("Best feature: Fruit", snackbar(main));
        List<String> features = Ui.texts(available(main).getView());
        assertTrue(features.toString(), features.containsAll(Arrays.asList("Fruit", "Acorn", "Winged seed")));

        shadowOf(main).clickMenuItem(R.id.action_find_best);
        Ui.settle();
        // The newest dialog is still the first prompt, so no new one was shown.
        assertEquals(prompt, ShadowDialog.getLatestDialog());     // not asked again
        assertEquals("Best feature: Bark", snackbar(main));
        assertTrue(Ui.texts(available(main).getView()).containsAll(Arrays.asList("Bark", "Smooth", "Rough")));
        List<String> next = new ArrayList<>();
        // Three more uses finish the cycle: after Bark come Leaf length and Height, and then the
        // cycle returns to Fruit.
        for (int i = 0; i < 3; i++) {
            shadowOf(main).clickMenuItem(R.id.action_find_best);
            Ui.settle();
            next.add(snackbar(main));
        }
        // four features in all, then back to the first
        assertEquals(Arrays.asList("Best feature: Leaf length", "Best feature: Height of a mature tree", "Best feature: Fruit"), next);

        select(6);                          // Acorn: only Oak remains, nothing left to separate
        shadowOf(main).clickMenuItem(R.id.action_find_best);
        Ui.settle();
        // With one entity left no feature separates anything, so a plain message dialog replaces
        // the snackbar.
        assertEquals(Arrays.asList("Find best", "No features left to choose from.", "OK"), texts(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void backOnTheDefaultPageAsksToExitThenClosesTheKey() {
        MainActivity main = Ui.startMain().get();
        main.findViewById(R.id.page_entities).performClick();
        // Back from another page goes to the features page rather than offering to exit.
        main.onBackPressed();
        assertEquals(MainActivity.PAGE_FEATURES, main.getPageIndex());

        main.onBackPressed();
        Ui.settle();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Exit", "Exit this key?", "No", "Yes"), texts(confirm));
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        Ui.settle();
        assertFalse(main.isFinishing());
        // No keeps the screen open and the key still initialised.
        assertTrue(key().isInit());

        // The home drawer action asks the same question. Yes finishes the screen and leaves the
        // key no longer initialised.
        drawer(main, "home");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Ui.settle();
        assertTrue(main.isFinishing());
        assertFalse(key().isInit());
    }

    private static PlayerKey key() {
        return LucidPlayer.getInstance().getPlayerKey();
    }

    private static void select(int... stateIds) {
        for (int stateId : stateIds) {
            // Each task is settled before the next starts, so states are applied one after another
            // in the given order.
            new SelectStateTask(stateId).execute();
            Ui.settle();
        }
    }

    private static void drawer(MainActivity main, String action) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            Object item = drawer.getItemAtPosition(i);
            if (item instanceof ActionDrawerItem && action.equals(((ActionDrawerItem) item).getName())) {
                // A real row view from the adapter is passed, as a tap would supply.
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                Ui.settle();
                return;
            }
        }
        // The drawer has no action of that name.
        throw new AssertionError(action);
    }

    private static AvailableFragment available(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AvailableFragment) return (AvailableFragment) fragment;
        }
        // No AvailableFragment is attached.
        throw new AssertionError();
    }

    private static String snackbar(MainActivity main) {
        TextView text = main.findViewById(R.id.snackbar_text);
        // Null when no snackbar is currently in the view tree.
        return text == null ? null : text.getText().toString();
    }

    private static List<String> texts(Dialog dialog) {
        return Ui.texts(dialog.getWindow().getDecorView());
    }
}
