/*
 * Tests the subsets screen as a user reaches it: each test starts a MainActivity in mMain,
 * openFromDrawer clicks the drawer's subsets entry and builds the SubsetsActivity it started, then
 * tab and tapRow change the selection. shown() renders the laid-out rows as "[x] name" or "[ ]
 * name" plus the toolbar action's label, so one list equality checks both the marks and the Select
 * all / Clear all state. In the sample key, tab 0 lists one subset and tab 1 lists two. After
 * apply or back, the tests read the main screen's texts and the shared PlayerKey to see whether
 * the choice took effect.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.Ui;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.ui.drawer.ActionDrawerItem;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h960dp")
public class SubsetsTest {

    /**
     * Set by each test before openFromDrawer, which needs it for the drawer and the started
     * intent.
     */
    private MainActivity mMain;

    /** Opens the subsets screen from the drawer, as a user does. */
    private SubsetsActivity openFromDrawer() {
        // Drops intents recorded earlier, so the screen built below comes from this click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ListView drawer = mMain.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof ActionDrawerItem && "subsets".equals(((ActionDrawerItem) item).getName())) {
                // Passes no row view, only the position and id.
                drawer.performItemClick(null, i, i);
            }
        }
        SubsetsActivity subsets = Robolectric.buildActivity(SubsetsActivity.class,
                shadowOf(mMain).getNextStartedActivity()).setup().get();
        Ui.settle();
        return subsets;
    }

    private static void tab(SubsetsActivity subsets, int index) {
        ((TabLayout) subsets.findViewById(R.id.tab_layout)).getTabAt(index).select();
        Ui.settle();
    }

    private static void tapRow(SubsetsActivity subsets, int row) {
        ((RecyclerView) subsets.findViewById(R.id.recycler_view)).getChildAt(row).performClick();
        Ui.settle();
    }

    /** The rows' names with a mark for the checked ones, and the select action's label. */
    private static List<String> shown(SubsetsActivity subsets) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = subsets.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView check = list.getChildAt(i).findViewById(R.id.check_box);
            // Checked or not is read from which drawable resource the check image was created
            // from.
            boolean checked = shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.ic_checkmark_checked;
            // The row's first text is taken as its name.
            rows.add((checked ? "[x] " : "[ ] ") + Ui.texts(list.getChildAt(i)).get(0));
        }
        // The last entry is the select action's current title, "Select all" or "Clear all".
        rows.add(((Toolbar) subsets.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_select).getTitle().toString());
        return rows;
    }

    private static PlayerKey key() {
        return LucidPlayer.getInstance().getPlayerKey();
    }

    @Test
    public void chosenSubsetsFilterTheEntityAndFeatureLists() {
        mMain = Ui.startMain().get();
        SubsetsActivity subsets = openFromDrawer();
        assertEquals(Arrays.asList("[ ] Leaf and bark", "Select all"), shown(subsets));
        tab(subsets, 1);
        assertEquals(Arrays.asList("[ ] Broadleaf trees", "[ ] Conifers", "Select all"), shown(subsets));
        // With nothing changed yet, apply is disabled.
        assertFalse(subsets.findViewById(R.id.apply_button).isEnabled());
        tapRow(subsets, 0);
        subsets.findViewById(R.id.apply_button).performClick();
        assertTrue(subsets.isFinishing());
        // RESULT_OK is what lets the main screen show the new filter below.
        assertEquals(Activity.RESULT_OK, shadowOf(subsets).getResultCode());
        Ui.settle();
        List<String> main = Ui.texts(mMain.getWindow().getDecorView());
        assertTrue(main.toString(), main.containsAll(Arrays.asList("Filter: Broadleaf trees", "Oak", "Maple", "Birch")));
        // Broadleaf trees keeps Oak, Maple and Birch and leaves out the conifers.
        assertFalse(main.toString(), main.contains("Pine") || main.contains("Yew"));

        subsets = openFromDrawer();
        tapRow(subsets, 0); // Leaf and bark
        tab(subsets, 1);
        tapRow(subsets, 0); // Broadleaf trees off again
        subsets.findViewById(R.id.apply_button).performClick();
        Ui.settle();
        // Leaf and bark is on and Broadleaf trees off, so subset 2 alone is selected; it limits
        // features to 1 and 10 and leaves all 8 entities.
        assertEquals(Collections.singleton(2), key().getSelectedSubsets());
        assertEquals(new HashSet<>(Arrays.asList(1, 10)), key().getFeaturesAvailableIdSet());
        assertEquals(8, key().getEntitiesRemainingIdSet().size());
        main = Ui.texts(mMain.getWindow().getDecorView());
        assertTrue(main.toString(), main.containsAll(Arrays.asList("Filter: Leaf and bark", "Leaves", "Pine", "Yew")));
        assertFalse(main.toString(), main.contains("Fruit") || main.contains("Height"));
    }

    @Test
    public void selectAllAndClearAllFollowTheRows() {
        mMain = Ui.startMain().get();
        SubsetsActivity subsets = openFromDrawer();
        tab(subsets, 1);
        tapRow(subsets, 1);
        assertEquals(Arrays.asList("[ ] Broadleaf trees", "[x] Conifers", "Select all"), shown(subsets));
        // With one row checked the action reads Select all; clicking it checks every row.
        shadowOf(subsets).clickMenuItem(R.id.action_select);
        tapRow(subsets, 0); // a tap before the reloaded rows are laid out again is dropped
        assertEquals(Arrays.asList("[x] Broadleaf trees", "[x] Conifers", "Clear all"), shown(subsets));
        tab(subsets, 0); // the other tab keeps its own rows
        assertEquals(Arrays.asList("[ ] Leaf and bark", "Select all"), shown(subsets));
        tab(subsets, 1);
        // The action now reads Clear all, so a second click unchecks both rows.
        shadowOf(subsets).clickMenuItem(R.id.action_select);
        Ui.settle();
        assertEquals(Arrays.asList("[ ] Broadleaf trees", "[ ] Conifers", "Select all"), shown(subsets));
        // back at the key's own state: nothing to apply, and leaving asks nothing
        assertFalse(subsets.findViewById(R.id.apply_button).isEnabled());
        subsets.onBackPressed();
        assertTrue(subsets.isFinishing());
    }

    @Test
    public void leavingWithChangesAsksWhetherToDiscardThem() {
        mMain = Ui.startMain().get();
        SubsetsActivity subsets = openFromDrawer();
        // A single change is enough for back to ask first.
        tapRow(subsets, 0);
        subsets.onBackPressed();
        Ui.settle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(dialog.getWindow().getDecorView()).contains("Discard changes?"));
        // NEGATIVE keeps the screen open and the change in place, as the next assertion shows.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        Ui.settle();
        assertFalse(subsets.isFinishing());
        assertEquals(Arrays.asList("[x] Leaf and bark", "Clear all"), shown(subsets));

        subsets.onBackPressed();
        Ui.settle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Ui.settle();
        assertTrue(subsets.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(subsets).getResultCode());
        assertTrue(key().getSelectedSubsets().isEmpty());
    }
}
