/*
 * Lists the entities that still remain, reloads them from the database whenever an app event
 * changes which entities remain, and opens an entity's detail screen when one is tapped. onResume
 * registers for the relevant events and forces a reload, and onPause unregisters them, so events
 * are handled only while the fragment is resumed. Each reload goes through refreshData, which
 * starts a LoadEntityDataTask: getEntities queries off the UI thread and the result is handed to
 * the shared list adapter. Row clicks and thumbnail clicks both go through getEntityHasFactsheet
 * before openEntityViewer. A filter bar shows the selected subsets, and an optional toolbar
 * submits a report.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.actions.SubsetsAction;
import com.belbeza.lucid.mobile.app.adapter.EntityListAdapter;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.listener.BackButtonPressedListener;
import com.belbeza.lucid.mobile.app.listener.ThumbnailClickListener;
import com.belbeza.lucid.mobile.app.ui.helpers.ImageGalleryHelper;
import com.belbeza.lucid.mobile.app.ui.tools.LucidListFragment;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.core.event.AppEvent;
import com.belbeza.lucid.mobile.core.event.AppEventListener;
import com.belbeza.lucid.mobile.core.event.AppEventManager;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;
import com.belbeza.lucid.mobile.core.utils.L;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class EntitiesRemainingFragment extends LucidListFragment implements AppEventListener, BackButtonPressedListener,
        ThumbnailClickListener {

    private final String LOG_TAG = EntitiesRemainingFragment.class.getSimpleName();

    /**
     * Created in onActivityCreated; clicks, report submission and the load task all use it, so
     * none of them may run before the activity is created.
     */
    private EntityListAdapter mListAdapter;

    /**
     * Starts hidden; updateFilterText alone decides whether it is shown, based on the selected
     * subsets.
     */
    private View mFilterView;

    /**
     * May be null when the layout has no report toolbar, so every use checks for null first.
     */
    private View mReportToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would never be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When custom search is off, no items are added to the menu.
        if (LucidPlayerConfig.useCustomSearch()) {
            inflater.inflate(R.menu.custom_search_menu, menu);
            return;
        }
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        Timber.d("setMenuVisibility: %b", visible);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView listView = getListView();
        // A cache color hint of 0 means transparent.
        listView.setCacheColorHint(0);
        listView.setScrollingCacheEnabled(true);

        if (LucidPlayerConfig.entityFastScroll()) {
            listView.setFastScrollEnabled(!getPlayerKey().hasGroupingEntities());
        }

        TextView emptyView = (TextView) getView().findViewById(android.R.id.empty);
        if (emptyView != null) {
            emptyView.setText(ResourceUtils.getString("entity_list_empty_text"));
        }

        mListAdapter = new EntityListAdapter(getActivity(), Glide.with(this));
        mListAdapter.setThumbnailListener(this);
        mListAdapter.setSortData(listView.isFastScrollEnabled());
        setListAdapter(mListAdapter);

        mFilterView = getView().findViewById(R.id.filter_view);
        mFilterView.setVisibility(View.GONE);
        mFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same item type (2) that updateFilterText passes to getSelectedSubsets.
                new SubsetsAction(getActivity(), (byte) 2).doExecute();
            }
        });

        // hide close button on the filter view...
        mFilterView.findViewById(R.id.close_button).setVisibility(View.GONE);

        mReportToolbar = getView().findViewById(R.id.report_toolbar);
        if (mReportToolbar != null) {
            // Needs both player reporting and the config flag; the button gets its click listener
            // only when the toolbar is visible.
            boolean visible = LucidPlayer.getInstance().isReportingEnabled()
                    && LucidPlayerConfig.reportingToolbarEnabled();
            mReportToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                Button reportButton = (Button) mReportToolbar.findViewById(R.id.report_button);
                reportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSubmitReport();
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        L.d(LOG_TAG, "onResume...");
        super.onResume();
        // Each key is registered separately, but onPause removes them all with one call. The
        // refreshData call below picks up any change that happened while the fragment was paused.
        AppEventManager.instance().registerListener(AppEvent.INIT_KEY, this);
        AppEventManager.instance().registerListener(AppEvent.RESTART_KEY, this);
        AppEventManager.instance().registerListener(AppEvent.ENTITIES_DISCARDED, this);
        AppEventManager.instance().registerListener(AppEvent.ENTITIES_RESTORED, this);
        AppEventManager.instance().registerListener(AppEvent.SUBSETS_CHANGED, this);
        AppEventManager.instance().registerListener(AppEvent.RESTORE_SESSION, this);
        refreshData();
        updateFilterText();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventManager.instance().unregisterListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.entities_remaining_fragment, container, false);
    }

    @Override
    public void onEvent(String key, AppEvent appEvent) {
        // Init, restart, restore and subset changes reload the list and scroll to the top. Discard
        // and restore reload but keep the scroll position. SUBSETS_CHANGED also redraws the filter
        // bar. Any other key does nothing.
        boolean refresh = false;
        boolean scroll = false;

        if (AppEvent.INIT_KEY.equals(key) || AppEvent.RESTART_KEY.equals(key)
                || AppEvent.RESTORE_SESSION.equals(key) || AppEvent.SUBSETS_CHANGED.equals(key)) {
            refresh = true;
            scroll = true;
        } else if (AppEvent.ENTITIES_DISCARDED.equals(key) || AppEvent.ENTITIES_RESTORED.equals(key)) {
            refresh = true;
            scroll = false;
        }

        if (refresh) {
            Timber.d("onEvent, key: %s - reloading data...", key);
            refreshData();
            if (scroll) {
                scrollToTop();
            }
        }

        if (AppEvent.SUBSETS_CHANGED.equals(key)) {
            updateFilterText();
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // Ids of 0 or less are ignored. A row whose entity has no factsheet, or cannot be read
        // from the database, opens nothing.
        int entityId = (int) mListAdapter.getItemId(position);
        if (entityId > 0) {
            if (getEntityHasFactsheet(entityId)) {
                openEntityViewer(entityId);
            }
        }
    }

    private void openEntityViewer(int entityId) {
        // In pager mode the viewer gets the tapped id plus the ids from getEntitiesForPager.
        // Depending on the pager mode, those can include discarded entities that are not in this
        // list. Otherwise only the tapped id is passed.
        if (LucidPlayerConfig.entityPager()) {
            List<Entity> entities = getEntitiesForPager();
            ArrayList<Integer> entityIds = new ArrayList<Integer>();
            for (Entity entity: entities) {
                entityIds.add(entity.getId());
            }
            Intent intent = new Intent(getActivity(), EntityPagerActivity.class);
            intent.putExtra(Extras.EXTRAS_ITEM_ID, entityId);
            intent.putIntegerArrayListExtra(Extras.EXTRAS_ITEM_IDS, entityIds);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), EntityActivity.class);
            intent.putExtra(Extras.EXTRAS_ITEM_ID, entityId);
            startActivity(intent);
        }
        if (Analytics.enabled()) {
            Bundle bundle = new Bundle();
            bundle.putInt("item_id", entityId);
            // The entity name is added only for a positive id; the id itself is always logged.
            if (entityId > 0) {
                bundle.putString("item_name", NameUtils.getEntityName(entityId));
            }
            LucidPlayer.getInstance().getAnalytics().logEvent("view_entity", bundle);
        }
    }

    @Override
    public void onThumbnailClicked(byte itemType, int itemId) {
        // Only item type 3 is handled; any other type is logged and ignored.
        if (itemType != 3) {
            L.w(LOG_TAG, "unexpected itemType: " + itemType);
            return;
        }
        // The config chooses between the factsheet viewer and the image gallery. The factsheet
        // path still requires the entity to have a factsheet.
        if (LucidPlayerConfig.thumbnailsOpenFactsheets()) {
            if (getEntityHasFactsheet(itemId)) {
                openEntityViewer(itemId);
            }
        } else {
            openImageViewer(itemId);
        }
    }

    private void openImageViewer(int itemId) {
        ImageGalleryHelper.openImageGallery(getActivity(), (byte) 3, itemId);
    }

    protected void updateFilterText() {
        Timber.d("updateFilterText...");
        // The bar is shown only when subsets are selected and at least one is of type 2. For
        // example, with three selected, the text names the first one the set's iterator returns
        // and passes 2 as the count of the others.
        boolean visible = getPlayerKey().hasSelectedSubsets();
        if (visible) {
            Set<Integer> selectedEntitySubsetIdSet = getPlayerKey().getSelectedSubsets((byte) 2);
            if (selectedEntitySubsetIdSet.size() > 0) {
                String filterText;
                int subsetId = selectedEntitySubsetIdSet.iterator().next();
                String subsetName = NameUtils.getSubsetName(subsetId);
                if (selectedEntitySubsetIdSet.size() > 1) {
                    filterText = getString(R.string.item_list_multiple_filters, subsetName,
                            selectedEntitySubsetIdSet.size() - 1);
                } else {
                    filterText = subsetName;
                }
                TextView filterTextView = (TextView) mFilterView.findViewById(R.id.text_view);
                filterTextView.setText(getResources().getString(R.string.item_list_filter, filterText));
            } else {
                visible = false;
            }

        }
        mFilterView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void doSubmitReport() {
        L.d(LOG_TAG, "doSubmitReport...");
        String actionName = LucidPlayerConfig.reportingActionName();
        Intent intent = new Intent();
        intent.setAction(actionName);
        // An item id is attached only when the list holds exactly one row; otherwise the intent
        // carries just the action. getItemId returns a long, so the extra is stored as a long.
        if (mListAdapter.getCount() == 1) {
            // can specify a single item
            intent.putExtra(Extras.EXTRAS_ITEM_ID, mListAdapter.getItemId(0));
        }
        startActivity(intent);
    }

    /**
     * Returns null when the query throws, and getEntityHasFactsheet treats null as having no
     * factsheet.
     */
    private Entity getEntity(int entityId) {
        Entity entity = null;
        try {
            entity = getHelper().getEntityDao().getEntity(entityId);
        } catch (SQLException e) {
            ;
        }
        return entity;
    }

    private boolean getEntityHasFactsheet(int entityId) {
        Entity entity = getEntity(entityId);
        if (entity != null) {
            return entity.getHasFactSheet();
        }
        return false;
    }

    private List<Entity> getEntities() {
        Set<Integer> entityIdSet = getPlayerKey().getEntitiesRemainingIdSet(true);
        List<Entity> entities;
        try {
            // When the query fails, an empty list is returned, so the list falls back to its empty
            // text.
            entities = getHelper().getEntityDao().getEntities(entityIdSet);
        } catch (SQLException e) {
            entities = CollectionUtils.newArrayList();
        }
        return entities;
    }

    private List<Entity> getEntitiesForPager() {
        Set<Integer> entityIdSet;
        // Mode ENTITY_PAGER_ALL pages through every entity id; any other mode uses only the
        // remaining ids.
        if (LucidPlayerConfig.entityPagerMode() == Constants.ENTITY_PAGER_ALL) {
            // show all items, including those that are discarded...
            entityIdSet = getPlayerKey().getEntitiesIdSet();
        } else {
            entityIdSet = getPlayerKey().getEntitiesRemainingIdSet();
        }
        List<Entity> entities;
        try {
            entities = getHelper().getEntityDao().getEntities(entityIdSet, (byte) 0);
        } catch (SQLException e) {
            entities = CollectionUtils.newArrayList();
        }
        return entities;
    }

    /**
     * Returns the empty string when the query throws an SQLException.
     */
    private String getThumbnailPath(int entityId) {
        String thumbnailPath = "";
        try {
            thumbnailPath = getHelper().getEntityDao().getEntity(entityId).getThumbnailPath();
        } catch (SQLException e) {
            ;
        }
        return thumbnailPath;
    }

    private void refreshData() {
        Timber.d("refreshData...");
        // AsyncTask.execute must be called on the UI thread, so posting the task there lets
        // refreshData be called from anywhere. getActivity() must still be attached when this
        // runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new LoadEntityDataTask().execute();
            }
        });
    }

    /**
     * doInBackground runs the query on a worker thread, and onPostExecute applies the result on
     * the UI thread. Each refresh starts a new task.
     */
    private class LoadEntityDataTask extends AsyncTask<Void, Void, List<Entity>> {

        @Override
        protected List<Entity> doInBackground(Void... params) {
            return getEntities();
        }

        @Override
        protected void onPostExecute(List<Entity> entities) {
            mListAdapter.setEntities(entities);
            // When the adapter has active filter text, that same text is applied again so the new
            // entities are filtered. Otherwise a plain change notification is sent.
            if (mListAdapter.isFiltered()) {
                mListAdapter.setFilterText(mListAdapter.getFilterText());
            } else {
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void scrollToTop() {
        L.d(LOG_TAG, "scrollToTop...");
        // scroll to top on the ui thread
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view can be destroyed before the posted runnable runs; in that case nothing
                // is scrolled.
                if (getView() == null) {
                    return;
                }
                ListView listView = getListView();
                // Selects the first row after any header views, which puts the list back at the
                // top.
                listView.setSelectionAfterHeaderView();
            }
        });
    }

    /**
     * Returning false leaves the back press to the host's default handling.
     */
    @Override
    public boolean onBackButtonPressed() {
        // perform default...
        return false;
    }
}
