/*
 * Shows the remaining entities in one RecyclerView that switches between a list layout and a grid
 * layout, with both adapters reading rows straight from the presenter as their data source. The
 * lifecycle sets the order: onCreate builds the presenter and the adapters, onCreateView binds the
 * views, attaches the presenter and applies the saved display mode, and onActivityCreated starts
 * the load. The presenter then calls back through onLoadEntities, scrollToTop and updateFilterText
 * until onDestroyView detaches it. Row, thumbnail, filter-bar and bottom-menu clicks lead to an
 * entity page, the image gallery, the custom search screen or the subsets screen.
 */
package com.belbeza.lucid.mobile.app.views.entities.remaining;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.actions.SubsetsAction;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.listener.BackButtonPressedListener;
import com.belbeza.lucid.mobile.app.listener.ListItemClickListener;
import com.belbeza.lucid.mobile.app.listener.ThumbnailClickListener;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.ui.helpers.DataHelper;
import com.belbeza.lucid.mobile.app.ui.helpers.ImageGalleryHelper;
import com.belbeza.lucid.mobile.app.ui.recyclerview.SimpleDividerItemDecoration;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.utils.ViewUtils;
import com.belbeza.lucid.mobile.app.views.BaseFragment;
import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesAdapterNew;
import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesGridAdapter;
import com.belbeza.lucid.mobile.app.views.entities.model.EntityItem;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;
import com.belbeza.lucid.mobile.app.views.menu.MenuListener;
import com.belbeza.lucid.mobile.app.views.menu.model.ActionMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.BaseMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.HeaderMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.MenuItemType;
import com.belbeza.lucid.mobile.app.views.menu.model.ToggleMenuItem;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * A fragment for displaying remaining entities in the UI.
 */
public class RemainingFragment extends BaseFragment
    implements RemainingView,
        BackButtonPressedListener,
        ListItemClickListener,
        MenuListener,
        ThumbnailClickListener,
        ViewClickListener {

    /**
     * The display mode values are saved in instance state under "_display_mode", and getAdapter
     * and toggleDisplayMode pick the adapter and layout from them.
     */
    public static final int DISPLAY_LIST = 0;
    public static final int DISPLAY_GRID = 1;

    @BindView(R.id.menu_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.filter_view)
    ViewGroup mFilterView;

    private RemainingPresenter mPresenter;

    private EntitiesAdapterNew mListAdapter;
    private EntitiesGridAdapter mGridAdapter;

    /**
     * Starts as list and is overwritten in onCreateView, either from the saved state or with the
     * list default.
     */
    private int mDisplayMode = DISPLAY_LIST;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created first because both adapters take it as their data source. It is
        // attached to this view only later, in onCreateView.
        mPresenter = new RemainingPresenterImpl();

        mListAdapter =
                new EntitiesAdapterNew(getActivity(), Glide.with(getActivity()), 0);
        mListAdapter.setDataSource(mPresenter);
        mListAdapter.setItemClickListener(this);
        // Only the list adapter gets a view click listener, so thumbnail taps on list rows reach
        // onViewClicked; the grid adapter reports item clicks only.
        mListAdapter.setViewClickListener(this);

        mGridAdapter = new EntitiesGridAdapter(getActivity(), Glide.with(getActivity()));
        mGridAdapter.setDataSource(mPresenter);
        mGridAdapter.setItemClickListener(this);

        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entities_remaining, container, false);
        ButterKnife.bind(this, view);
        // This runs after ButterKnife.bind, so any presenter callback that touches mRecyclerView
        // or mFilterView finds the bound views.
        mPresenter.onAttach(this);

        // hide initially
        mFilterView.setVisibility(View.GONE);
        // A tap on the filter bar goes to onViewClicked, which starts the subsets action for type
        // 2.
        mFilterView.setOnClickListener(this::onViewClicked);
        mFilterView.findViewById(R.id.close_button).setVisibility(View.GONE);

        // restore the saved display mode, defaulting to list
        int displayMode = savedInstanceState != null ? savedInstanceState.getInt("_display_mode", DISPLAY_LIST) : DISPLAY_LIST;
        // This must run on every view creation, because each new RecyclerView needs its own layout
        // manager and adapter.
        toggleDisplayMode(displayMode);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The presenter unregisters from app events here, so no reload or filter callback reaches
        // a view that has been torn down.
        mPresenter.onDetach();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The key must match the one read back in onCreateView, otherwise the mode falls back to
        // list after recreation.
        outState.putInt("_display_mode", mDisplayMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.entities_remaining_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Timber.d("onOptionsItemSelected...");

        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.action_search) {
            openSearchView();
            return true;
        } else if (itemId == R.id.action_menu) {
            showBottomMenu();
            return true;
        }

        // Returning false for any other item lets other handlers process the selection.
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the presenter is already attached to this
        // view when the load starts.
        mPresenter.loadEntities();
    }

    @Override
    public void onLoadEntities(List<EntityItem> entities) {
        Timber.d("onLoadEntities...");
        // The list argument is not used, because the adapters read items through the presenter.
        // Only the adapter for the current mode is notified; the other one is attached fresh by
        // toggleDisplayMode when the mode changes.
        getAdapter(mDisplayMode).notifyDataSetChanged();
    }

    /**
     * Any value other than DISPLAY_GRID gives the list adapter.
     */
    private RecyclerView.Adapter getAdapter(int displayMode) {
        if (DISPLAY_GRID == displayMode) {
            return mGridAdapter;
        }
        return mListAdapter;
    }

    @Override
    public void scrollToTop() {
        Timber.d("scrollToTop...");
        // The cast works in both modes because GridLayoutManager is a subclass of
        // LinearLayoutManager.
        LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        lm.scrollToPositionWithOffset(0, 0);
    }


    @Override
    public void updateFilterText() {

        Timber.d("updateFilterText...");

        // The bar is shown only when subsets are selected and the type-2 selection is non-empty.
        // An empty set turns visible back to false even though hasSelectedSubsets returned true.
        boolean visible = getPlayerKey().hasSelectedSubsets();

        if (visible) {
            Set<Integer> selectedIds = getPlayerKey().getSelectedSubsets((byte) 2);
            if (selectedIds.size() > 0) {
                // The first id from the set's iterator names the filter. With 3 ids selected, the
                // text becomes the multiple-filters string with that name and the number 2.
                String name = NameUtils.getSubsetName(selectedIds.iterator().next());
                if (selectedIds.size() > 1) {
                    name = getString(R.string.item_list_multiple_filters, name, selectedIds.size() - 1);
                }

                TextView tv = mFilterView.findViewById(R.id.text_view);
                tv.setText(getResources().getString(R.string.item_list_filter, name));
            } else {
                visible = false;
            }
        }

        mFilterView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onBackButtonPressed() {
        Timber.d("onBackButtonPressed...");
        // Always returns false, so this fragment never consumes the back press.
        return false;
    }

    @Override
    public void onMenuItemSelected(int position, BaseMenuItem item) {

        Timber.d("onMenuItemSelected: %d", position);

        // An action item dismisses the menu before it opens search or subsets. A toggle item
        // leaves the menu open and switches the layout in place.
        if (item.getViewType() == MenuItemType.ACTION_TYPE) {
            hideBottomMenu();

            ActionMenuItem actionItem = (ActionMenuItem) item;

            if (actionItem.getActionId() == R.id.action_search) {
                openSearchView();
            } else if (actionItem.getActionId() == R.id.action_open_subsets) {
                openSubsetsView();
            }

        } else if (item.getViewType() == MenuItemType.TOGGLE_TYPE) {

            ToggleMenuItem toggleItem = (ToggleMenuItem) item;
            if (toggleItem.getActionId() == R.id.toggle_display_mode) {

                // A toggle value of true means grid. The new adapter is notified after the switch
                // so it draws the current presenter data.
                toggleDisplayMode(toggleItem.isValue() ? DISPLAY_GRID : DISPLAY_LIST);
                getAdapter(mDisplayMode).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onThumbnailClicked(byte entityType, int entityId) {
        // A fact sheet opens only when the config allows it and the entity has a fact sheet; in
        // every other case the image gallery opens for that type and id.
        if (LucidPlayerConfig.thumbnailsOpenFactsheets() && DataHelper.hasFactSheet(entityType, entityId)) {
            openEntityView(entityId);
        } else {
            ImageGalleryHelper.openImageGallery(getActivity(), entityType, entityId);
        }
    }

    @Override
    public void onItemClicked(int position, View view) {

        Timber.d("onItemClicked: %d", position);

        // Taps on a whole row and taps on the image layout both open the entity page, with the id
        // read from the view's item_id tag.
        if (view.getId() == R.id.entity_row_item) {

            int itemId = ViewUtils.getIntegerFromTag(view, R.id.item_id);
            openEntityView(itemId);

        } else if (view.getId() == R.id.image_layout) {

            int itemId = ViewUtils.getIntegerFromTag(view, R.id.item_id);
            openEntityView(itemId);
        }
    }

    @Override
    public void onViewClicked(View view) {

        Timber.d("onViewClicked...");

        if (view.getId() == R.id.filter_view) {
            // Unlike openSubsetsView, this path does not check LucidPlayerConfig.enableSubsets
            // before starting the action.
            new SubsetsAction(getActivity(), (byte) 2).doExecute();
        } else if (view.getId() == R.id.image_layout) {
            // Here the image layout passes both its type tag and its id tag to onThumbnailClicked,
            // so the result can be the gallery rather than the entity page.
            byte itemType = ViewUtils.getByteFromTag(view, R.id.item_type);
            int itemId = ViewUtils.getIntegerFromTag(view, R.id.item_id);
            onThumbnailClicked(itemType, itemId);
        }
    }

    /**
     * Looks the item up by id in the presenter's loaded list. An unknown id, including any id
     * before the first load finishes, is logged and ignored, and an item without a fact sheet
     * shows an error dialog instead.
     */
    private void openEntityView(int itemId) {

        Timber.d("openEntityView: %d", itemId);

        EntityItem entity = mPresenter.getDataItem(itemId);
        if (entity == null) {
            Timber.w("null entity for itemId: %d", itemId);
            return;
        }

        if (!entity.hasFactsheet()) {
            showErrorDialog("Sorry", String.format("%s does not have a fact sheet", entity.getName()));
            return;
        }

        // In pager mode the pager gets the ids of every loaded item of type 0 that has a fact
        // sheet, in presenter order, plus the tapped id as the start. The sort flag is false, so
        // that order is kept as it is.
        if (LucidPlayerConfig.entityPager()) {

            ArrayList<Integer> itemIds = new ArrayList<>();
            int count = mPresenter.getDataCount();
            for (int i = 0; i < count; i++) {
                EntityItem item = mPresenter.getDataItemAt(i);
                if (item.getEntityType() == 0 && item.hasFactsheet()) {
                    itemIds.add(item.getId());
                }
            }

            Intent intent = new Intent(getActivity(), EntityPagerActivity.class);
            intent.putExtra(Extras.EXTRAS_ITEM_ID, itemId);
            intent.putIntegerArrayListExtra(Extras.EXTRAS_ITEM_IDS, itemIds);
            intent.putExtra(Extras.EXTRAS_SORT_ITEM_IDS, false);
            startActivity(intent);

        } else {
            Intent intent = new Intent(getActivity(), EntityActivity.class);
            intent.putExtra(Extras.EXTRAS_ITEM_ID, itemId);
            startActivity(intent);
        }
    }


    private void openSearchView() {
        Timber.d("openSearchView...");

        // When custom search is disabled, this method does nothing.
        if (LucidPlayerConfig.useCustomSearch()) {

            ArrayList<Integer> itemIds = new ArrayList<>();

            // only restrict the search to the remaining entities if
            // entities have been discarded - otherwise leave the array empty
            if (LucidPlayer.getInstance().getPlayerKey().getEntitiesDiscardedCount() > 0) {
                itemIds.addAll(LucidPlayer.getInstance().getPlayerKey().getEntitiesRemainingIdSet());
                // The ids are sorted ascending, so {7, 3, 5} becomes [3, 5, 7]. The extra is added
                // only when the list is non-empty, so a search with no discards carries no id
                // restriction.
                Collections.sort(itemIds);
            }

            Intent searchIntent = new Intent();
            searchIntent.setAction(LucidPlayerConfig.searchActionName());
            if (CollectionUtils.isNotEmpty(itemIds)) {
                searchIntent.putIntegerArrayListExtra(Extras.EXTRAS_ITEM_IDS, itemIds);
            }
            startActivity(searchIntent);
        }
    }

    private void openSubsetsView() {

        Timber.d("openSubsetsView...");

        if (LucidPlayerConfig.enableSubsets()) {
            new SubsetsAction(getActivity(), (byte) 2).execute();
        }
    }

    private void showBottomMenu() {

        Timber.d("showBottomMenu...");

        // Items are added in this order: the header, then search and subsets if the config enables
        // them, and last the display toggle, which is always added.
        List<BaseMenuItem> menuItems = new ArrayList<>();

        // header
        String headerTitle = getString(R.string.entities_remaining);
        menuItems.add(new HeaderMenuItem(headerTitle));

        // search
        if (LucidPlayerConfig.useCustomSearch()) {
            ActionMenuItem searchItem = new ActionMenuItem(R.id.action_search);
            searchItem.setTitle(getString(R.string.entity_menu_search));
            searchItem.setHint(getString(R.string.entity_menu_search_hint));
            searchItem.setIconId(R.drawable.ic_search_black_24dp);
            menuItems.add(searchItem);
        }

        // subsets
        if (LucidPlayerConfig.enableSubsets()) {
            ActionMenuItem subsetsItem = new ActionMenuItem(R.id.action_open_subsets);
            subsetsItem.setTitle(getString(R.string.entity_menu_subsets));
            subsetsItem.setHint(getString(R.string.entity_menu_subsets_hint));
            subsetsItem.setIconId(R.drawable.ic_filter_list_black_24dp);
            menuItems.add(subsetsItem);
        }

        // display mode
        ToggleMenuItem viewToggleItem = new ToggleMenuItem(R.id.toggle_display_mode);
        viewToggleItem.setTitle(getString(R.string.entity_menu_display_mode));
        viewToggleItem.setHint(getString(R.string.entity_menu_display_mode_hint));
        // The toggle starts from the current mode, so it reads on when the grid is showing.
        viewToggleItem.setValue(mDisplayMode == DISPLAY_GRID);
        menuItems.add(viewToggleItem);

        // show menu
        Bundle bundle = new Bundle();
        // The cast holds at runtime because menuItems is the ArrayList created above.
        bundle.putParcelableArrayList("_menu_items", (ArrayList<? extends Parcelable>) menuItems);
        MenuFragment dialog = new MenuFragment();
        // This fragment is set as the dialog's target, and this fragment implements MenuListener.
        dialog.setTargetFragment(this, Constants.REQUEST_MENU);
        dialog.setArguments(bundle);
        // The tag is what hideBottomMenu uses to find this dialog again.
        dialog.show(getFragmentManager(), Constants.TAG_BOTTOM_MENU);
    }

    private void toggleDisplayMode(int displayMode) {

        Timber.d("toggleDisplayMode: %d", displayMode);

        mDisplayMode = displayMode;

        if (DISPLAY_GRID == displayMode) {
            int columns = getResources().getInteger(R.integer.entity_grid_number_columns);
            // The number of grid columns comes from an integer resource.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));

            // remove all item decorations
            while (mRecyclerView.getItemDecorationCount() > 0) {
                mRecyclerView.removeItemDecorationAt(0);
            }

            mRecyclerView.setAdapter(mGridAdapter);
        } else {
            // A vertical layout that is not reversed.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(),
                    ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal),
                    ResourceUtils.getDimensionPixelSize(R.dimen.padding_normal)));
            mRecyclerView.setAdapter(mListAdapter);
        }
    }

    private void hideBottomMenu() {
        Timber.d("hideBottomMenu...");
        Fragment frag = getFragmentManager().findFragmentByTag(Constants.TAG_BOTTOM_MENU);
        // The lookup returns null when the menu is not showing, and nothing is dismissed then.
        if (frag != null) {
            ((AppCompatDialogFragment) frag).dismiss();
        }
    }

    /**
     * Reads the key from the LucidPlayer singleton, which the presenter also uses when it loads.
     */
    private static PlayerKey getPlayerKey() {
        return LucidPlayer.getInstance().getPlayerKey();
    }
}
