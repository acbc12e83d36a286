/*
 * Shows subset rows in two tabs, for subset types 1 and 2. The user toggles rows and then either
 * applies the changes (RESULT_OK) or leaves without applying them (RESULT_CANCELED). The presenter
 * holds the selection state and sends rows back through onSubsetsLoaded. The adapter reports row
 * taps through onItemSelected, which passes them to the presenter and refreshes the apply button
 * and the menu. Startup, a tab switch and the select-all action each load rows through loadSubsets
 * for the current tab's type. Leaving with unapplied changes first asks for a discard
 * confirmation, and the tab index and presenter state are saved across recreation.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.listener.DialogListener;
import com.belbeza.lucid.mobile.app.listener.ItemSelectionListener;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.dialogs.ConfirmDialog;
import com.belbeza.lucid.mobile.app.ui.dialogs.DialogConstants;
import com.belbeza.lucid.mobile.app.views.BaseActivity;
import com.belbeza.lucid.mobile.app.views.subsets.model.SubsetItem;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

import timber.log.Timber;

public class SubsetsActivity extends BaseActivity implements
    SubsetsView, DialogListener, ItemSelectionListener, ViewClickListener
{
  /**
   * Request code given to the confirm dialog and matched in onDialogResult, so that only that
   * dialog's result can close the screen.
   */
  private static final int DIALOG_DISCARD_CHANGES = 3000;

  @BindView(R.id.container) ViewGroup mContainer;
  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.tab_layout) TabLayout mTabLayout;
  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.apply_button) Button mApplyButton;

  private String mTitle;
  private SubsetsAdapter mAdapter;
  private SubsetsPresenter mPresenter;
  /**
   * When true, every finished load refreshes the options menu, so the select-all/clear-all label
   * is recomputed for the new rows.
   */
  private boolean invalidateOnLoad = true;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_subsets_new);
    ButterKnife.bind(this);

    // Setup Presenter...
    mPresenter = new SubsetsPresenterImpl();
    // Attached before restoreState and loadSubsets below run, so the presenter can report back to
    // this view; onDestroy detaches it.
    mPresenter.onAttach(this);

    // Setup RecyclerView
    mAdapter = new SubsetsAdapter(this);
    mAdapter.setItemSelectionListener(this);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setAdapter(mAdapter);

    // Title...
    mTitle = getIntent().getStringExtra(Extras.EXTRAS_TITLE);
    if (StringUtils.isEmpty(mTitle))
    {
      mTitle = getString(R.string.title_subsets);
    }

    // Initial tab position...
    byte subsetType = getIntent().getByteExtra("_subset_type", (byte)1);
    int tabIndex = getTabPositionForSubsetType(subsetType);
    Timber.d("tabIndex: %d", tabIndex);

    if (savedInstanceState != null)
    {
      // A saved tab index takes priority over the intent's, so recreation keeps the tab the user
      // was on; presenter state is restored before the first load below.
      tabIndex = savedInstanceState.getInt("_tab_index", tabIndex);
      mPresenter.restoreState(savedInstanceState);
    }

    // Setup UI...
    setupActionBar();
    setupTabLayout(tabIndex);

    setTitle(mTitle);
    // Called before any load, so apply starts disabled unless restored state already reports
    // changes.
    updateButtonState();

    // The tab listener is attached after the tabs are added, so the initial selection does not
    // trigger a load; this call performs the first one.
    mPresenter.loadSubsets(getSubsetTypeFromTabPosition(mTabLayout.getSelectedTabPosition()));
  }

  @Override protected void onDestroy()
  {
    mPresenter.onDetach();

    super.onDestroy();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.subsets_menu, menu);

    return true;
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu)
  {
    Timber.d("onPrepareOptionsMenu...");

    // With every row selected the item offers to clear all, otherwise to select all; with no rows
    // getAllItemsSelected returns true, so it reads clear all.
    String menuText = (getAllItemsSelected()
        ? getString(R.string.subsets_menu_clear_all)
        : getString(R.string.subsets_menu_select_all));
    menu.findItem(R.id.action_select).setTitle(menuText);

    return super.onPrepareOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item)
  {
    int id = item.getItemId();

    if (id == android.R.id.home)
    {
      // Routes the close button through onBackPressed so it gets the same discard check.
      onBackPressed();

      return true;
    }
    else if (id == R.id.action_select)
    {
      doSelectAction();

      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);

    // Read back under the same key in onCreate, where it overrides the intent's subset type.
    outState.putInt("_tab_index", mTabLayout.getSelectedTabPosition());
    mPresenter.saveState(outState);
  }

  @Override public void onBackPressed()
  {
    // Unapplied changes need confirmation first; without them the activity closes normally.
    if (mPresenter.hasSelectionsChanged())
    {
      showDiscardChangesDialog();
    }
    else
    {
      super.onBackPressed();
    }
  }

  public void doSelectAction()
  {
    Timber.d("doSelectAction...");

    try
    {
      // Computed once before the loop, so every row gets the same value even though each
      // onItemSelected call changes what getAllItemsSelected would return. Example: 3 rows with 2
      // selected give select true, and all 3 are set selected.
      boolean select = !getAllItemsSelected();
      for (int itemId : mAdapter.getDataItemIds())
      {
        onItemSelected(itemId, select);
      }
    }
    finally
    {
      // The loop updates only the presenter, not the adapter's row objects, so the current tab is
      // reloaded to redraw the checkmarks; the finally block runs the reload even if a call throws
      // partway.
      refreshData();
    }
  }

  private void refreshData()
  {
    Timber.d("refreshData...");

    byte subsetType = getSubsetTypeFromTabPosition(mTabLayout.getSelectedTabPosition());
    mPresenter.loadSubsets(subsetType);
  }

  /**
   * True only if the presenter reports every row id in the adapter as selected; an empty list
   * returns true.
   */
  private boolean getAllItemsSelected()
  {
    for (int itemId : mAdapter.getDataItemIds())
    {
      if (!mPresenter.isSelected(itemId))
      {
        return false;
      }
    }

    return true;
  }

  //
  // SubsetsView implementation...

  @Override public void onSubsetsLoaded(byte subsetType, List<SubsetItem> items)
  {
    Timber.d("onSubsetsLoaded: %s", items);

    try
    {
      mAdapter.updateData(items);
    }
    finally
    {
      // Runs in finally so the select label is recomputed for the new rows even if updating the
      // adapter throws.
      if (this.invalidateOnLoad)
      {
        invalidateOptionsMenu();
      }
    }
  }

  //
  // DialogListener implementation...

  @Override public void onDialogResult(int requestCode, int resultCode,
      Serializable data)
  {
    Timber.d("onDialogResult, request: %d, result: %d", requestCode, resultCode);

    // Only the discard dialog's positive button closes the screen, reporting RESULT_CANCELED; any
    // other button leaves the screen open with the changes kept.
    if (requestCode == DIALOG_DISCARD_CHANGES && resultCode == DialogInterface.BUTTON_POSITIVE)
    {
      setResult(RESULT_CANCELED);
      finish();
    }
  }

  //
  // ItemSelectionListener implementation...

  @Override public void onItemSelected(int itemId, boolean selected)
  {
    Timber.d("onItemSelected: %d, selected: %b", itemId, selected);

    try
    {
      mPresenter.setSelected(itemId, selected);
    }
    finally
    {
      // Runs even if the presenter throws, so apply stays enabled only when there are changes and
      // the select action's label follows the rows.
      updateButtonState();
      invalidateOptionsMenu();
    }
  }

  //
  // ClickListener implementation...

  @OnClick(R.id.apply_button) @Override public void onViewClicked(View view)
  {
    Timber.d("onViewClicked...");

    if (view.getId() == R.id.apply_button)
    {
      // Changes are handed to the presenter as the full selection list and reported as RESULT_OK;
      // with no changes the result is RESULT_CANCELED, and both paths finish.
      if (mPresenter.hasSelectionsChanged())
      {
        mPresenter.selectSubsets(mPresenter.getSelections());
        setResult(RESULT_OK);
      }
      else
      {
        setResult(RESULT_CANCELED);
      }

      finish();
    }
  }

  private void showDiscardChangesDialog()
  {
    Timber.d("showDiscardChangesDialog...");

    ConfirmDialog dialog = ConfirmDialog.newInstance(DIALOG_DISCARD_CHANGES, getString(R.string.confirm_discard_changes_message));
    // Button labels are written into the dialog's argument bundle after newInstance, so they have
    // to be set before show.
    dialog.getArguments()
          .putString(DialogConstants.ARG_POSITIVE_TEXT, getString(R.string.button_discard));
    dialog.getArguments()
          .putString(DialogConstants.ARG_NEGATIVE_TEXT, getString(R.string.button_cancel));
    dialog.show(getSupportFragmentManager(), Constants.TAG_DIALOG_CONFIRM);
  }

  private void setupActionBar()
  {
    setSupportActionBar(mToolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
      // The up indicator becomes a close icon; taps on it arrive as android.R.id.home in
      // onOptionsItemSelected.
      actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
    }
  }

  private void setupTabLayout(int tabIndex)
  {
    Timber.d("setupTabLayout, tabIndex: %d", tabIndex);

    // The second argument selects the tab as it is added, so only the tab matching tabIndex starts
    // selected.
    mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.features)),
        tabIndex == 0);
    mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.entities)),
        tabIndex == 1);
    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
    {
      @Override public void onTabSelected(TabLayout.Tab tab)
      {
        Timber.d("onTabSelected, position: %d", tab.getPosition());
        // Each tab switch reloads rows for that tab's type; the results arrive in onSubsetsLoaded.
        mPresenter.loadSubsets(getSubsetTypeFromTabPosition(tab.getPosition()));
      }

      @Override public void onTabUnselected(TabLayout.Tab tab)
      {
        // Nothing to do here...
      }

      @Override public void onTabReselected(TabLayout.Tab tab)
      {
        // Tapping the current tab again only logs and does not reload.
        Timber.d("onTabReselected, position: %d", tab.getPosition());
      }
    });
  }

  private void updateButtonState()
  {
    // Apply is enabled only while hasSelectionsChanged is true, and this is re-evaluated after
    // every row toggle.
    mApplyButton.setEnabled(mPresenter.hasSelectionsChanged());
  }

  // Tab 0 shows features (type 1), tab 1 shows entities (type 2)
  private byte getSubsetTypeFromTabPosition(int position)
  {
    switch (position)
    {
      case 0:
        return 1;
      case 1:
        return 2;
    }

    // Any other position, including -1 when no tab is selected, falls back to type 1.
    return 1;
  }

  private int getTabPositionForSubsetType(int subsetType)
  {
    // Inverse of getSubsetTypeFromTabPosition: type 2 opens tab 1, and every other type, including
    // the default 1, opens tab 0.
    if (2 == subsetType)
    {
      return 1;
    }

    return 0;
  }
}
