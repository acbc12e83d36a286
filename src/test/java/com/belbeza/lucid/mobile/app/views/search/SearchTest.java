/*
 * Drives SearchActivity through its search box, result list, options bottom menu and suggestions
 * adapter against the app's bundled content. open builds and settles the activity and stores it in
 * mSearch, which search, results and toggleOption all read, so every test calls open first.
 * results returns the list's texts in display order: the header echoing the query, an optional
 * Ignored line, the count, and then a numbered name line and a matching-terms line for each
 * result. Indexes such as get(2), get(4) and get(6) therefore pick out the result names, and
 * subList(1, ...) skips the header when two queries differ only in spacing.
 */
package com.belbeza.lucid.mobile.app.views.search;

import android.app.Application;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.Ui;
import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResult;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * results() reads texts from the rows the list has laid out, so the fixed tall screen decides how
 * many result rows the assertions can see.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h960dp")
public class SearchTest {

    private SearchActivity mSearch;

    private ActivityController<SearchActivity> open(Intent intent) {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        mSearch = controller.get();
        // Settling lets any work queued while the activity starts finish before a test searches.
        Ui.settle();
        return controller;
    }

    private List<String> search(String query) {
        ((SearchView) mSearch.findViewById(R.id.search_view)).setQuery(query, true);
        // Submitting with true runs the search, and settling lets the list update before its texts
        // are read.
        Ui.settle();
        return results();
    }

    private List<String> results() {
        return Ui.texts(mSearch.findViewById(R.id.recycler_view));
    }

    /**
     * Each call opens the bottom menu, clicks the given row and dismisses the menu, so calling it
     * twice with the same row undoes the first call; the tests use row 1 for match all, 2 for
     * remaining only and 3 for sort by entity.
     */
    private void toggleOption(int row) {
        mSearch.findViewById(R.id.options_button).performClick();
        Ui.settle();
        DialogFragment menu = (DialogFragment) mSearch.getSupportFragmentManager().findFragmentByTag("_bottom_menu");
        ((RecyclerView) menu.getDialog().findViewById(R.id.menu_items)).getChildAt(row).performClick();
        menu.dismiss();
        Ui.settle();
    }

    @Test
    public void searchFromTheEntitiesPageRanksMatchesAndOpensOneHighlighted() {
        MainActivity main = Ui.startMain().get();
        main.findViewById(R.id.page_entities).performClick();
        // Searching from the entities page must start an intent that the package manager resolves
        // to SearchActivity.
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(),
                main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        open(intent);

        // more words matched first, then more matches, then by id
        assertEquals(Arrays.asList("Results for \"bark smooth\"", "5 results",
                "1. Maple", "2 matching terms; bark (1), smooth (1)", "2. Birch", "2 matching terms; bark (1), smooth (1)",
                "3. Oak", "1 matching term; bark (1)", "4. Pine", "1 matching term; bark (1)", "5. Yew", "1 matching term; bark (1)"),
                search("bark smooth"));

        ((RecyclerView) mSearch.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        Intent opened = shadowOf(mSearch).getNextStartedActivity();
        assertEquals(EntityActivity.class.getName(), opened.getComponent().getClassName());
        // The opened entity is identified by the integer extra _item_id; -1 would mean it is
        // missing.
        assertEquals(2, opened.getIntExtra("_item_id", -1));
        EntityActivity entity = Robolectric.buildActivity(EntityActivity.class, opened).setup().get();
        WebView web = Ui.find(entity.getWindow().getDecorView(), WebView.class);
        // onPageFinished is called by hand because Robolectric's web view loads nothing; the
        // entity screen then evaluates a mark call with the query to highlight it.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(),
                shadowOf(web).getLastEvaluatedJavascript().startsWith("$('.content').mark(\"bark smooth\""));
    }

    @Test
    public void wildcardsSkipWordsNotWordsAndNoMatch() {
        open(new Intent(LucidPlayer.getContext(), SearchActivity.class));
        // con* matches cone and conifer; Birch has only cone, so with one term it ranks last.
        assertEquals(Arrays.asList("Results for \"con*\"", "4 results", "1. Pine", "2 matching terms; cone (1), conifer (1)",
                "2. Spruce", "2 matching terms; cone (1), conifer (1)", "3. Yew", "2 matching terms; cone (1), conifer (1)",
                "4. Birch", "1 matching term; cone (1)"), search("con*"));
        // ? stands for one letter; the query matches birch twice in Birch.
        assertEquals(Arrays.asList("Results for \"B?rch\"", "1 result", "1. Birch", "1 matching term; birch (2)"), search("B?rch"));
        // short and listed words are left out and named; "seeds" matches only the whole word
        assertEquals(Arrays.asList("Results for \"the seeds of\"", "Ignored: the, of", "2 results",
                "1. Maple", "1 matching term; seeds (1)", "2. Birch", "1 matching term; seeds (1)"), search("the seeds of"));
        // a not-word sinks the entities it matches to the end
        List<String> cone = search("cone -pine");
        // Indexes 2, 4, 6 and 8 are the name lines; the entities matched by pine come last.
        assertEquals(Arrays.asList("1. Birch", "2. Yew", "3. Pine", "4. Spruce"),
                Arrays.asList(cone.get(2), cone.get(4), cone.get(6), cone.get(8)));
        // an entity with the not-word but none of the others is no result: Spruce has cones, no bark
        assertEquals("5 results", search("bark -cone").get(1));
        // two spaces part the words as one does
        List<String> spaced = search("cone  -pine");
        // A doubled space gives the same rows; index 0 is left out because the header echoes the
        // query exactly.
        assertEquals(cone.size(), spaced.size());
        assertEquals(cone.subList(1, cone.size()), spaced.subList(1, spaced.size()));
        // With no match only the header and the count remain.
        assertEquals(Arrays.asList("Results for \"xyz\"", "0 results"), search("xyz"));
    }

    @Test
    public void substringSearchFindsWildcardTermsInsideWordsToo() {
        // substring search is a setting, off in this build: the app's resources turn it on here
        Application app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        // Reports true for the substring setting and defers every other id; swapping the
        // application's mBase by reflection routes every getResources call on the application
        // through this object.
        Resources substring = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override public boolean getBoolean(int id) {
                return id == R.bool.search_search_as_substring || super.getBoolean(id);
            }
        };
        ReflectionHelpers.setField(ContextWrapper.class, app, "mBase", new ContextWrapper(app.getBaseContext()) {
            @Override public Resources getResources() {
                return substring;
            }
        });
        open(new Intent(LucidPlayer.getContext(), SearchActivity.class));
        // onif lies inside conifer, so it matches only because substring search is on; the header
        // is skipped when comparing.
        List<String> plain = search("onif");
        assertEquals(Arrays.asList("3 results", "1. Pine"), plain.subList(1, 3));
        List<String> wildcard = search("onif*");
        // A trailing * changes nothing once substring search is on; index 0 is skipped because the
        // header echoes the asterisk.
        assertEquals(plain.subList(1, plain.size()), wildcard.subList(1, wildcard.size()));
    }

    @Test
    public void optionsMatchAllWordsSortAndRemainingOnly() {
        Ui.startMain();
        open(new Intent(LucidPlayer.getContext(), SearchActivity.class));
        search("bark smooth");
        toggleOption(1); // match all words
        assertEquals(Arrays.asList("Results for \"bark smooth\"", "2 results", "1. Maple", "2 matching terms; bark (1), smooth (1)",
                "2. Birch", "2 matching terms; bark (1), smooth (1)"), results());
        toggleOption(1);
        toggleOption(3); // sort by entity instead of by matches
        assertEquals(Arrays.asList("1. Oak", "2. Maple", "3. Pine", "4. Birch", "5. Yew"),
                Arrays.asList(results().get(2), results().get(4), results().get(6), results().get(8), results().get(10)));
        LucidPlayer.getInstance().getPlayerKey().selectState(5); // rough: Birch is discarded
        toggleOption(2); // remaining only
        assertEquals(Arrays.asList("Results for \"bark smooth\"", "4 results", "1. Oak", "1 matching term; bark (1)",
                "2. Maple", "2 matching terms; bark (1), smooth (1)", "3. Pine", "1 matching term; bark (1)",
                "4. Yew", "1 matching term; bark (1)"), results());
    }

    @Test
    public void resultsComeInPagesOfFifty() {
        open(new Intent(LucidPlayer.getContext(), SearchActivity.class));
        List<SearchResult> list = new ArrayList<>();
        // 120 results cycle through item ids 1 to 6.
        for (int i = 0; i < 120; i++) list.add(new SearchResult(1 + i % 6, 1));
        mSearch.onSearchResults(new SearchResults("oak", 1, 120, list, Collections.<String>emptyList()));
        RecyclerView view = mSearch.findViewById(R.id.recycler_view);
        // One header row, the first 50 results and one show-more row: 52.
        assertEquals(1 + 50 + 1, view.getAdapter().getItemCount());
        for (int shown : new int[] {100, 120}) {
            // Scrolling to the end lays out the show-more row so its button can be found and
            // clicked.
            view.scrollToPosition(view.getAdapter().getItemCount() - 1);
            Ui.settle();
            mSearch.findViewById(R.id.show_more).performClick();
            // The first click shows 100 results and keeps the show-more row, giving 102; the
            // second shows all 120 and drops it, giving 121.
            assertEquals(1 + shown + (shown < 120 ? 1 : 0), view.getAdapter().getItemCount());
        }
    }

    @Test
    public void suggestionsAnswerTheSearchViewAndAChosenOneIsSearched() throws Exception {
        ActivityController<SearchActivity> controller = open(new Intent(LucidPlayer.getContext(), SearchActivity.class));
        SearchView view = mSearch.findViewById(R.id.search_view);
        // Robolectric shows the window as gone and its SearchManager reads no searchable config: set both as a device would
        Object root = mSearch.getWindow().getDecorView().getViewRootImpl();
        Method shown = root.getClass().getDeclaredMethod("dispatchAppVisibility", boolean.class);
        shown.setAccessible(true);
        shown.invoke(root, true);
        Ui.settle();
        // A hidden static method, so it is invoked with a null receiver; it reads the searchable
        // XML as a device would.
        Method read = SearchableInfo.class.getDeclaredMethod("getActivityMetaData", Context.class, XmlPullParser.class, ComponentName.class);
        read.setAccessible(true);
        view.setSearchableInfo((SearchableInfo) read.invoke(null, mSearch, mSearch.getResources().getXml(R.xml.searchable),
                mSearch.getComponentName()));

        // Matching ignores case: Co finds Cone and Conifer.
        assertEquals(Arrays.asList("Cone", "Conifer"), suggestions(view, "Co"));
        assertEquals(Arrays.asList("Lobed"), suggestions(view, "lobe")); // by stem
        assertEquals(Collections.emptyList(), suggestions(view, "oak")); // a sole repeat of the text
        assertEquals(Collections.emptyList(), suggestions(view, "zz"));

        // Loads the suggestions for see into the adapter so the click below has rows; position 1
        // is the second suggestion.
        view.getSuggestionsAdapter().changeCursor(view.getSuggestionsAdapter().runQueryOnBackgroundThread("see"));
        AdapterView.OnItemClickListener list = ((android.widget.AutoCompleteTextView)
                view.findViewById(android.support.v7.appcompat.R.id.search_src_text)).getOnItemClickListener();
        // Parent and view are null because the listener is called directly with only the position.
        list.onItemClick(null, null, 1, 0);
        Intent chosen = shadowOf(mSearch).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chosen.getAction());
        controller.pause().newIntent(chosen).resume(); // singleTop: the system pauses, delivers and resumes
        Ui.settle();
        // The search runs for the chosen suggestion's text, Seeds, not for the typed see.
        assertEquals(Arrays.asList("Results for \"Seeds\"", "2 results", "1. Maple", "1 matching term; seeds (1)",
                "2. Birch", "1 matching term; seeds (1)"), results());
    }

    private static List<String> suggestions(SearchView view, String text) {
        // Runs the suggestion query synchronously on the test thread and reads the second column
        // of each row as the suggested word.
        Cursor cursor = view.getSuggestionsAdapter().runQueryOnBackgroundThread(text);
        List<String> words = new ArrayList<>();
        while (cursor.moveToNext()) words.add(cursor.getString(1));
        return words;
    }
}
