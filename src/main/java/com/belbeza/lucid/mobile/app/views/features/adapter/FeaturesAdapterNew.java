/*
 * Shows features as an expandable list flattened into RecyclerView rows: each FeatureItem is a
 * group row, and an expanded group is followed by its child rows. Group and comment expansion live
 * in two SparseBooleanArrays keyed by group index. Row counts, flat-to-group mapping and view
 * types are all recomputed from those flags and each item's child count, so every flag or data
 * change is paired with notify calls for exactly the rows it adds, removes or alters. Group taps
 * toggle expansion. Taps on images, check boxes and inputs reach the ViewClickListener, identified
 * by tags set during binding.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.data.DataSource;
import com.belbeza.lucid.mobile.app.listener.ListItemClickListener;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.model.parcelable.SparseBooleanArrayWrapper;
import com.belbeza.lucid.mobile.app.ui.recyclerview.SimpleViewHolder;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.utils.TextUtils;
import com.belbeza.lucid.mobile.app.views.features.FeaturesHelper;
import com.belbeza.lucid.mobile.app.views.features.adapter.listeners.ChildClickListener;
import com.belbeza.lucid.mobile.app.views.features.adapter.listeners.GroupClickListener;
import com.belbeza.lucid.mobile.app.views.features.adapter.listeners.GroupExpandedListener;
import com.belbeza.lucid.mobile.app.views.features.adapter.viewholders.ChildViewHolder;
import com.belbeza.lucid.mobile.app.views.features.adapter.viewholders.GroupViewHolder;
import com.belbeza.lucid.mobile.app.views.features.model.ExpandableListPosition;
import com.belbeza.lucid.mobile.app.views.features.model.FeatureItem;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * getDataCount and getDataItemAt count and index features, that is groups, while getItemCount and
 * every adapter position count visible rows; getUnflattenedPosition and getFlattenedGroupPosition
 * convert between the two.
 */
public class FeaturesAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataSource<FeatureItem>,
        ChildClickListener, GroupClickListener {

    private final String PAYLOAD_EXPAND_COLLAPSE = "_expand_collapse";
    private final String PAYLOAD_STATES_CHANGED = "_states_changed";
    private final String PAYLOAD_STATES_INSERTED = "_states_inserted";

    private final Context mContext;
    /**
     * Center-crop request options shared by every thumbnail load of feature and state rows.
     */
    private final RequestOptions mOptions;
    private final RequestManager mGlide;
    private final LayoutInflater mInflater;
    /**
     * Read only when the empty row is built, where mode 1 selects the selected-list message
     * instead of the feature-list one.
     */
    private final int mViewMode;

    private ListItemClickListener mItemClickListener;
    private ViewClickListener mViewClickListener;
    private GroupExpandedListener mGroupExpandedListener;

    private List<FeatureItem> mFeatureList = new ArrayList<>();
    /**
     * Both maps are keyed by group index, not by feature id, and a missing key reads as false.
     * Changing either map alters row counts or row looks and must be followed by a matching notify
     * call.
     */
    private SparseBooleanArray mExpandedComments = new SparseBooleanArray();
    private SparseBooleanArray mExpandedGroups = new SparseBooleanArray();

    /**
     * Recomputed after each load or append; together with mParentId == -1 it makes getItemCount
     * report one empty-message row.
     */
    private boolean mNoResults = false;
    /**
     * -1 stands for the top-level list. Otherwise the list item whose id equals this value is
     * drawn as the history row, and updateFeatures compares against it to decide whether expansion
     * survives a reload.
     */
    private int mParentId = -1;
    /**
     * When false, comments rows always show their whole text and toggleCommentExpanded does
     * nothing.
     */
    private boolean mCommentsExpandable = true;

    /**
     * Set on attach and used only by scrollGroupVisible, which skips scrolling while it is null.
     */
    private RecyclerView mRecyclerView;

    public FeaturesAdapterNew(Context context, RequestManager glide, int mode) {
        mContext = context;
        mGlide = glide;
        mViewMode = mode;
        mInflater = LayoutInflater.from(context);
        mOptions = new RequestOptions()
                .centerCrop();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * Replaces each expansion map from a bundle written by saveState, leaving a map untouched when
     * its key is absent. It sends no notify call, so rows already bound keep their old look until
     * they are bound again. Because the maps are keyed by group index, they only fit a list
     * reloaded in the same order.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("_expanded_comments")) {
            SparseBooleanArrayWrapper wrapper = savedInstanceState.getParcelable("_expanded_comments");
            mExpandedComments = wrapper.getArray();
        }
        if (savedInstanceState.containsKey("_expanded_groups")) {
            SparseBooleanArrayWrapper wrapper = savedInstanceState.getParcelable("_expanded_groups");
            mExpandedGroups = wrapper.getArray();
        }
    }

    /**
     * Stores both maps, wrapped in SparseBooleanArrayWrapper, under the same two keys restoreState
     * reads; the keys must stay in step between the two methods.
     */
    public void saveState(Bundle outState) {
        outState.putParcelable("_expanded_comments", new SparseBooleanArrayWrapper(mExpandedComments));
        outState.putParcelable("_expanded_groups", new SparseBooleanArrayWrapper(mExpandedGroups));
    }

    public void setItemClickListener(final ListItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setGroupExpandedListener(final GroupExpandedListener listener) {
        mGroupExpandedListener = listener;
    }

    public void setViewClickListener(final ViewClickListener listener) {
        mViewClickListener = listener;
    }

    public int getParentId() {
        return mParentId;
    }

    public void setParentId(final int featureId) {
        mParentId = featureId;
    }

    public void setCommentsExpandable(final boolean expandable) {
        mCommentsExpandable = expandable;
    }

    public void toggleCommentExpanded(int itemPosition) {
        // A row tapped while the list reloads has no position, so it has no comments to toggle.
        if (!mCommentsExpandable || itemPosition == RecyclerView.NO_POSITION)
            return;

        // The flag is stored under the group index, so itemPosition should be the group's comments
        // row: only that row is rebound, and bindCommentsViewHolder reads the flag to choose full
        // or shortened text.
        ExpandableListPosition elp = getUnflattenedPosition(itemPosition);
        boolean expanded = mExpandedComments.get(elp.groupPos);
        mExpandedComments.put(elp.groupPos, !expanded);
        notifyItemChanged(itemPosition);
    }

    /**
     * The flat position is computed now, and the scroll runs half a second later on a Handler of
     * the calling thread, bringing the group row to the top with zero offset. The layout manager
     * must be a LinearLayoutManager, or the cast fails when the scroll runs.
     */
    public void scrollGroupVisible(int groupPos) {
        int flatPos = getFlattenedGroupPosition(groupPos);
        if (mRecyclerView != null) {
            new Handler().postDelayed(() -> {
                ((LinearLayoutManager) mRecyclerView
                        .getLayoutManager())
                        .scrollToPositionWithOffset(flatPos, 0);
            }, 500L);
        }
    }

    public void setGroupExpanded(int groupPos, boolean expand) {
        // A group already in the asked state has no rows to add or remove.
        if (expand == isGroupExpanded(groupPos))
            return;
        if (expand)
            expandGroup(groupPos);
        else
            collapseGroup(groupPos);
    }

    /**
     * Clearing both maps collapses every group and shortens every comments row; since row counts
     * change throughout, the whole data set is notified.
     */
    public void collapseAll() {
        mExpandedComments.clear();
        mExpandedGroups.clear();
        notifyDataSetChanged();
    }

    public void refreshAll() {
        Timber.d("refreshAll...");
        notifyDataSetChanged();
    }

    public void refreshFeature(int featureId) {
        Timber.d("refreshFeature: %d", featureId);

        int groupPos = getDataItemPosition(featureId);
        if (groupPos == -1)
            return;

        // Rebinds the group row and, when the group is expanded, all its child rows. For example,
        // an open group with 3 children has 4 visible rows, so the changed range starts at the
        // group row and has a count of 4.
        int flatPos = getFlattenedGroupPosition(groupPos);
        int visibleItems = numberOfVisibleItemsInGroup(groupPos);
        if (visibleItems > 1)
            notifyItemRangeChanged(flatPos, visibleItems);
        else
            notifyItemChanged(flatPos);
    }

    /**
     * Appends with scrollTo set, which in this path only means the new group starts expanded; no
     * scroll is performed.
     */
    public void appendFeature(FeatureItem item) {
        appendFeature(item, true);
    }

    /**
     * The item is added before the lookup so that getDataItemPosition can find it. The expanded
     * flag is set before counting, so the insert notices cover the children too. A shown empty
     * row is removed first.
     */
    public void appendFeature(FeatureItem item, boolean scrollTo) {
        // Read before mNoResults is recomputed, because after any append it becomes false and the
        // empty row is no longer reported.
        boolean emptyRowShown = showEmptyRow();
        mFeatureList.add(item);
        mNoResults = getDataCount() == 0;

        // The lookup returns the first item with this id, so the new item's own position is used
        // only when its id is not already in the list.
        int groupPos = getDataItemPosition(item.getId());
        if (scrollTo)
            mExpandedGroups.put(groupPos, true);

        int flatPos = getFlattenedGroupPosition(groupPos);
        // Example: on an empty top-level list with the empty row showing, appending an expanded
        // item with 2 children removes row 0, inserts the group at 0, then inserts rows 1 and 2
        // for the children.
        if (emptyRowShown)
            notifyItemRemoved(0);
        notifyItemInserted(flatPos);
        int visibleItems = numberOfVisibleItemsInGroup(groupPos);
        if (visibleItems > 1)
            notifyItemRangeInserted(flatPos + 1, visibleItems - 1);
    }

    /**
     * The item's id must already be in the list; for an unknown id the position is -1 and the set
     * call throws. The visible count is taken before the swap so that the change in child rows can
     * be notified.
     */
    public void updateFeature(FeatureItem item) {
        int groupPos = getDataItemPosition(item.getId());
        int numVisBefore = numberOfVisibleItemsInGroup(groupPos);

        mFeatureList.set(groupPos, item);

        int flatPos = getFlattenedGroupPosition(groupPos);
        notifyItemChanged(flatPos);

        int numVisAfter = numberOfVisibleItemsInGroup(groupPos);
        // Growth example: an expanded group going from 3 to 5 children has 4, then 6 rows.
        // inserted is 2 and changed is 3, covering the old child rows flatPos+1 to flatPos+3, and
        // the new rows go in at flatPos+4.
        if (numVisAfter > numVisBefore) {
            int inserted = numVisAfter - numVisBefore;
            int changed = numVisAfter - inserted - 1;
            notifyItemRangeChanged(flatPos + 1, changed);
            notifyItemRangeInserted(flatPos + changed + 1, inserted);
        } else {
            // Shrink example: going from 5 to 2 children gives 6, then 3 rows, so removed is 3,
            // changed is 2, and rows flatPos+3 to flatPos+5 are removed. Equal counts also reach
            // this branch and remove zero rows; a collapsed group stays at 1 row, and only its
            // group row is rebound.
            int removed = numVisBefore - numVisAfter;
            int changed = numVisBefore - removed - 1;
            notifyItemRangeChanged(flatPos + 1, changed);
            notifyItemRangeRemoved(flatPos + changed + 1, removed);
        }
    }

    public void updateFeatures(int featureId, List<FeatureItem> items) {
        Timber.d("updateFeatures: %d", featureId);

        // Expansion is kept only when the same parent is reloaded. Open groups are carried over by
        // feature id, as features that come or go shift the positions.
        SparseBooleanArray expandedIds = new SparseBooleanArray();
        if (mParentId != featureId) {
            mExpandedComments.clear();
            mExpandedGroups.clear();
        } else if (getDataCount() > 0) {
            for (int i = 0; i < getDataCount(); i++)
                if (isGroupExpanded(i)) expandedIds.put(getDataItemAt(i).getId(), true);
            mExpandedGroups.clear();
        }

        mParentId = featureId;
        mFeatureList.clear();
        mFeatureList.addAll(items);
        // An empty top-level load (featureId -1) yields one empty-message row; an empty load under
        // a parent yields no rows at all.
        mNoResults = getDataCount() == 0;
        // Example: if feature 42 was open at index 0 and now sits at index 3, the flag is put at
        // index 3.
        for (int i = 0; i < getDataCount(); i++)
            if (expandedIds.get(getDataItemAt(i).getId())) mExpandedGroups.put(i, true);

        notifyDataSetChanged();
    }

    public void updateStates(int featureId, List<State> stateList) {
        Timber.d("updateStates: %d", featureId);

        int groupPos = getDataItemPosition(featureId);
        if (groupPos == -1)
            return;

        // The count is taken before setStates so the difference can be measured. Growth is
        // announced as new rows after the existing ones; shrinking rebinds the rows kept and
        // removes the rest from their end.
        int itemsBefore = numberOfVisibleItemsInGroup(groupPos);

        FeatureItem item = getDataItemAt(groupPos);
        // The item is changed in place. For a collapsed group both counts are 1, so nothing is
        // notified, and the same holds whenever the row count stays the same.
        item.setStates(stateList);

        int itemsDiff = numberOfVisibleItemsInGroup(groupPos) - itemsBefore;
        if (itemsDiff > 0) {
            int flatPos = getFlattenedGroupPosition(groupPos);
            // itemsBefore includes the group row, so flatPos + itemsBefore is the first row after
            // the group's old children. Example: a group with comments and 2 states has 4 rows;
            // with 3 states it has 5, so one row is inserted at flatPos + 4.
            notifyItemRangeInserted(flatPos + itemsBefore, itemsDiff);
        } else if (itemsDiff < 0) {
            int flatPos = getFlattenedGroupPosition(groupPos);
            // Shrink example: 5 rows becoming 3 rebinds rows flatPos+1 and flatPos+2 and removes
            // the 2 rows starting at flatPos+3.
            notifyItemRangeChanged(flatPos + 1, itemsBefore + itemsDiff - 1);
            notifyItemRangeRemoved(flatPos + itemsBefore + itemsDiff, -itemsDiff);
        }
    }

    /**
     * Linear scan returning the list index of the first feature with this id, or -1 when none
     * matches; refreshFeature and updateStates return early on -1.
     */
    public int getDataItemPosition(int featureId) {
        for (int i = 0; i < getDataCount(); i++) {
            FeatureItem item = mFeatureList.get(i);
            if (item.getId() == featureId)
                return i;
        }
        return -1;
    }

    @Override
    public int getDataCount() {
        return (mFeatureList != null) ? mFeatureList.size() : 0;
    }

    /**
     * An index at or past the end yields null rather than throwing; a negative index still reaches
     * List.get and throws.
     */
    @Override
    public FeatureItem getDataItemAt(int idx) {
        return (mFeatureList != null && idx < mFeatureList.size()) ? mFeatureList.get(idx) : null;
    }

    /**
     * With features present, the count is the sum of visible rows per group; with none, it is 1
     * only while the empty row is shown, and otherwise 0.
     */
    @Override
    public int getItemCount() {
        return (getDataCount() > 0) ? getVisibleItemCount() : showEmptyRow() ? 1 : 0;
    }

    @Override
    public int getItemViewType(int flatPos) {
        // 0: empty row
        if (flatPos == 0 && showEmptyRow())
            return 0;

        // Any other position is mapped to its group or child and typed from that item.
        ExpandableListPosition elp = getUnflattenedPosition(flatPos);
        return getItemViewType(elp);
    }

    /**
     * True only for an empty list at the top level, where mParentId is -1.
     */
    private boolean showEmptyRow() {
        return mNoResults && mParentId == -1;
    }

    private int getItemViewType(ExpandableListPosition elp) {
        switch (elp.type) {
            case ExpandableListPosition.CHILD:
                return getChildViewType(elp.groupPos, elp.childPos);
            case ExpandableListPosition.GROUP:
                return getGroupViewType(elp.groupPos);
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int flatPos) {
        // The empty row's text is set when the row is created, so binding has nothing to do.
        if (flatPos == 0 && showEmptyRow())
            return;

        ExpandableListPosition elp = getUnflattenedPosition(flatPos);
        int type = getItemViewType(elp);
        if (isGroupViewType(type))
            onBindGroupViewHolder(holder, flatPos, elp.groupPos);
        else if (isChildViewType(type))
            onBindChildViewHolder(holder, flatPos, elp.groupPos, elp.childPos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // The adapter registers itself as click listener on every group and child holder, so row
        // taps come back through onGroupClicked and onChildClicked. Type 0 belongs to neither
        // range and gets the empty row; any other unknown type throws.
        if (isGroupViewType(type)) {
            GroupViewHolder groupHolder = onCreateGroupViewHolder(parent, type);
            groupHolder.setGroupClickListener(this);
            return groupHolder;
        }

        if (isChildViewType(type)) {
            ChildViewHolder childHolder = onCreateChildViewHolder(parent, type);
            childHolder.setChildClickListener(this);
            return childHolder;
        }

        if (type == 0)
            return createEmptyViewHolder(parent, R.layout.feature_list_empty_row);

        throw new IllegalArgumentException();
    }

    /**
     * Only forwards to the item listener; child rows toggle nothing here.
     */
    @Override
    public void onChildClicked(int childPos, View v) {
        Timber.d("onChildClicked: %d", childPos);

        if (mItemClickListener != null)
            mItemClickListener.onItemClicked(childPos, v);
    }

    /**
     * The value passed in is handled as a flat row position: it goes unchanged to the item
     * listener, even when it is NO_POSITION, and is only afterwards unflattened to find the group.
     */
    @Override
    public void onGroupClicked(int groupPos, View v) {
        Timber.d("onGroupClicked: %d", groupPos);

        if (mItemClickListener != null)
            mItemClickListener.onItemClicked(groupPos, v);

        // A row tapped while the list reloads has no position, so it has no group to toggle.
        if (groupPos == RecyclerView.NO_POSITION)
            return;

        ExpandableListPosition elp = getUnflattenedPosition(groupPos);
        // Only groups whose item reports isExpandable are toggled; the expanded listener is told
        // the group index and the new state.
        if (canExpandGroup(elp.groupPos)) {
            boolean expanding = toggleGroupExpanded(elp);
            if (mGroupExpandedListener != null)
                mGroupExpandedListener.onGroupExpanded(elp.groupPos, expanding);
        }
    }

    /**
     * Requires a valid group index, because the item is used without a null check.
     */
    private boolean canExpandGroup(int groupPos) {
        return getDataItemAt(groupPos).isExpandable();
    }

    private boolean isGroupExpanded(int groupPos) {
        return mExpandedGroups.get(groupPos);
    }

    /**
     * Returns the state after the toggle, which onGroupClicked passes to the expanded listener.
     */
    private boolean toggleGroupExpanded(ExpandableListPosition elp) {
        boolean expanded = isGroupExpanded(elp.groupPos);

        if (expanded)
            collapseGroup(elp.groupPos);
        else
            expandGroup(elp.groupPos);

        return !expanded;
    }

    /**
     * The flag is cleared before anything is notified, so the adapter already reports the smaller
     * count when RecyclerView reacts. The group row is rebound to update its arrow. The removed
     * count is the current child count, which must equal the number of child rows shown while the
     * group was open.
     */
    private void collapseGroup(int groupPos) {
        Timber.d("collapseGroup: %d", groupPos);
        mExpandedGroups.put(groupPos, false);
        int flatPos = getFlattenedGroupPosition(groupPos);
        notifyItemChanged(flatPos);

        int itemCount = getDataItemAt(groupPos).getChildCount();
        if (itemCount > 0)
            notifyItemRangeRemoved(flatPos + 1, itemCount);
    }

    /**
     * Mirror of collapseGroup: the flag is set first, the group row is rebound, and the child rows
     * are inserted directly after it. Example: a group at flat row 4 with 3 children inserts rows
     * 5 to 7.
     */
    private void expandGroup(int groupPos) {
        Timber.d("expandGroup: %d", groupPos);
        mExpandedGroups.put(groupPos, true);
        int flatPos = getFlattenedGroupPosition(groupPos);
        notifyItemChanged(flatPos);

        int itemCount = getDataItemAt(groupPos).getChildCount();
        if (itemCount > 0) {
            Timber.d("notifyItemRangeInserted: %d - %d", flatPos + 1, itemCount);
            notifyItemRangeInserted(flatPos + 1, itemCount);
        }
    }

    /**
     * Sums the visible rows of all earlier groups. Example: groups with 3, 1 and 2 visible rows
     * put group 2 at flat row 4.
     */
    private int getFlattenedGroupPosition(int groupPos) {
        int flatPos = 0;
        for (int i = 0; i < groupPos; i++)
            flatPos += numberOfVisibleItemsInGroup(i);
        return flatPos;
    }

    /**
     * The casts rely on onCreateGroupViewHolder building the matching holder for the same type
     * number; a type outside 1 to 3 binds nothing.
     */
    private void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int flatPos, int groupPos) {
        int type = getGroupViewType(groupPos);
        switch (type) {
            case 1: // history feature
                bindHistoryViewHolder((HistoryViewHolder) holder, flatPos, groupPos);
                break;
            case 2: // grouping feature
                bindGroupingViewHolder((GroupingViewHolder) holder, flatPos, groupPos);
                break;
            case 3: // feature
                bindFeatureViewHolder((FeatureViewHolder) holder, flatPos, groupPos);
                break;
        }
    }

    private void onBindChildViewHolder(RecyclerView.ViewHolder holder, int flatPos, int groupPos, int childPos) {
        int type = getChildViewType(groupPos, childPos);
        switch (type) {
            case 4: // comments
                bindCommentsViewHolder((CommentsViewHolder) holder, flatPos, groupPos, childPos);
                break;
            case 5: // state
                bindStateViewHolder((StateViewHolder) holder, flatPos, groupPos, childPos);
                break;
            case 6: // input
                bindInputViewHolder((InputViewHolder) holder, flatPos, groupPos, childPos);
                break;
        }
    }

    /**
     * Type numbers here must match getGroupViewType and onBindGroupViewHolder; an unknown type
     * throws.
     */
    private GroupViewHolder onCreateGroupViewHolder(@NonNull ViewGroup parent, int type) {
        switch (type) {
            case 1:
                return createHistoryViewHolder(parent, R.layout.feature_list_history_row_new);
            case 2:
                return createGroupingViewHolder(parent, R.layout.feature_list_grouping_row_new);
            case 3:
                return createFeatureViewHolder(parent, R.layout.feature_list_feature_row_new);
            default:
                throw new IllegalArgumentException();
        }
    }

    private ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent, int type) {
        switch (type) {
            case 4:
                return createCommentsViewHolder(parent, R.layout.feature_list_comments_row);
            case 5:
                return createStateViewHolder(parent, R.layout.feature_list_state_row_new);
            case 6:
                return createInputViewHolder(parent, R.layout.feature_list_input_row_new);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The feature whose id equals mParentId is the history row, items of feature type 3 become
     * type 2 rows, and all others are feature rows of type 3. The parent check comes first, so it
     * wins over the feature type.
     */
    private int getGroupViewType(int groupPos) {
        FeatureItem item = getDataItemAt(groupPos);
        if (item.getId() == mParentId)
            return 1;
        else if (item.getFeatureType() == 3)
            return 2;
        else
            return 3;
    }

    /**
     * The item decides each child row's type; it must return 4, 5 or 6, or holder creation throws.
     */
    private int getChildViewType(int groupPos, int childPos) {
        FeatureItem item = getDataItemAt(groupPos);
        return item.getChildViewType(childPos);
    }

    private int getVisibleItemCount() {
        int count = 0;
        int groups = getDataCount();
        for (int i = 0; i < groups; i++)
            count += numberOfVisibleItemsInGroup(i);
        return count;
    }

    /**
     * A collapsed group shows only its own row; an expanded one adds every child, so an expanded
     * group with 3 children gives 4 rows.
     */
    private int numberOfVisibleItemsInGroup(int groupPos) {
        return isGroupExpanded(groupPos) ?
                getDataItemAt(groupPos).getChildCount() + 1 : 1;
    }

    /**
     * Walks the groups, subtracting each group's row count until the offset falls inside one.
     * Offset 0 is the group row, and smaller offsets are children after 1 is taken off for the
     * group row. Example: with 3, 1 and 2 visible rows, flat 2 is child 1 of group 0 and flat 4 is
     * group 2. A position past the end throws.
     */
    private ExpandableListPosition getUnflattenedPosition(int flatPos) {
        int numGroups = getDataCount();
        int offset = flatPos;
        for (int i = 0; i < numGroups; i++) {
            int count = numberOfVisibleItemsInGroup(i);
            if (offset == 0)
                return ExpandableListPosition.groupPosition(i);
            if (offset < count)
                return ExpandableListPosition.childPosition(i, --offset);
            offset -= count;
        }
        throw new IllegalArgumentException("Invalid flat position: " + flatPos);
    }

    private void bindFeatureViewHolder(FeatureViewHolder holder, int flatPos, int groupPos) {
        Timber.d("bindFeatureViewHolder: %d", flatPos);

        FeatureItem item = getDataItemAt(groupPos);
        // Feature rows and their clickable parts carry tag type 1 with the feature id; state rows
        // use type 2 with the state id.
        holder.itemView.setTag(R.id.item_id, item.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 1);
        holder.itemName.setText(item.getName());

        boolean hasImage = item.hasThumbnail();
        if (hasImage) {
            String thumbnail = MediaUtils.getThumbPath(item.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, holder.imageView, thumbnail, mOptions);
            holder.imageLayout.setTag(R.id.item_type, (byte) 1);
            holder.imageLayout.setTag(R.id.item_id, item.getId());
        } else {
            // Holders are recycled, so without clearing, a row with no thumbnail could keep the
            // image of an earlier item.
            ImageLoader.clearImage(mGlide, holder.imageView);
        }
        // The image tags are set only when there is an image; otherwise the container is hidden.
        holder.imageLayout.setVisibility(hasImage ? View.VISIBLE : View.GONE);

        // Expanding and collapsing rebind this row, which is how the arrow follows the group's
        // state.
        boolean expanded = isGroupExpanded(groupPos);
        holder.rightArrow.setImageResource(expanded ? R.drawable.ic_circle_up : R.drawable.ic_circle_down);
    }

    private void bindGroupingViewHolder(GroupingViewHolder holder, int flatPos, int groupPos) {
        Timber.d("bindGroupingViewHolder: %d", flatPos);

        FeatureItem item = getDataItemAt(groupPos);
        holder.itemView.setTag(R.id.item_id, item.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 1);
        holder.itemName.setText(item.getName());
    }

    private void bindHistoryViewHolder(HistoryViewHolder holder, int flatPos, int groupPos) {
        Timber.d("bindHistoryViewHolder: %d", flatPos);

        FeatureItem item = getDataItemAt(groupPos);
        holder.itemView.setTag(R.id.item_id, item.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 1);
        // With a group id, the text names that group through NameUtils; -1 falls back to the plain
        // back text.
        if (item.getGroupId() != -1) {
            String groupName = NameUtils.getFeatureName(item.getGroupId());
            String goBack = ResourceUtils.getString(R.string.feature_list_back_to, groupName);
            holder.itemName.setText(goBack);
        } else {
            holder.itemName.setText(R.string.feature_list_back);
        }

        // Old comment text is left in place when there are no comments, but the container is
        // hidden.
        boolean hasComments = item.hasComments();
        if (hasComments)
            TextUtils.parseAndSetText(holder.commentsText, item.getComments());
        holder.commentsLayout.setVisibility(hasComments ? View.VISIBLE : View.GONE);
    }

    private void bindCommentsViewHolder(CommentsViewHolder holder, int flatPos, int groupPos, int childPos) {
        Timber.d("bindCommentsViewHolder: %d", flatPos);

        FeatureItem item = getDataItemAt(groupPos);
        // Full text when comments cannot be expanded or this group's flag is set; otherwise the
        // line limit from resources applies, ending in an ellipsis.
        if (!mCommentsExpandable || mExpandedComments.get(groupPos)) {
            holder.textView.setMaxLines(Integer.MAX_VALUE);
            holder.textView.setEllipsize(null);
        } else {
            int maxLines = ResourceUtils.getInteger(R.integer.feature_list_comments_max_lines);
            holder.textView.setMaxLines(maxLines);
            holder.textView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        }
        TextUtils.parseAndSetText(holder.textView, item.getComments());
    }

    private void bindInputViewHolder(InputViewHolder holder, int flatPos, int groupPos, int childPos) {
        Timber.d("bindInputViewHolder: %d", flatPos);

        FeatureItem item = getDataItemAt(groupPos);
        holder.itemView.setTag(R.id.item_type, (byte) 1);
        holder.itemView.setTag(R.id.item_id, item.getId());

        // Reset on every bind so a recycled row never keeps another feature's input. It stays
        // empty unless the feature is selected and has a stored input; then it is the input's
        // string form plus a space and the units when units are set. For example, a string form of
        // 12 with units mm shows 12 mm.
        String inputText = "";
        boolean selected = FeaturesHelper.isFeatureSelected(item.getId());
        if (selected) {
            NumericInputHolder nih = FeaturesHelper.getFeatureInput(item.getId());
            if (nih != null) {
                inputText = nih.toString();
                if (StringUtils.isNotEmpty(item.getUnits()))
                    inputText = inputText.concat(" ").concat(item.getUnits());
            }
        }
        holder.numericInput.setText(inputText);
        // Both the input text and the check box carry the feature's tags, since
        // createInputViewHolder hands those views to the ViewClickListener.
        holder.numericInput.setTag(R.id.item_type, (byte) 1);
        holder.numericInput.setTag(R.id.item_id, item.getId());

        holder.checkBox.setClickable(true);
        holder.checkBox.setImageResource(selected ? R.drawable.ic_checkmark_checked : R.drawable.ic_checkmark_unchecked);
        holder.checkBox.setTag(R.id.item_type, (byte) 1);
        holder.checkBox.setTag(R.id.item_id, item.getId());
    }

    private void bindStateViewHolder(StateViewHolder holder, int flatPos, int groupPos, int childPos) {
        Timber.d("bindStateViewHolder: %d", flatPos);

        FeatureItem feature = getDataItemAt(groupPos);

        // the comments row, if any, precedes the states
        int stateIdx = childPos;
        if (feature.hasComments())
            stateIdx--;

        // Example: with comments, child 2 binds state 1; without comments, it binds state 2.
        State state = feature.getStates().get(stateIdx);
        holder.itemView.setTag(R.id.item_id, state.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 2);
        holder.itemName.setText(state.getName());

        boolean hasImage = state.getHasThumbnail();
        if (hasImage) {
            String thumbnail = MediaUtils.getThumbPath(state.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, holder.imageView, thumbnail, mOptions);
            holder.imageLayout.setTag(R.id.item_type, (byte) 2);
            holder.imageLayout.setTag(R.id.item_id, state.getId());
        } else {
            ImageLoader.clearImage(mGlide, holder.imageView);
        }
        holder.imageLayout.setVisibility(hasImage ? View.VISIBLE : View.GONE);

        // Selection is read from FeaturesHelper by state id at every bind rather than kept on the
        // holder.
        boolean selected = FeaturesHelper.isStateSelected(state.getId());
        if (selected)
            holder.checkBox.setImageResource(R.drawable.ic_checkmark_checked);
        else
            holder.checkBox.setImageResource(R.drawable.ic_checkmark_unchecked);

        holder.checkBox.setClickable(true);
        holder.checkBox.setTag(R.id.item_type, (byte) 2);
        holder.checkBox.setTag(R.id.item_id, state.getId());
    }

    private GroupingViewHolder createGroupingViewHolder(ViewGroup parent, int layoutId) {
        View view = mInflater.inflate(layoutId, parent, false);
        GroupingViewHolder holder = new GroupingViewHolder(view);

        // The arrow forwards its tap to the row view, so both go through the same row click
        // handling.
        holder.rightArrow.setOnClickListener((target) -> holder.itemView.performClick());
        return holder;
    }

    private HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int layoutId) {
        View view = mInflater.inflate(layoutId, parent, false);
        HistoryViewHolder holder = new HistoryViewHolder(view);

        // Same forwarding for the left arrow.
        holder.leftArrow.setOnClickListener((target) -> holder.itemView.performClick());
        return holder;
    }

    private FeatureViewHolder createFeatureViewHolder(ViewGroup parent, int layoutId) {
        View view = mInflater.inflate(layoutId, parent, false);
        FeatureViewHolder holder = new FeatureViewHolder(view);

        // Image taps reach the ViewClickListener with the image container as the view, whose tags
        // from bindFeatureViewHolder identify the feature.
        holder.imageLayout.setOnClickListener(target -> onViewClicked(target));
        return holder;
    }

    private CommentsViewHolder createCommentsViewHolder(ViewGroup parent, int layoutId) {
        View view = mInflater.inflate(layoutId, parent, false);
        return new CommentsViewHolder(view);
    }

    private InputViewHolder createInputViewHolder(ViewGroup parent, int layoutId) {
        View view = mInflater.inflate(layoutId, parent, false);
        InputViewHolder holder = new InputViewHolder(view);

        // Both views go to the ViewClickListener, and their tags, set at bind time, name the
        // feature.
        holder.numericInput.setOnClickListener(target -> onViewClicked(target));
        holder.checkBox.setOnClickListener(target -> onViewClicked(target));
        return holder;
    }

    private StateViewHolder createStateViewHolder(ViewGroup parent, int layoutId) {
        View view = mInflater.inflate(layoutId, parent, false);
        StateViewHolder holder = new StateViewHolder(view);

        // Image and check-box taps reach the ViewClickListener carrying the state's tags.
        holder.imageLayout.setOnClickListener(target -> onViewClicked(target));
        holder.checkBox.setOnClickListener(target -> onViewClicked(target));
        return holder;
    }

    private SimpleViewHolder createEmptyViewHolder(ViewGroup parent, int layoutId) {
        View view = mInflater.inflate(layoutId, parent, false);
        TextView textView = view.findViewById(R.id.text_view);
        // The message is chosen once, when the row is created, from the view mode.
        int stringId = (1 == mViewMode) ?
                R.string.selected_list_empty : R.string.feature_list_empty;
        textView.setText(stringId);
        return new SimpleViewHolder(view);
    }

    /**
     * Taps are dropped while no listener is set.
     */
    private void onViewClicked(View view) {
        if (mViewClickListener != null)
            mViewClickListener.onViewClicked(view);
    }

    /**
     * Fields are filled by ButterKnife.bind in each constructor through the matching binder class,
     * and are left non-private so that the binder can assign them.
     */
    static public class FeatureViewHolder extends GroupViewHolder {
        @BindView(R.id.image_layout) ViewGroup imageLayout;
        @BindView(R.id.image_view) ImageView imageView;
        @BindView(R.id.item_name) TextView itemName;
        @BindView(R.id.right_arrow) ImageView rightArrow;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Picks the arrow from the expanded flag, the same choice bindFeatureViewHolder makes from
         * mExpandedGroups.
         */
        @Override
        public void setExpanded(boolean expanded) {
            if (expanded)
                rightArrow.setImageResource(R.drawable.ic_circle_up);
            else
                rightArrow.setImageResource(R.drawable.ic_circle_down);
        }
    }

    static public class GroupingViewHolder extends GroupViewHolder {
        @BindView(R.id.item_name) TextView itemName;
        @BindView(R.id.right_arrow) ImageView rightArrow;

        public GroupingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static public class HistoryViewHolder extends GroupViewHolder {
        @BindView(R.id.item_name) TextView itemName;
        @BindView(R.id.left_arrow) ImageView leftArrow;
        @BindView(R.id.comments_layout) ViewGroup commentsLayout;
        @BindView(R.id.comments_text) TextView commentsText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static public class CommentsViewHolder extends ChildViewHolder {
        @BindView(R.id.text_view) TextView textView;

        public CommentsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static public class InputViewHolder extends ChildViewHolder {
        @BindView(R.id.check_box) ImageView checkBox;
        @BindView(R.id.numeric_input) TextView numericInput;

        public InputViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static public class StateViewHolder extends ChildViewHolder {
        @BindView(R.id.check_box) ImageView checkBox;
        @BindView(R.id.image_layout) ViewGroup imageLayout;
        @BindView(R.id.image_view) ImageView imageView;
        @BindView(R.id.item_name) TextView itemName;

        public StateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    // View type selectors
    private boolean isGroupViewType(int type) {
        // Types 1 to 3 are group rows and 4 to 6 are child rows; 0, the empty row, is in neither
        // set.
        switch (type) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    private boolean isChildViewType(int type) {
        switch (type) {
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

}
