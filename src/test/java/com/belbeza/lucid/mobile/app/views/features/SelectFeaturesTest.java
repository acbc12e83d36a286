/*
 * Robolectric tests of feature selection in MainActivity against the sample key main. Each test
 * taps rows found by name in the features and selections lists, then compares titles, row names
 * and the player's remaining entity ids. The state and feature ids in the asserts are the key's
 * own, read through PlayerKey. Row, list, title, snackbar and dialog helpers come from
 * MainScreenTest; inputRow finds the numeric field under an opened feature, and enter types into
 * the numeric dialog and confirms it. The last tests call the adapters and the progress dialog
 * directly to check their change notifications and progress value.
 */
package com.belbeza.lucid.mobile.app.views.features;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.Ui;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants;
import com.belbeza.lucid.mobile.app.ui.dialogs.ProgressDialog;
import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapter;
import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapterNew;
import com.belbeza.lucid.mobile.app.views.features.model.FeatureItem;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.model.Feature;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.belbeza.lucid.mobile.app.ui.MainScreenTest.dialog;
import static com.belbeza.lucid.mobile.app.ui.MainScreenTest.list;
import static com.belbeza.lucid.mobile.app.ui.MainScreenTest.names;
import static com.belbeza.lucid.mobile.app.ui.MainScreenTest.row;
import static com.belbeza.lucid.mobile.app.ui.MainScreenTest.snackbar;
import static com.belbeza.lucid.mobile.app.ui.MainScreenTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J4-J7: browsing and selecting on the features page and the selections page of the sample key "main". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h960dp")
public class SelectFeaturesTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Page 1's list, kept for the whole test because the same RecyclerView is refilled as groups
     * and features open.
     */
    private RecyclerView features;

    @Before
    public void start() {
        controller = Ui.startMain();
        main = controller.get();
        features = list(main, 1);
    }

    @After
    public void close() {
        // Runs after every test, including failed ones, so each test begins with a new activity.
        controller.pause().stop().destroy();
    }

    @Test
    public void drillIntoAGroupOpenAFeatureSelectAndUnselectStatesAndGoBack() {
        // Tapping a group replaces the list with its members under a Back row and sets the title
        // to the group's name.
        tap(features, "Leaves");
        assertEquals("Leaves", title(main));
        assertEquals(Arrays.asList("Back", "Leaf shape"), names(features));
        tap(features, "Leaf shape");
        assertEquals(Arrays.asList("Back", "Leaf shape", "Shape of a typical leaf.", "Needle-like", "Lobed", "Toothed"),
                names(features));

        // Lobed keeps entities 1 and 2; checking Toothed adds 4, and tapping Lobed again unselects
        // it, leaving 2 and 4.
        tap(features, "Lobed");
        assertEquals(ids(1, 2), key().getEntitiesRemainingIdSet());
        // lobed brings its dependent feature into the group
        assertEquals("Leaf length", names(features).get(6));
        // Both the check box and the row itself toggle a state.
        row(features, "Toothed").findViewById(R.id.check_box).performClick();
        Ui.settle();
        assertEquals(ids(1, 2, 4), key().getEntitiesRemainingIdSet());
        tap(features, "Lobed");
        assertEquals(ids(2, 4), key().getEntitiesRemainingIdSet());
        assertFalse(key().isStateSelected(2));

        // Back returns to the top level, which now lists 4 features, Bark among them.
        tap(features, "Back");
        assertEquals(Arrays.asList("Bark", "Fruit", "Height", "Leaves"), names(features));
        assertEquals("Features (4)", title(main));
        tap(features, "Leaves");
        // The back key leaves the group just as the Back row does, without closing the activity.
        main.onBackPressed();
        Ui.settle();
        assertEquals(Arrays.asList("Bark", "Fruit", "Height", "Leaves"), names(features));
        main.findViewById(R.id.page_entities).performClick();
        assertEquals("Remaining (2)", title(main));
    }

    @Test
    public void numericInputShowsTheRangeAndAValueOrRangeSelectsABlankUnselectsAndBadInputIsRefused() {
        tap(features, "Height");
        inputRow(features, "Height").performClick();
        // The prompt gives the feature's range and unit, joined by an en dash.
        assertEquals("Enter a value (1 – 55 m)", Ui.texts(dialog().getWindow().getDecorView()).get(0));
        // a text keyboard, so ranges can be typed
        EditText input = dialog().findViewById(R.id.numeric_input);
        // The mask keeps the input class and drops any variation or flag bits.
        assertEquals(InputType.TYPE_CLASS_TEXT, input.getInputType() & InputType.TYPE_MASK_CLASS);
        enter("2");
        // The single value 2 keeps only entity 6.
        assertEquals(ids(6), key().getEntitiesRemainingIdSet());
        // Bark came in above it (Pine is gone), and Height stays open with its value
        assertEquals(Arrays.asList("Bark", "Fruit", "Height"), names(features).subList(0, 3));
        assertTrue(Ui.texts(inputRow(features, "Height")).get(0).matches("2\\s+m"));

        inputRow(features, "Height").performClick();
        // The field is prefilled with the current value followed by a space.
        assertEquals("2 ", ((EditText) dialog().findViewById(R.id.numeric_input)).getText().toString());
        enter("50 - 25");  // taken as 25 - 50
        // The range 25 to 50 keeps entities 1, 3, 4 and 5.
        assertEquals(ids(1, 3, 4, 5), key().getEntitiesRemainingIdSet());

        inputRow(features, "Height").performClick();
        enter("tall");
        MaterialDialog error = (MaterialDialog) dialog();
        // Text that is not a number opens an error dialog, and the earlier selection stays as it
        // was.
        assertEquals(Arrays.asList("Error", "Invalid value.", "Please enter a number.", "OK"), Ui.texts(error.getView()));
        error.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(ids(1, 3, 4, 5), key().getEntitiesRemainingIdSet());

        inputRow(features, "Height").performClick();
        // Blank input unselects the feature: all 8 entities remain and its row shows no value.
        enter(" ");
        assertFalse(key().isFeatureSelected(5));
        assertEquals(8, key().getEntitiesRemainingCount());
        assertTrue(Ui.texts(inputRow(features, "Height")).isEmpty());
    }

    @Test
    public void theSelectionsPageListsTheChosenFeaturesAndStatesAndUnselectsThem() {
        // Acorn and Winged seed under Fruit, with a height of 30 m, keep entities 1 and 4.
        tap(features, "Fruit");
        tap(features, "Acorn");
        tap(features, "Winged seed");
        tap(features, "Height");
        inputRow(features, "Height").performClick();
        enter("30");
        assertEquals(ids(1, 4), key().getEntitiesRemainingIdSet());

        main.findViewById(R.id.page_selections).performClick();
        assertEquals("Selected (2)", title(main));
        RecyclerView selections = list(main, 0);
        // The selections page lists each chosen feature collapsed, and tapping one shows its
        // states.
        assertEquals(Arrays.asList("Fruit", "Height of a mature tree"), names(selections));
        tap(selections, "Fruit");
        assertEquals(Arrays.asList("Fruit", "Acorn", "Winged seed", "Height of a mature tree"), names(selections));

        // Unselecting Acorn leaves Winged seed, so only entity 4 remains; dropping Winged seed too
        // unselects Fruit, hence Selected (1).
        tap(selections, "Acorn");
        assertFalse(key().isStateSelected(6));
        assertEquals(ids(4), key().getEntitiesRemainingIdSet());
        row(selections, "Winged seed").findViewById(R.id.check_box).performClick();
        Ui.settle();
        assertEquals("Selected (1)", title(main));
        // an unselected state stays listed and can be chosen again
        tap(selections, "Acorn");
        assertEquals(ids(1), key().getEntitiesRemainingIdSet());

        tap(selections, "Height of a mature tree");
        inputRow(selections, "Height of a mature tree").performClick();
        // An empty string unselects the height just as a blank does; with Acorn chosen again,
        // entity 1 remains.
        enter("");
        assertFalse(key().isFeatureSelected(5));
        assertEquals(ids(1), key().getEntitiesRemainingIdSet());
    }

    @Test
    public void unselectingAStateThatAnotherSelectionDependsOnAsksThenUnselectsBoth() {
        // Unselecting Lobed, which Leaf length depends on, asks first; Yes clears both, all 8
        // entities return and Leaf length leaves the list.
        selectLobedAndLeafLength();
        tap(features, "Lobed");
        MaterialDialog confirm = (MaterialDialog) dialog();
        assertEquals(Arrays.asList("Unselect state", "Other selections depend on this state.", "Unselect them as well?", "No", "Yes"),
                Ui.texts(confirm.getView()));
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        Ui.settle();
        assertFalse(key().isStateSelected(2));
        assertFalse(key().isFeatureSelected(2));
        assertEquals(8, key().getEntitiesRemainingCount());
        assertFalse(names(features).contains("Leaf length"));
    }

    @Test
    public void answeringNoUnselectsTheStateAloneAndTheSameNumberAgainChangesNothing() {
        selectLobedAndLeafLength();
        // the dialog offers the current value; entering it again keeps the selection as it is
        inputRow(features, "Leaf length").performClick();
        assertEquals("14 ", ((EditText) dialog().findViewById(R.id.numeric_input)).getText().toString());
        enter("14");
        // Same message as after the first entry of 14: 1 discarded, 1 remaining.
        assertEquals("1 entity discarded, 1 remaining", snackbar());

        // The check box asks the same question, and No unselects Lobed alone.
        row(features, "Lobed").findViewById(R.id.check_box).performClick();
        ((MaterialDialog) dialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        Ui.settle();
        assertFalse(key().isStateSelected(2));
        // the dependent input stays selected, hidden with the feature it depends on
        assertTrue(key().isFeatureSelected(2));
        assertFalse(key().isFeatureAvailable(2));
        assertEquals(ids(1), key().getEntitiesRemainingIdSet());
    }

    @Test
    public void aProgressDialogWithStepsShowsTheReportedStep() {
        // The dialog is given 10 steps through its arguments; each updateProgress call sets the
        // step reached, so after 4 then 6 it shows 6.
        ProgressDialog progress = new ProgressDialog();
        Bundle args = new Bundle();
        args.putString(DialogConstants.ARG_MESSAGE, "Working...");
        args.putInt(DialogConstants.ARG_TOTAL_STEPS, 10);
        progress.setArguments(args);
        progress.show(main.getSupportFragmentManager(), "progress");
        Ui.settle();
        progress.updateProgress(4);
        progress.updateProgress(6);
        assertEquals(6, ((MaterialDialog) progress.getDialog()).getCurrentProgress());
    }

    @Test
    public void rowsThatComeOrGoAreAnnouncedSoTheListsShowWhatTheAdaptersHold() {
        FeaturesAdapterNew available = (FeaturesAdapterNew) features.getAdapter();
        // a row tapped while the list reloads opens no other row
        available.refreshAll();
        row(features, "Height").performClick();
        Ui.settle();
        assertEquals(Arrays.asList("Fruit", "Height", "Leaves"), names(features));

        // Item 0 of the top level is Fruit, taken from the available adapter and appended to the
        // selections adapter.
        FeatureItem fruit = available.getDataItemAt(0);
        main.findViewById(R.id.page_selections).performClick();
        RecyclerView selections = list(main, 0);
        // the empty row gives way to the appended feature
        ((FeaturesAdapterNew) selections.getAdapter()).appendFeature(fruit, false);
        Ui.settle();
        assertEquals(Arrays.asList("Fruit"), names(selections));

        main.findViewById(R.id.page_features).performClick();
        tap(features, "Leaves");
        tap(features, "Leaf shape");
        available.setGroupExpanded(1, true);  // already open
        Ui.settle();
        FeatureItem leafShape = available.getDataItemAt(1);
        // Passing states 1 and 2 of Leaf shape (Lobed and Toothed) removes Needle-like from the
        // rows.
        available.updateStates(leafShape.getId(), new ArrayList<>(leafShape.getStates().subList(1, 3)));
        Ui.settle();
        assertEquals(Arrays.asList("Back", "Leaf shape", "Shape of a typical leaf.", "Lobed", "Toothed"), names(features));

        // The older adapter is checked through its observer calls: replacing the features with an
        // empty list leaves one empty row, so the first append changes row 0 and the second
        // inserts row 1.
        FeaturesAdapter older = new FeaturesAdapter(main, null, 0);
        List<String> told = new ArrayList<>();
        older.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeChanged(int start, int count) { told.add("changed " + start + "+" + count); }
            @Override public void onItemRangeInserted(int start, int count) { told.add("inserted " + start + "+" + count); }
        });
        older.replaceFeatures(-1, new ArrayList<>());
        older.appendFeature(new Feature());  // in place of the empty row
        older.appendFeature(new Feature());
        assertEquals(Arrays.asList("changed 0+1", "inserted 1+1"), told);
    }

    private void selectLobedAndLeafLength() {
        // Opens Leaves and Leaf shape, selects Lobed, then opens the dependent Leaf length and
        // enters 14, inside its 4 – 16 cm range, which leaves entity 1.
        tap(features, "Leaves");
        tap(features, "Leaf shape");
        tap(features, "Lobed");
        tap(features, "Leaf length");
        inputRow(features, "Leaf length").performClick();
        assertEquals("Enter a value (4 – 16 cm)", Ui.texts(dialog().getWindow().getDecorView()).get(0));
        enter("14");
        assertEquals(ids(1), key().getEntitiesRemainingIdSet());
        assertEquals("1 entity discarded, 1 remaining", snackbar());
    }

    private static PlayerKey key() {
        // Read on every call, so each assert sees the key that the player holds at that moment.
        return LucidPlayer.getInstance().getPlayerKey();
    }

    private static Set<Integer> ids(Integer... ids) {
        // A set makes the id comparisons ignore order.
        return new HashSet<>(Arrays.asList(ids));
    }

    private static void tap(RecyclerView list, String name) {
        row(list, name).performClick();
        Ui.settle();
    }

    /** The numeric input row below the named feature (the feature open). */
    private static View inputRow(RecyclerView list, String feature) {
        // Searches from the feature's own row downward and takes the first input row; this works
        // only while those rows are attached children.
        for (int i = list.indexOfChild(row(list, feature)); i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getId() == R.id.input_row_item) return list.getChildAt(i).findViewById(R.id.numeric_input);
        }
        throw new AssertionError("no input below " + feature);
    }

    /** Types into the numeric input dialog and taps Enter. */
    private static void enter(String text) {
        // The numeric dialog is an AppCompat AlertDialog, unlike the MaterialDialog prompts, and
        // setText replaces its prefilled value.
        AlertDialog dialog = (AlertDialog) dialog();
        ((EditText) dialog.findViewById(R.id.numeric_input)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
    }
}
