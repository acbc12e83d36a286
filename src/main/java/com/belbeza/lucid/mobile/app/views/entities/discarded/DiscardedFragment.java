/*
 * Shows the discarded entities as a list and routes taps to a fact sheet, an image gallery, a "why
 * discarded" sheet or a bottom action menu. The presenter is both the view's logic and the
 * adapter's data source, so the adapter reads items straight from the presenter's list. A load
 * refreshes the title and calls notifyDataSetChanged. The presenter is attached when the view is
 * created and detached when it is destroyed, and loading starts in onActivityCreated. Row,
 * thumbnail and "more" button taps identify their entity through view tags set on those views.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.listener.ListItemClickListener;
import com.belbeza.lucid.mobile.app.listener.ThumbnailClickListener;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.ui.helpers.DataHelper;
import com.belbeza.lucid.mobile.app.ui.helpers.ImageGalleryHelper;
import com.belbeza.lucid.mobile.app.ui.recyclerview.SimpleDividerItemDecoration;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.utils.ViewUtils;
import com.belbeza.lucid.mobile.app.views.BaseFragment;
import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesAdapterNew;
import com.belbeza.lucid.mobile.app.views.entities.model.EntityItem;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;
import com.belbeza.lucid.mobile.app.views.menu.MenuHelper;
import com.belbeza.lucid.mobile.app.views.menu.MenuListener;
import com.belbeza.lucid.mobile.app.views.menu.model.ActionMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.BaseMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.MenuItemType;
import com.belbeza.lucid.mobile.app.views.why_discarded.WhyDiscardedFragment;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DiscardedFragment extends BaseFragment implements DiscardedView,
    ListItemClickListener, MenuListener, ThumbnailClickListener, ViewClickListener {

  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;

  private EntitiesAdapterNew mAdapter;
  private DiscardedPresenter mPresenter;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mPresenter = new DiscardedPresenterImpl();
    mAdapter = new EntitiesAdapterNew(getActivity(), Glide.with(getActivity()), 1);
    // The adapter reads counts and items from the presenter, so new data only appears after
    // notifyDataSetChanged in onLoadEntities.
    mAdapter.setDataSource(mPresenter);
    mAdapter.setShowMoreButton(true);
    mAdapter.setItemClickListener(this);
    mAdapter.setViewClickListener(this);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    final View view = inflater.inflate(R.layout.fragment_entities_discarded, container, false);
    ButterKnife.bind(this, view);
    // Attach is paired with onDetach in onDestroyView, so the presenter only holds a view while
    // the view hierarchy exists.
    mPresenter.onAttach(this);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mRecyclerView.addItemDecoration(
        new SimpleDividerItemDecoration(getActivity(),
            ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal),
            ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal)));
    mRecyclerView.setAdapter(mAdapter);
    return view;
  }

  @Override
  public void onDestroyView() {
    mPresenter.onDetach();
    super.onDestroyView();
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The load starts here, after onCreateView has attached the presenter, so the result always
    // has a view to report to.
    mPresenter.loadEntities();
  }

  @Override
  public void onLoadEntities(List<EntityItem> items) {
    Timber.d("onLoadEntities...");
    // The title shows the number of loaded items, for example "Discarded (3)" for three entities,
    // depending on the string resource.
    String title = getString(R.string.title_discarded_count, items.size());
    // The finally block makes the list refresh even if setting the title throws, for example when
    // getActivity returns null.
    try {
      getActivity().setTitle(title);
    } finally {
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override public void onMenuItemSelected(int menuId, BaseMenuItem item) {
    Timber.d("onMenuItemSelected: %d", menuId);
    // Only action items are handled; any other item type leaves the menu open and does nothing.
    switch (item.getViewType()) {
      case MenuItemType.ACTION_TYPE:
        // The menu is dismissed before the next screen or sheet opens, so it does not stay behind
        // it.
        hideBottomMenu();
        ActionMenuItem action = (ActionMenuItem) item;
        if (action.getActionId() == R.id.action_why_discarded) {
          openWhyDiscarded(action.getItemId());
        } else if (action.getActionId() == R.id.action_open_factsheet) {
          openEntityView(action.getItemId());
        }
        break;
    }
  }

  @Override public void onThumbnailClicked(byte itemType, int itemId) {
    // A thumbnail opens the fact sheet only when the config flag is on and the entity has one;
    // otherwise it opens the image gallery.
    if (LucidPlayerConfig.thumbnailsOpenFactsheets()
        && DataHelper.hasFactSheet(itemType, itemId)) {
      openEntityView(itemId);
    } else {
      ImageGalleryHelper.openImageGallery(getActivity(), itemType, itemId);
    }
  }

  @Override public void onItemClicked(int position, View view) {
    Timber.d("onItemClicked: %d", position);
    if (view.getId() == R.id.entity_row_item) {
      // The entity id comes from the R.id.item_id tag on the row view, not from the adapter
      // position.
      openEntityView(ViewUtils.getIntegerFromTag(view, R.id.item_id));
    }
  }

  @Override public void onViewClicked(View view) {
    Timber.d("onViewClicked...");
    if (view.getId() == R.id.image_layout) {
      // Thumbnail taps read both the item type and the id from tags and then follow the same path
      // as onThumbnailClicked.
      onThumbnailClicked(ViewUtils.getByteFromTag(view, R.id.item_type),
          ViewUtils.getIntegerFromTag(view, R.id.item_id));
    } else if (view.getId() == R.id.button_more) {
      // The "more" button carries its adapter position as a tag; openBottomMenu looks the item up
      // by that position.
      openBottomMenu(view, ViewUtils.getIntegerFromTag(view, R.id.position));
    }
  }

  private void openEntityView(int itemId) {
    Timber.d("openEntityView: %d", itemId);
    // The lookup is by entity id, so it returns null until the presenter has loaded its list.
    final EntityItem item = mPresenter.getDataItem(itemId);
    if (item == null) {
      Timber.w("null entity for itemId: %d", itemId);
      return;
    }
    if (!item.hasFactsheet()) {
      showErrorDialog("Sorry", String.format("%s does not have a fact sheet", item.getName()));
      return;
    }
    // In pager mode the pager gets the ids of the listed items that have entity type 0 and a fact
    // sheet, in list order. For example, [A type 0 with a fact sheet, B type 1, C type 0 without
    // one] gives [A]. The sort flag is false, so this order is kept.
    if (LucidPlayerConfig.entityPager()) {
      ArrayList<Integer> entityIds = new ArrayList<>();
      // getDataCount returns -1 when nothing is loaded, and then the loop does not run.
      final int size = mPresenter.getDataCount();
      for (int index = 0; index < size; index++) {
        EntityItem entityItem = mPresenter.getDataItemAt(index);
        if (entityItem.getEntityType() == 0) {
          if (entityItem.hasFactsheet()) {
            entityIds.add(entityItem.getId());
          }
        }
      }
      Intent intent = new Intent(getActivity(), EntityPagerActivity.class);
      intent.putExtra(Extras.EXTRAS_ITEM_ID, itemId);
      intent.putIntegerArrayListExtra(Extras.EXTRAS_ITEM_IDS, entityIds);
      intent.putExtra(Extras.EXTRAS_SORT_ITEM_IDS, false);
      startActivity(intent);
    } else {
      final Intent intent = new Intent(getActivity(), EntityActivity.class);
      intent.putExtra(Extras.EXTRAS_ITEM_ID, itemId);
      startActivity(intent);
    }
  }

  private void openWhyDiscarded(int itemId) {
    Timber.d("openWhyDiscarded: %d", itemId);
    final Bundle args = new Bundle();
    args.putInt(Extras.EXTRAS_ITEM_ID, itemId);

    final WhyDiscardedFragment dialogFragment = new WhyDiscardedFragment();
    dialogFragment.setArguments(args);
    // The sheet reads the entity id from its arguments bundle.
    dialogFragment.show(getFragmentManager(), "_bottom_sheet");
  }

  private void openBottomMenu(View v, int position) {
    Timber.d("openBottomMenu, position: %d", position);
    // Here the lookup goes through the adapter by position, unlike openEntityView, which looks up
    // by id.
    final EntityItem item = mAdapter.getDataItemAt(position);
    if (item == null) {
      Timber.w("entity not found at position: %d", position);
      return;
    }
    // Any menu already shown under the bottom-menu tag is dismissed first, so at most one such
    // menu is open.
    if (isDialogShowing(Constants.TAG_BOTTOM_MENU)) {
      hideBottomMenu();
    }
    ArrayList<BaseMenuItem> menuItemList = new ArrayList<>();
    MenuHelper.buildDiscardedMenu(item, menuItemList);
    // If the built list has no action items, no menu is shown at all.
    if (!MenuHelper.hasActionMenuItems(menuItemList)) {
      return;
    }
    final Bundle args = new Bundle();
    args.putParcelableArrayList("_menu_items", menuItemList);

    final MenuFragment dialogFragment = new MenuFragment();
    // This fragment is set as the dialog's target with REQUEST_MENU, so the menu has a link back
    // to this screen.
    dialogFragment.setTargetFragment(this, Constants.REQUEST_MENU);
    dialogFragment.setArguments(args);
    dialogFragment.show(getFragmentManager(), Constants.TAG_BOTTOM_MENU);
  }

  private void hideBottomMenu() {
    Timber.d("hideBottomMenu...");
    final Fragment fragment = getFragmentManager().findFragmentByTag(Constants.TAG_BOTTOM_MENU);
    if (fragment != null) {
      // The cast requires that whatever sits under the bottom-menu tag is an
      // AppCompatDialogFragment.
      AppCompatDialogFragment df = (AppCompatDialogFragment) fragment;
      df.dismiss();
    }
  }
}
