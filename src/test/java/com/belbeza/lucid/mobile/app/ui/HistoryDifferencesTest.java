/*
 * Tests the saved-session history and the differences comparison reached from the main screen's
 * drawer. Selections go straight into the shared PlayerKey from LucidPlayer. drawer builds the
 * screen a drawer action started and checks its request code. Results travel back to the main
 * screen through receiveResult, which the test has to call itself. compare ticks rows in the
 * differences list, and page reads the HTML the differences screen generated.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.Ui;
import com.belbeza.lucid.mobile.app.ui.drawer.ActionDrawerItem;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.utils.NumericInputUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h960dp")
public class HistoryDifferencesTest {

    /** Taps the drawer action and returns the screen it starts, built from that intent. */
    private static <T extends Activity> T drawer(MainActivity main, String name, Class<T> type, int requestCode) {
        // Clears starts left by earlier steps so the one read below comes from this tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ListView list = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ActionDrawerItem && name.equals(((ActionDrawerItem) item).getName())) {
                // No row view is passed, only the position.
                list.performItemClick(null, i, i);
                // A plain startActivity is recorded with request code -1, so callers pass -1 for
                // screens not started for a result.
                ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
                assertEquals(type.getName(), started.intent.getComponent().getClassName());
                assertEquals(requestCode, started.requestCode);
                return Robolectric.buildActivity(type, started.intent).setup().get();
            }
        }
        // The drawer has no action of that name.
        throw new AssertionError(name);
    }

    private static PlayerKey key() {
        return LucidPlayer.getInstance().getPlayerKey();
    }

    private static List<String> texts(Activity activity) {
        return Ui.texts(activity.getWindow().getDecorView());
    }

    /** Ticks the rows at the given positions and taps Compare; the screen it opens, or null. */
    private static Intent compare(DifferencesListActivity list, int... rows) {
        ListView view = list.findViewById(R.id.list_view);
        // Each listed position is clicked once, so a row the caller ticked beforehand is not
        // touched again.
        for (int row : rows) view.performItemClick(view.getChildAt(row), row, row);
        // Cleared so an older start is not mistaken for Compare's result. A null return means
        // Compare opened nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.findViewById(R.id.compare_button).performClick();
        Ui.settle();
        return shadowOf(list).getNextStartedActivity();
    }

    private static String page(DifferencesActivity differences) {
        // The differences screen builds its page as an HTML string passed to loadDataWithBaseURL,
        // so the tests search that text.
        return shadowOf((WebView) differences.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aSavedSessionIsListedAndRestoredWithItsSelections() {
        MainActivity main = Ui.startMain().get();
        key().selectState(2); // lobed
        // Both choices together leave only Oak, id 1.
        key().selectFeature(2, NumericInputUtils.parseInput("14")); // leaf length 14 cm
        Ui.settle();
        // Snapshots are taken before the restart so the restored key can be compared with them.
        Set<Integer> remaining = new HashSet<>(key().getEntitiesRemainingIdSet());
        Set<Integer> chosen = new HashSet<>(key().getStatesChosenIdSet());
        assertEquals(Collections.singleton(1), remaining);

        // History is started for a result with request code 2002, which is how the restored
        // session reaches the main screen.
        HistoryActivity history = drawer(main, "history", HistoryActivity.class, 2002);
        assertTrue(texts(history).contains("No saved sessions"));
        history.findViewById(R.id.save_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Ui.find(dialog.getWindow().getDecorView(), EditText.class).setText("Lobed, 14 cm");
        // Saving takes the name typed into the dialog's EditText. The list shows it once settle
        // has let the save finish.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.settle();
        assertTrue(texts(history).contains("Lobed, 14 cm"));
        history.finish();

        key().restartKey();
        Ui.settle();
        // After restart all eight entities remain, so the restore below has something to undo.
        assertEquals(8, key().getEntitiesRemainingIdSet().size());

        history = drawer(main, "history", HistoryActivity.class, 2002);
        ListView sessions = history.findViewById(R.id.list_view);
        // Position 0 of the shown texts is a text above the list, so position 1 is the saved
        // session's name.
        assertEquals("Lobed, 14 cm", texts(history).get(1));
        sessions.performItemClick(sessions.getChildAt(0), 0, 0);
        Ui.settle();
        ShadowActivity shadow = shadowOf(history);
        // Picking a session finishes history with _restored_session set. The main screen sees it
        // only when the result is handed over on the next line.
        assertTrue(history.isFinishing());
        assertTrue(shadow.getResultIntent().getBooleanExtra("_restored_session", false));
        shadowOf(main).receiveResult(new Intent(main, HistoryActivity.class), shadow.getResultCode(), shadow.getResultIntent());
        Ui.settle();

        assertEquals(remaining, key().getEntitiesRemainingIdSet());
        assertEquals(chosen, key().getStatesChosenIdSet());
        List<String> shown = texts(main);
        // The main screen redraws from the restored key: the chosen features and the one remaining
        // entity are shown, and Maple, now ruled out, is not.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Leaf shape", "Leaf length", "Oak")));
        assertFalse(shown.toString(), shown.contains("Maple"));
    }

    @Test
    public void withNoSelectionsThereIsNothingToSave() {
        HistoryActivity history = drawer(Ui.startMain().get(), "history", HistoryActivity.class, 2002);
        history.findViewById(R.id.save_button).performClick();
        // With nothing chosen, saving only shows a toast and adds no row.
        assertEquals("There are no selections to save.", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(history).contains("No saved sessions"));
    }

    @Test
    public void differencesOfChosenEntitiesShowHowEachScores() {
        DifferencesListActivity list = drawer(Ui.startMain().get(), "differences", DifferencesListActivity.class, -1);
        // the remaining entities, groups left out, by name
        assertEquals(Arrays.asList("Differences", "Birch (Betula pendula)", "Maple (Acer campestre)", "Oak (Quercus robur)",
                "Pine (Pinus sylvestris)", "Spruce (Picea abies)", "Yew (Taxus baccata)", "Compare"), texts(list));
        ListView rows = list.findViewById(R.id.list_view);
        // One ticked row, Spruce at position 4, is not enough to compare.
        rows.performItemClick(rows.getChildAt(4), 4, 4);
        assertFalse(list.findViewById(R.id.compare_button).isEnabled());

        Intent intent = compare(list, 5); // Spruce and Yew
        // Rows follow name order, so positions 4 and 5 are Spruce and Yew, ids 5 and 6.
        assertEquals(Arrays.asList(5, 6), intent.getIntegerArrayListExtra("_entities"));
        DifferencesActivity differences = Robolectric.buildActivity(DifferencesActivity.class, intent).setup().get();
        Ui.settle();
        Spinner features = differences.findViewById(R.id.input_features);
        // The spinner offers only the features whose values differ between the chosen entities,
        // and the page first shows the one at position 0.
        assertEquals(Arrays.asList("Height of a mature tree", "Fruit"),
                Arrays.asList(features.getItemAtPosition(0), features.getItemAtPosition(1)));
        assertTrue(page(differences), page(differences).contains("Spruce (Picea abies)</strong>&#58;</span><br/>"
                + "<span style='padding-left:1em;'>(20.0-)30.0-45.0(-55.0) m</span>"));
        assertTrue(page(differences), page(differences).contains("(5.0-)10.0-15.0(-20.0), or 1.0-3.0 (by misinterpretation) m"));
        // Choosing another feature rebuilds the page, which is why settle runs before it is read.
        features.setSelection(1);
        Ui.settle();
        assertTrue(page(differences), page(differences).contains("Woody cone (by misinterpretation), or Red berry"));
    }

    @Test
    public void onlyRemainingEntitiesAreOfferedAndAlikeOnesOpenNothing() {
        MainActivity main = Ui.startMain().get();
        // Pine and Spruce share every available feature, so Compare starts nothing and a toast
        // explains why.
        assertNull(compare(drawer(main, "differences", DifferencesListActivity.class, -1), 3, 4)); // Pine and Spruce
        assertEquals("No available feature tells the chosen entities apart.", ShadowToast.getTextOfLatestToast());

        key().selectState(3); // toothed
        Ui.settle();
        DifferencesListActivity list = drawer(main, "differences", DifferencesListActivity.class, -1);
        // After choosing Toothed only Birch and Maple remain, and only remaining entities are
        // offered.
        assertEquals(Arrays.asList("Differences", "Birch (Betula pendula)", "Maple (Acer campestre)", "Compare"), texts(list));
        DifferencesActivity differences = Robolectric.buildActivity(DifferencesActivity.class, compare(list, 0, 1)).setup().get();
        Ui.settle();
        assertTrue(page(differences), page(differences).contains("Lobed, or Toothed (rarely)"));
    }
}
