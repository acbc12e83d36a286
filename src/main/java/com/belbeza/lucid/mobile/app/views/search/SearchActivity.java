/*
 * Runs the search screen: the SearchView in the toolbar submits text to a ContentSearchPresenter,
 * and the presenter reports back through clearResults and onSearchResults, which fill the
 * SearchResultsAdapter shown in the RecyclerView. Tapping a result opens an entity viewer for that
 * entity's id. The state shared across these methods is mLastQuery plus three option flags. The
 * flags start from SearchConfig, are kept in the saved instance state, and can be changed from a
 * bottom menu, which re-runs the search. onCreate restores this state and then reads the launching
 * intent. onResume re-submits mLastQuery, so a query from an intent or from a recreated activity
 * is searched once the screen is showing.
 */
package com.belbeza.lucid.mobile.app.views.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.ui.recyclerview.SimpleDividerItemDecoration;
import com.belbeza.lucid.mobile.app.utils.KeyboardUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.utils.TextUtils;
import com.belbeza.lucid.mobile.app.utils.ViewUtils;
import com.belbeza.lucid.mobile.app.views.BaseActivity;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;
import com.belbeza.lucid.mobile.app.views.menu.MenuListener;
import com.belbeza.lucid.mobile.app.views.menu.model.BaseMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.HeaderMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.MenuItemType;
import com.belbeza.lucid.mobile.app.views.menu.model.ToggleMenuItem;
import com.belbeza.lucid.mobile.app.views.search.adapter.SearchResultsAdapter;
import com.belbeza.lucid.mobile.app.views.search.model.SearchOptions;
import com.belbeza.lucid.mobile.app.views.search.model.SearchQuery;
import com.belbeza.lucid.mobile.app.views.search.model.SearchResults;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.ArrayList;

import timber.log.Timber;

public class SearchActivity extends BaseActivity implements ContentSearchView,
    MenuListener, ViewClickListener {

  /**
   * Assigned by ButterKnife.bind in onCreate, so this and the other bound views are null before
   * that call.
   */
  @BindView(R.id.back_button)
  ImageButton mBackButton;

  @BindView(R.id.options_button)
  ImageButton mOptionsButton;

  @BindView(R.id.search_toolbar)
  ViewGroup mSearchToolbar;

  @BindView(R.id.search_view)
  SearchView mSearchView;

  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;

  /**
   * Attached to this activity in onCreate and detached in onDestroy; every search goes through it.
   */
  private ContentSearchPresenter mPresenter;

  private SearchResultsAdapter mAdapter;

  /**
   * These three flags are copied into a SearchOptions on each submit, and their values are
   * reflected in the bottom menu's toggles.
   */
  private boolean mMatchAllWords = SearchConfig.matchAllWords();
  private boolean mSearchRemainingItems = SearchConfig.searchRemainingItems();
  private boolean mSortResultCount = SearchConfig.sortResultCount();

  /**
   * Set by each result set and by SEARCH and VIEW intents. It is saved with the instance state
   * and re-submitted in onResume.
   */
  private String mLastQuery;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_new);
    // Binding has to come first, because every step below uses the bound views.
    ButterKnife.bind(this);
    // setup presenter
    mPresenter = new ContentSearchPresenterImpl();
    // Registers this activity as the ContentSearchView that receives clearResults, showLoading and
    // onSearchResults.
    mPresenter.onAttach(this);
    // setup display
    mAdapter = new SearchResultsAdapter(this, Glide.with(this));
    mAdapter.setViewClickListener(this);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this,
        ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal),
        ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal)));
    mRecyclerView.setAdapter(mAdapter);
    // map saved state
    if (savedInstanceState != null) {
      // These keys match the ones written in onSaveInstanceState; a missing boolean falls back to
      // its config default.
      mLastQuery = savedInstanceState.getString("_last_query");
      mMatchAllWords = savedInstanceState.getBoolean("_match_all_words",
          SearchConfig.matchAllWords());
      mSearchRemainingItems = savedInstanceState.getBoolean("_search_remaining_items",
          SearchConfig.searchRemainingItems());
      mSortResultCount = savedInstanceState.getBoolean("_sort_result_count",
          SearchConfig.sortResultCount());
    }
    // setup search view
    setupSearchView();
    // Both toolbar buttons go through onViewClicked, the same handler the adapter uses for row and
    // show-more clicks.
    mBackButton.setOnClickListener(this::onViewClicked);
    mOptionsButton.setOnClickListener(this::onViewClicked);
    // Runs after the state restore, so a SEARCH or VIEW intent's query replaces a saved one.
    handleIntent(getIntent());
  }

  @Override
  protected void onDestroy() {
    // Detaching before super.onDestroy stops the presenter from calling back into a view that is
    // being torn down.
    mPresenter.onDetach();
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Timber.d("onNewIntent: %s", intent);
    // handleIntent only updates mLastQuery; the search itself runs from onResume, which follows
    // onNewIntent when the activity comes back to the front.
    handleIntent(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Timber.d("onResume...");
    if (StringUtils.isNotEmpty(mLastQuery)) {
      // Passing true fires onQueryTextSubmit, so the query is searched again with the keyboard
      // hidden. It also clears the old results first.
      mSearchView.setQuery(mLastQuery, true);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("_last_query", mLastQuery);
    outState.putBoolean("_match_all_words", mMatchAllWords);
    outState.putBoolean("_search_remaining_items", mSearchRemainingItems);
    outState.putBoolean("_sort_result_count", mSortResultCount);
  }

  @Override
  public void onMenuItemSelected(int position, BaseMenuItem item) {
    Timber.d("onMenuItemSelected: %d", position);
    // A search is needed only when a toggle actually changes a flag. For example, if
    // mMatchAllWords is true and the toggle reports true, nothing happens. Items that are not
    // toggles, such as the header, never trigger a search.
    boolean doSearch = false;
    // update item values
    if (item.getViewType() == MenuItemType.TOGGLE_TYPE) {
      ToggleMenuItem toggleItem = (ToggleMenuItem)item;
      if (toggleItem.getActionId() == R.id.menu_item_search_all_words) {
        doSearch = (mMatchAllWords != toggleItem.isValue());
        mMatchAllWords  = toggleItem.isValue();
      } else if (toggleItem.getActionId() == R.id.menu_item_search_remaining_items) {
        doSearch = (mSearchRemainingItems != toggleItem.isValue());
        mSearchRemainingItems = toggleItem.isValue();
      } else if (toggleItem.getActionId() == R.id.menu_item_sort_result_count) {
        doSearch = (mSortResultCount != toggleItem.isValue());
        mSortResultCount  = toggleItem.isValue();
      }
    }
    // if required, re-submit the search
    if (doSearch) {
      // The focus argument is false, so the search view's focus and keyboard are left as they are.
      // If mLastQuery is null, this only clears the results.
      searchQuerySubmit(mLastQuery, false);
    }
  }

  @Override
  public void onViewClicked(View view) {
    Timber.d("onViewClicked...");
    if (view.getId() == R.id.result_item) {
      KeyboardUtils.hideKeyboard(this);
      // Result rows carry their entity id as a tag under R.id.item_id.
      openEntityViewer(ViewUtils.getIntegerFromTag(view, R.id.item_id));
    } else if (view.getId() == R.id.show_more) {
      mAdapter.showMoreData();
    } else if (view.getId() == R.id.back_button) {
      Timber.d("onViewClicked: back_button");
      this.onBackPressed();
    } else if (view.getId() == R.id.options_button) {
      Timber.d("onViewClicked: options_button");
      // Clears focus and hides the keyboard first. The button then toggles the menu: it dismisses
      // the menu if it is already showing and opens it otherwise.
      focusSearchView(false);
      if (isDialogShowing(Constants.TAG_BOTTOM_MENU)) {
        hideBottomMenu();
      } else {
        openBottomMenu();
      }
    }
  }

  @Override
  public void clearResults() {
    mAdapter.clear();
  }

  @Override
  public void showLoading(boolean loading) {
    Timber.d("showLoading: %b", loading);
  }

  @Override
  public void onSearchResults(SearchResults results) {
    Timber.d("onSearchResults: %s", results);
    // save query
    mLastQuery = results.getQuery();
    // show results
    mAdapter.update(results);
  }

  /////////////////////
  // Private Methods //
  /////////////////////

  private void handleIntent(Intent intent) {
    Timber.d("handleIntent, action: %s", intent.getAction());
    // Neither branch runs a search directly. SEARCH takes the SearchManager.QUERY extra, and VIEW
    // takes the last path segment of the data URI, capitalised.
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      String query = intent.getStringExtra(SearchManager.QUERY);
      Timber.d("search, query: %s", query);
      mLastQuery = query;
    } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
      Uri uri = intent.getData();
      String query = uri.getLastPathSegment();
      Timber.d("view, query: %s", query);
      mLastQuery = TextUtils.capitalise(query);
    }
  }

  private void openEntityViewer(int itemId) {
    Timber.d("openEntityViewer: %d", itemId);
    if (LucidPlayerConfig.entityPager()) {
      // Collects the entity id of every item in the adapter, in display order, so the pager can
      // move between all results, starting at the tapped one.
      ArrayList<Integer> itemIds = new ArrayList<>();
      for (int i = 0; i < mAdapter.getDataCount(); i++) {
        itemIds.add(mAdapter.getDataItemAt(i).getEntityId());
      }
      Intent intent = new Intent(this, EntityPagerActivity.class);
      intent.putExtra(Extras.EXTRAS_ITEM_ID, itemId);
      intent.putIntegerArrayListExtra(Extras.EXTRAS_ITEM_IDS, itemIds);
      intent.putExtra(Extras.EXTRAS_SORT_ITEM_IDS, false);
      if (SearchConfig.highlightResults()) {
        // Highlighting receives the query in lower case, or an empty string when there is no
        // query.
        intent.putExtra(Extras.EXTRAS_SEARCH_QUERY,
            (StringUtils.isNotEmpty(mLastQuery) ? mLastQuery.toLowerCase() : ""));
      }
      startActivity(intent);
    } else {
      Intent intent = new Intent(this, EntityActivity.class);
      intent.putExtra(Extras.EXTRAS_ITEM_ID, itemId);
      if (SearchConfig.highlightResults()) {
        intent.putExtra(Extras.EXTRAS_SEARCH_QUERY,
            (StringUtils.isNotEmpty(mLastQuery) ? mLastQuery.toLowerCase() : ""));
      }
      startActivity(intent);
    }
  }

  private void hideBottomMenu() {
    Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(Constants.TAG_BOTTOM_MENU);
    // The fragment is dismissed only if it is found under the menu tag.
    if (fragment != null) {
      ((AppCompatDialogFragment)fragment).dismiss();
    }
  }

  private void openBottomMenu() {
    Timber.d("showOptionsMenu....");
    // Builds a header and three toggles. Each toggle's value mirrors the current flag, and its
    // action id is one that onMenuItemSelected checks.
    ArrayList<BaseMenuItem> menuItems = new ArrayList<>();
    // header
    HeaderMenuItem headerItem = new HeaderMenuItem(getString(R.string.search_options));
    menuItems.add(headerItem);
    // search all words
    ToggleMenuItem allItem = new ToggleMenuItem(R.id.menu_item_search_all_words);
    allItem.setValue(mMatchAllWords);
    allItem.setTitle(getString(R.string.search_menu_all_words));
    allItem.setHint(getString(R.string.search_menu_all_words_hint));
    menuItems.add(allItem);
    // search remaining items
    ToggleMenuItem remainingItem = new ToggleMenuItem(R.id.menu_item_search_remaining_items);
    remainingItem.setValue(mSearchRemainingItems);
    remainingItem.setTitle(getString(R.string.search_menu_remaining_items));
    remainingItem.setHint(getString(R.string.search_menu_remaining_items_hint));
    menuItems.add(remainingItem);
    // sort results
    ToggleMenuItem sortItem = new ToggleMenuItem(R.id.menu_item_sort_result_count);
    sortItem.setValue(mSortResultCount);
    sortItem.setTitle(getString(R.string.search_menu_sort_results));
    sortItem.setHint(getString(R.string.search_menu_sort_results_hint));
    menuItems.add(sortItem);
    // setup fragment
    Bundle args = new Bundle();
    args.putParcelableArrayList("_menu_items", menuItems);
    MenuFragment menuFragment = new MenuFragment();
    menuFragment.setArguments(args);
    // The tag used here is the one that isDialogShowing and hideBottomMenu look up.
    menuFragment.show(getSupportFragmentManager(), Constants.TAG_BOTTOM_MENU);
  }

  private void setupSearchView() {
    Timber.d("setupSearchView...");
    // setup search manager
    SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
    // Links the view to this activity's searchable configuration from SearchManager.
    mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    // text entry options
    mSearchView.setIconifiedByDefault(false);
    mSearchView.setQueryHint(getString(R.string.hint_search));
    mSearchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    // OR-ing keeps the existing IME options and adds the search action and the no-extract and
    // no-fullscreen flags.
    mSearchView.setImeOptions(mSearchView.getImeOptions()|
        EditorInfo.IME_ACTION_SEARCH|
        EditorInfo.IME_FLAG_NO_EXTRACT_UI |
        EditorInfo.IME_FLAG_NO_FULLSCREEN);
    // listener
    mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        searchQuerySubmit(query, true);
        // Returning true tells the SearchView that the submit is handled, so it does not run its
        // default search action.
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        searchQueryChange(newText);
        return true;
      }
    });
  }

  private void focusSearchView(boolean doFocus) {
    Timber.d("focusSearchView: %b", doFocus);
    if (doFocus) {
      mSearchView.requestFocus();
      KeyboardUtils.showKeyboard(mSearchView);
    } else {
      mSearchView.clearFocus();
      // The close button is hidden whenever focus is cleared, even if the field still holds text.
      showSearchCloseButton(false);
      KeyboardUtils.hideKeyboard(mSearchView);
    }
  }

  private String getSearchSuggestion(int position) {
    Cursor cursor = (Cursor) mSearchView.getSuggestionsAdapter().getItem(position);
    return cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
  }

  //////////////////////////
  // Search Query Methods //
  //////////////////////////

  private void searchQuerySubmit(String query, boolean focus) {
    Timber.d("searchQuerySubmit: %s", query);
    // perform the search
    try {
      // The results are cleared on every submit, so an empty or null query leaves an empty list
      // without calling the presenter.
      clearResults();
      // search
      if (StringUtils.isNotEmpty(query)) {
        SearchOptions options = new SearchOptions(mMatchAllWords, mSearchRemainingItems, mSortResultCount);
        // The query is trimmed, and the options are snapshotted from the current flags.
        mPresenter.search(new SearchQuery(query.trim(), options));
      }
    } finally {
      // The finally block drops focus even if the search throws.
      if (focus) {
        focusSearchView(false);
      }
    }
  }

  private void searchQueryChange(String query) {
    Timber.d("searchQueryChange: %s", query);
    showSearchCloseButton(StringUtils.isNotEmpty(query));
  }

  private void showSearchCloseButton(boolean show) {
    // Finds the appcompat close button inside the SearchView by its id. The null check covers a
    // layout that lacks it.
    ImageView closeButton = (ImageView)mSearchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
    if (closeButton != null) {
      closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
  }
}
