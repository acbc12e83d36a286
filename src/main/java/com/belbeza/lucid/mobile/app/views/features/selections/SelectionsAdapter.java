/*
 * Backs a RecyclerView of feature rows; each row can expand in place to show its children, which
 * are the selected states of a state-type feature or one numeric input row. setFeatureIds supplies
 * the rows and collapses them all. Feature details, feature types and state data come from the
 * database through the LucidPlayer singleton, and selection status comes from its PlayerKey. Every
 * full bind inflates the child views afresh into the row's childLayout. A row tap toggles
 * mExpandedPositions and tells the RowExpandListener about expansions; clicks on media,
 * thumbnails, checkboxes and numeric inputs go to the ViewClickListener, with item type and id
 * carried in view tags.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.recyclerview.RowExpandListener;
import com.belbeza.lucid.mobile.app.ui.recyclerview.SimpleViewHolder;
import com.belbeza.lucid.mobile.app.utils.AnimUtils;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.TransitionUtils;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

@SuppressWarnings({"SameParameterValue", "WeakerAccess", "UnusedParameters"})
public class SelectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = "SelectionsAdapter";

    // Payload values compared in bindFeatureViewChange; a payload list holding EXPAND or COLLAPSE
    // gets only the arrow and visibility update, not a full rebind. Callers must pass them boxed
    // as Integer for contains to match.
    private static final int EXPAND = 1;
    private static final int COLLAPSE = 2;
    private static final int SELECT = 3;

    // Top-level view types: a row per feature, or one placeholder row once an empty feature list
    // has been set.
    private final int ITEM_FEATURE = 0;
    private final int ITEM_EMPTY = 1;

    // Child row kinds; getChildViewType picks CHILD_STATE for feature type 1 and CHILD_INPUT for
    // feature type 2.
    private final int CHILD_LOADING = 0;
    private final int CHILD_STATE = 1;
    private final int CHILD_INPUT = 2;

    // context
    private final Context mContext;

    // reference to parent view
    private RecyclerView mView;

    // glide
    private final RequestManager mGlide;

    // animation parameters
    private final Transition mExpandCollapse;

    // Inflater
    private final LayoutInflater mInflater;

    // selections list
    private List<Integer> mFeatureIds = new ArrayList<>();

    // map of featureId to selected states
    private Map<Integer, List<Integer>> mStateIds = new HashMap<>();

    // positions of feature rows that are expanded
    private Set<Integer> mExpandedPositions = new HashSet<>();

    // callbacks
    private RowExpandListener mRowExpandListener;
    // Receives clicks from text media icons, thumbnails, checkboxes and numeric inputs through
    // mOnClickListener; tags under R.id.item_type and R.id.item_id on the clicked view identify
    // the item.
    private ViewClickListener mViewClickListener;
    // Notified from the shared transition's end callback, only when it is non-null.
    private TransitionUtils.TransitionEndListener mTransitionEndListener;

    // if we can expand a row or not
    private boolean mCanExpand = true;

    // if there are no results
    private boolean mNoResults = false;

    // options to use on glide
    private final RequestOptions mOptions;

    // Builds the one transition and the one click listener shared by all rows. Both listeners read
    // the callback fields when an event fires, so the setters may be called after construction.
    public SelectionsAdapter(@NonNull Context context, @NonNull RequestManager glide) {
        mContext = context;
        mGlide = glide;

        // animation used on expand/collapse
        mExpandCollapse = new AutoTransition();
        // The same 120 ms linear AutoTransition animates every expand and collapse, including
        // those caused by plain rebinds.
        mExpandCollapse.setDuration(120);
        mExpandCollapse.setInterpolator(AnimUtils.getLinearInterpolator(mContext));

        mExpandCollapse.addListener(new TransitionUtils.TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                if (mTransitionEndListener != null) {
                    mTransitionEndListener.onTransitionEnded(transition);
                }
            }
        });

        // use same inflater and glide options for all
        mInflater = LayoutInflater.from(mContext);
        // Default options, reused for every thumbnail load in both feature and state rows.
        mOptions = new RequestOptions();

        // click listeners
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                if (mViewClickListener != null) {
                    mViewClickListener.onViewClicked(view);
                }
            }
        };
    }

    /**
     * Set the view reference
     */
    public void setView(@NonNull RecyclerView view) {
        // Scene root that setExpanded passes to TransitionManager for every expand or collapse
        // animation.
        mView = view;
    }

    /**
     * Set the row expand listener
     */
    public void setRowExpandListener(RowExpandListener rowExpandListener) {
        mRowExpandListener = rowExpandListener;
    }

    /**
     * Set the view click listener
     */
    public void setViewClickListener(ViewClickListener viewClickListener) {
        mViewClickListener = viewClickListener;
    }

    /**
     * Sets the selections list. Also resets the expanded positions.
     */
    public void setFeatureIds(@NonNull List<Integer> featureIds) {
        // Copies the ids into the adapter's own list, so later changes to the caller's list do not
        // change the rows.
        mFeatureIds.clear();
        mFeatureIds.addAll(featureIds);

        // An empty list sets mNoResults, which makes getItemCount report one placeholder row
        // instead of none.
        mNoResults = featureIds.size() == 0;

        // on new set of features, set all to collapsed
        mExpandedPositions.clear();

        // Expanded positions are row indices, so they were cleared above; otherwise an old
        // expansion would apply to whichever feature now sits at that index.
        notifyDataSetChanged();
    }

    // Replaces the cached state ids for one feature and rebinds only that row. An id not in
    // mFeatureIds is logged and ignored. The given list is stored by reference, not copied.
    public void setStateIds(int featureId, @NonNull List<Integer> stateIds) {
        if (!mFeatureIds.contains(featureId)) {
            Timber.w("invalid featureId: %d", featureId);
        } else {
            mStateIds.put(featureId, stateIds);
            // With no payload, the row goes down the full-rebind branch of bindFeatureViewChange,
            // which rebuilds its child views from the new list.
            notifyItemChanged(mFeatureIds.indexOf(featureId));
        }
    }

    public int getDataCount() {
        return (mFeatureIds != null) ? mFeatureIds.size() : 0;
    }

    // Returns null instead of throwing for out-of-range positions, such as position 0 of the empty
    // placeholder row.
    public Integer getDataItem(int position) {
        return (position >= 0 && position < getDataCount()) ? mFeatureIds.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The feature id doubles as the row id, so this is only valid for feature rows, not for
        // the placeholder position.
        return mFeatureIds.get(position);
    }

    @Override
    public int getItemCount() {
        // Example: three features give 3. An empty list set through setFeatureIds gives 1 for the
        // placeholder. Before any setFeatureIds call mNoResults is still false, so the count is 0.
        int itemCount = 0;

        // count of features
        if (!mFeatureIds.isEmpty()) {
            itemCount += mFeatureIds.size();
        }
        else if (mNoResults) {
            itemCount ++;
        }

        // features or empty row
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType;
        // Positions below the feature count are feature rows; in the empty state the only other
        // valid position is 0, the placeholder.
        if (position < mFeatureIds.size()) {
            itemType = ITEM_FEATURE;
        }
        else if (mNoResults) {
            itemType = ITEM_EMPTY;
        }
        else {
            // this should never happen
            throw new IllegalArgumentException();
        }

        return itemType;
    }

    // A state-type feature (type 1) counts its selected states, which are loaded from the database
    // on first use and cached in mStateIds. A numeric feature (type 2) has exactly one input
    // child. Any other type, including 0 after a failed type query, has none. Example: five
    // states, two of them selected, give 2.
    private int getChildCount(int featureIdx) {
        int childCount = 0;

        // figure out how many children we will display
        int featureId = mFeatureIds.get(featureIdx);
        byte featureType = getFeatureType(featureId);
        if (1 == featureType) {
            // feature with states
            List<Integer> stateIds = mStateIds.get(featureId);
            if (stateIds == null) {
                // The cache holds only the states selected at load time; later selection changes
                // show up only after setStateIds replaces the entry.
                stateIds = getStates(featureId);
                mStateIds.put(featureId, stateIds);
            }
            childCount = stateIds.size();
        }
        else if (2 == featureType) {
            // numeric feature
            childCount = 1;
        }

        return childCount;
    }

    private int getChildItemId(int featureIdx, int childIdx) {
        int featureId = mFeatureIds.get(featureIdx);

        // Gives -1 when no list is cached for the feature; on the bind path getChildCount has
        // already filled the cache before this runs.
        int itemId = -1;
        if (mStateIds.containsKey(featureId)) {
            itemId = mStateIds.get(featureId).get(childIdx);
        }

        return itemId;
    }

    // Maps the feature type to a child kind. bindChildLayout calls it only when childCount is
    // above zero, which needs type 1 or 2.
    private int getChildViewType(int featureIdx) {
        int featureId = mFeatureIds.get(featureIdx);

        int itemType;
        byte featureType = getFeatureType(featureId);
        if (1 == featureType) {
            itemType = CHILD_STATE;
        }
        else if (2 == featureType) {
            itemType = CHILD_INPUT;
        }
        else {
            // this should never happen
            throw new IllegalArgumentException();
        }

        return itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only feature rows need binding; the placeholder row's inflated layout is shown as it is.
        int viewType = getItemViewType(position);
        if (viewType == ITEM_FEATURE) {
            bindFeatureViewHolder((FeatureViewHolder) holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Every feature row goes through bindFeatureViewChange, which picks either a light
        // expand/collapse update or a full rebind. Other holders get the full bind.
        if (holder instanceof FeatureViewHolder) {
            bindFeatureViewChange((FeatureViewHolder) holder, position, payloads);
        }
        else {
            this.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case ITEM_FEATURE:
                // Row click handlers are attached here once per holder, not on each bind.
                viewHolder = createFeatureViewHolder(R.layout.selected_list_feature_row, parent);
                break;
            case ITEM_EMPTY:
                viewHolder = createEmptyViewHolder(R.layout.selected_list_empty_row, parent);
                break;
            default:
                // this should not happen
                throw new IllegalArgumentException();
        }

        return viewHolder;
    }

    // EXPAND or COLLAPSE in the payloads only refreshes the arrow and child visibility and keeps
    // the existing child views. The direction comes from mExpandedPositions, not from which
    // payload was sent. Any other payload, or none, rebinds the whole row.
    private void bindFeatureViewChange(FeatureViewHolder viewHolder, int position, List<Object> payloads) {
        // calculate view states
        boolean shouldExpand = (mCanExpand && mExpandedPositions.contains(position));

        if (payloads.contains(EXPAND) || payloads.contains(COLLAPSE)) {
            setExpanded(viewHolder, shouldExpand);
        }
        else {
            onBindViewHolder(viewHolder, position);
        }
    }

    private void bindFeatureViewHolder(FeatureViewHolder viewHolder, int position) {
        int featureId = mFeatureIds.get(position);
        // Expansion is read by position, so a recycled holder takes the expanded state of the row
        // it is now bound to.
        boolean shouldExpand = (mCanExpand && mExpandedPositions.contains(position));

        Feature feature = getFeature(featureId);

        // feature id tag (for row touches and media)
        viewHolder.itemLayout.setTag(featureId);

        // feature name
        String displayName = getFeatureDisplayName(feature);
        viewHolder.itemName.setText(displayName);

        // feature media
        if (LucidPlayerConfig.featureTextIcons() && feature.getHasFactSheet()) {
            // Item type 1 marks the icon as a feature for the click listener, and the item id tag
            // carries the feature id.
            viewHolder.textMedia.setVisibility(View.VISIBLE);
            viewHolder.textMedia.setTag(R.id.item_type, (byte) 1);
            viewHolder.textMedia.setTag(R.id.item_id, feature.getId());
        }
        else {
            viewHolder.textMedia.setVisibility(View.GONE);
        }

        // feature thumbnail
        if (feature.getHasThumbnail()) {
            // Tagged with type 1 and the feature id, so the shared click listener can tell a
            // feature thumbnail from a state thumbnail (type 2).
            String thumbUri = MediaUtils.getThumbPath(feature.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, viewHolder.thumbnail, thumbUri, mOptions);
            viewHolder.thumbnail.setTag(R.id.item_type, (byte) 1);
            viewHolder.thumbnail.setTag(R.id.item_id, feature.getId());
            viewHolder.thumbnail.setVisibility(View.VISIBLE);
        }
        else {
            // Clears any image loaded for a previous feature bound to this recycled holder before
            // hiding the view.
            ImageLoader.clearImage(mGlide, viewHolder.thumbnail);
            viewHolder.thumbnail.setVisibility(View.GONE);
        }

        // add children
        int childCount = getChildCount(position);
        // Children are rebuilt on each full bind so that checkboxes and input values match current
        // selections; a feature with no children gets an empty container.
        if (childCount > 0) {
            bindChildLayout(viewHolder.childLayout, position, childCount);
        }
        else {
            clearChildLayout(viewHolder.childLayout);
        }
        
        // setExpanded also begins a delayed transition, so even a plain rebind animates changes
        // within mView.
        setExpanded(viewHolder, shouldExpand);
    }

    private SimpleViewHolder createEmptyViewHolder(int layoutId, ViewGroup parent) {
        // The placeholder row needs no bound fields, so the generic holder wraps the inflated
        // view.
        return new SimpleViewHolder(mInflater.inflate(layoutId, parent, false));
    }

    // The handlers read the adapter position when the click happens, not when the holder is
    // created, so they stay correct after the holder is rebound to another feature.
    private FeatureViewHolder createFeatureViewHolder(int layoutId, ViewGroup parent) {
        View view = mInflater.inflate(layoutId, parent, false);

        final FeatureViewHolder viewHolder = new FeatureViewHolder(view);

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = viewHolder.getAdapterPosition();
                // Taps are ignored while the holder has no adapter position, for example while the
                // row is being removed.
                if (position != RecyclerView.NO_POSITION) {
                    // trigger event and toggle visibility state
                    boolean wasExpanded = mExpandedPositions.contains(position);
                    // Collapsing does not call the listener; only an expansion reports the
                    // position, true, and whether the feature has no children.
                    if (wasExpanded) {
                        mExpandedPositions.remove(position);
                    }
                    else {
                        // Example: a numeric feature gives a childCount of 1, so the listener
                        // receives the position, true and false.
                        int childCount = getChildCount(position);
                        if (mRowExpandListener != null) {
                            mRowExpandListener.onRowExpanded(position, true, childCount == 0);
                        }
                        mExpandedPositions.add(position);
                    }

                    // show or hide child layout
                    boolean shouldExpand = (mCanExpand && mExpandedPositions.contains(position));
                    // Toggles in place without notifying the adapter, so the row's existing child
                    // views are only shown or hidden.
                    setExpanded(viewHolder, shouldExpand);
                }
            }
        });

        // feature media
        viewHolder.textMedia.setOnClickListener(mOnClickListener);

        // feature thumbnail
        viewHolder.thumbnail.setOnClickListener(mOnClickListener);

        // child layout
        viewHolder.childLayout.setVisibility(View.GONE);

        // Child container starts hidden; the first bind sets its visibility from
        // mExpandedPositions.
        return viewHolder;
    }

    // All children of a row share one kind, taken from the feature type. The container is emptied
    // first, so rebinding a recycled row does not add to the previous feature's children.
    private void bindChildLayout(ViewGroup childLayout, int position, int childCount) {
        int childType = getChildViewType(position);

        // start with an empty container
        childLayout.removeAllViews();

        // add all child views
        for (int idx = 0; idx < childCount; idx++) {
            // A new view is inflated for every child on each bind; the child holder is dropped
            // once its view is added.
            ChildViewHolder childView = createChildView(childType, childLayout, position, idx);
            childLayout.addView(childView.itemView);
        }
    }

    // For state children, childIndex picks the state id from the cached list. An input feature
    // always gets its single input view, whatever the index.
    private ChildViewHolder createChildView(int viewType, ViewGroup parent, int position, int childIndex) {
        int featureId = mFeatureIds.get(position);

        ChildViewHolder childViewHolder;
        switch (viewType) {
            case CHILD_STATE:
                int stateId = getChildItemId(position, childIndex);
                childViewHolder = createStateView(parent, featureId, stateId);
                break;
            case CHILD_INPUT:
                childViewHolder = createInputView(parent, featureId);
                break;
            default:
                // this should never happen
                throw new IllegalArgumentException();
        }

        return childViewHolder;
    }

    // Builds one state row. Its thumbnail and checkbox carry item type 2 and the state id, so the
    // shared click listener can tell state clicks from feature clicks (type 1).
    private StateViewHolder createStateView(ViewGroup parent, int featureId, int stateId) {
        View view = mInflater.inflate(R.layout.selected_list_state_row, parent, false);

        StateViewHolder viewHolder = new StateViewHolder(view);

        // state object
        State state = getState(stateId);

        // state name
        viewHolder.itemName.setText(state.getName());

        // hide and show thumbnails
        if (state.getHasThumbnail()) {
            String thumbUri = MediaUtils.getThumbPath(state.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, viewHolder.thumbnail, thumbUri, mOptions);
            viewHolder.thumbnail.setOnClickListener(mOnClickListener);
            viewHolder.thumbnail.setTag(R.id.item_type, (byte) 2);
            viewHolder.thumbnail.setTag(R.id.item_id, state.getId());
            viewHolder.thumbnail.setVisibility(View.VISIBLE);
        }
        else {
            ImageLoader.clearImage(mGlide, viewHolder.thumbnail);
            viewHolder.thumbnail.setVisibility(View.GONE);
        }

        // selection checkbox
        if (isStateSelected(state.getId())) {
            // The checkmark follows PlayerKey's current selection, not the cached list, which only
            // reflects selections at load time.
            viewHolder.checkBox.setImageResource(R.drawable.ic_checkmark_checked);
        }
        else {
            viewHolder.checkBox.setImageResource(R.drawable.ic_checkmark_unchecked);
        }
        // Clickable and wired to the shared listener, unlike the input row's checkbox, so taps on
        // it reach mViewClickListener.
        viewHolder.checkBox.setClickable(true);
        viewHolder.checkBox.setOnClickListener(mOnClickListener);
        viewHolder.checkBox.setTag(R.id.item_type, (byte) 2);
        viewHolder.checkBox.setTag(R.id.item_id, state.getId());

        return viewHolder;
    }

    // Builds the single numeric input row. The text shows the stored input followed by the units
    // only while the feature is selected and an input holder exists. Example: if the holder's text
    // is 12 and the units are mm, the field reads "12 mm". Otherwise the field is empty.
    private InputViewHolder createInputView(ViewGroup parent, int featureId) {
        View view = mInflater.inflate(R.layout.selected_list_input_row, parent, false);

        InputViewHolder viewHolder = new InputViewHolder(view);

        // feature object
        Feature feature = getFeature(featureId);
        boolean featureSelected = isFeatureSelected(featureId);

        // input value with units
        String value = "";
        if (featureSelected) {
            NumericInputHolder inputHolder = getPlayerKey().getFeatureInput(featureId);
            if (inputHolder != null) {
                value = inputHolder.toString();
                if (StringUtils.isNotEmpty(feature.getUnits())) {
                    value = value + " " + feature.getUnits();
                }
            }
        }
        viewHolder.numericInput.setText(value);
        viewHolder.numericInput.setClickable(true);
        viewHolder.numericInput.setOnClickListener(mOnClickListener);
        // Only the id tag is set here; the field carries no item type tag, unlike the other
        // clickable views.
        viewHolder.numericInput.setTag(R.id.item_id, feature.getId());

        // selection checkbox
        if (featureSelected) {
            viewHolder.checkBox.setImageResource(R.drawable.ic_checkmark_checked);
        }
        else {
            viewHolder.checkBox.setImageResource(R.drawable.ic_checkmark_unchecked);
        }
        // Not clickable and given no listener, so this checkbox only mirrors the feature's
        // selection; the numeric text is the tap target.
        viewHolder.checkBox.setClickable(false);
        viewHolder.checkBox.setTag(R.id.item_type, (byte) 1);
        viewHolder.checkBox.setTag(R.id.item_id, feature.getId());

        return viewHolder;
    }

    private void clearChildLayout(ViewGroup childLayout) {
        childLayout.removeAllViews();
    }

    // Swaps the arrow icon and the child container's visibility, then starts a delayed transition
    // on mView so the change animates with mExpandCollapse. Runs on every toggle, every EXPAND or
    // COLLAPSE payload, and every full bind.
    private void setExpanded(FeatureViewHolder viewHolder, boolean expand) {
        Timber.d("setExpanded: %b", expand);

        // expand or collapse
        if (expand) {
            viewHolder.rightArrow.setImageResource(R.drawable.ic_circle_up);
            viewHolder.childLayout.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.rightArrow.setImageResource(R.drawable.ic_circle_down);
            viewHolder.childLayout.setVisibility(View.GONE);
        }

        // animate any changes
        TransitionManager.beginDelayedTransition(mView, mExpandCollapse);
    }

    // A feature's own list name is used alone. A grouped feature's name gets each ancestor's name
    // as a prefix; the walk follows groupId up until it reaches a group with a list name, which is
    // prefixed and ends the walk, or a groupId of -1. Example: "Length" in group "Leaf", whose
    // parent has the list name "Plant", gives "Plant > Leaf > Length". On a database error the
    // path built so far is used.
    private String getFeatureDisplayName(Feature feature) {
        String displayName;
        if (feature.hasListName()) {
            displayName = feature.getListName();
        }
        else if (feature.getGroupId() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(feature.getName());

            try {
                // prepend parent group names up to the first list name
                while(feature.getGroupId() != -1) {
                    feature = getHelper().getFeatureDao().getFeature(feature.getGroupId());
                    if (feature.hasListName()) {
                        sb.insert(0, feature.getListName().concat(" > "));
                        break;
                    }
                    else {
                        sb.insert(0, feature.getName().concat(" > "));
                    }
                }
            }
            catch (SQLException sqle) {
                Timber.e(sqle, "Exception: %s", sqle.getMessage());
            }

            displayName = sb.toString();
        }
        else {
            displayName = feature.getName();
        }

        return displayName;
    }

    //
    // Helper methods
    //

    private Feature getFeature(int featureId) {
        Feature feature;
        try {
            // Logs the error and yields null if the query fails.
            feature = getHelper().getFeatureDao().getFeature(featureId);
        }
        catch (SQLException sqle) {
            Timber.e(sqle, "Exception: %s", sqle.getMessage());
            feature = null;
        }

        return feature;
    }

    private byte getFeatureType(int featureId) {
        byte featureType;
        try {
            // Yields 0 on a failed query, which getChildCount treats as a feature with no
            // children.
            featureType = getHelper().getFeatureDao().getFeatureType(featureId);
        }
        catch (SQLException sqle) {
            Timber.e(sqle, "Exception: %s", sqle.getMessage());
            featureType = 0;
        }

        return featureType;
    }

    private State getState(int stateId) {
        State state;
        try {
            // Logs the error and yields null if the lookup fails.
            state = getHelper().getStateDao().getState(stateId);
        }
        catch (SQLException sqle) {
            Timber.e(sqle, "Exception: %s", sqle.getMessage());
            state = null;
        }

        return state;
    }

    // Keeps only the state ids that PlayerKey reports as selected, in the order the database
    // returns them; a failed query gives an empty list.
    private List<Integer> getStates(int featureId) {
        List<Integer> stateList = new ArrayList<>();
        try {
            List<Integer> stateIds = getHelper().getStateDao().getStateIdsForFeature(featureId);
            for (int stateId : stateIds) {
                if (getPlayerKey().isStateSelected(stateId)) {
                    stateList.add(stateId);
                }
            }
        }
        catch (SQLException sqle) {
            Timber.e(sqle, "Exception: %s", sqle.getMessage());
        }

        return stateList;
    }

    private boolean isFeatureSelected(int featureId) {
        return getPlayerKey().isFeatureSelected(featureId);
    }

    private boolean isStateSelected(int stateId) {
        return getPlayerKey().isStateSelected(stateId);
    }

    private static PlayerKey getPlayerKey() {
        // Both lookups go to the LucidPlayer singleton on every call; nothing is cached in the
        // adapter.
        return LucidPlayer.getInstance().getPlayerKey();
    }

    private static DatabaseHelper getHelper() {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }

    //
    // View Holders
    //

    static class FeatureViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_layout)
        ViewGroup itemLayout;

        @BindView(R.id.text_media)
        ImageView textMedia;

        @BindView(R.id.item_name)
        TextView itemName;

        @BindView(R.id.thumbnail)
        ImageView thumbnail;

        @BindView(R.id.right_arrow)
        ImageView rightArrow;

        @BindView(R.id.child_layout)
        ViewGroup childLayout;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from the row view; every one of them is required.
            ButterKnife.bind(this, itemView);
        }
    }

    // A plain holder rather than a RecyclerView.ViewHolder, because child views are added directly
    // into childLayout and are not adapter items.
    static class ChildViewHolder {
        View itemView;

        ChildViewHolder(View view) {
            itemView = view;
        }
    }

    static class StateViewHolder extends ChildViewHolder {

        @BindView(R.id.item_name)
        TextView itemName;

        @BindView(R.id.thumbnail)
        ImageView thumbnail;

        @BindView(R.id.check_box)
        ImageView checkBox;

        StateViewHolder(View view) {
            super(view);

            // bind views
            ButterKnife.bind(this, view);
        }
    }

    static class InputViewHolder extends ChildViewHolder {

        @BindView(R.id.numeric_input)
        TextView numericInput;

        @BindView(R.id.check_box)
        ImageView checkBox;

        InputViewHolder(View view) {
            super(view);

            // bind views
            ButterKnife.bind(this, view);
        }
    }

    //
    // OnClick Listener
    //

    private final View.OnClickListener mOnClickListener;

}
