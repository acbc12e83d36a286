/*
 * Feeds a RecyclerView with features, choosing for each row an empty placeholder, a back row, a
 * grouping row, a multistate row with an expandable list of states, or a numeric row with an
 * expandable section. Features sit in mFeatureList by position, their states in mFeatureStates by
 * feature id and expansion flags in mExpandedPositions by position. Callers set rows with
 * replaceFeatures or updateFeatures and states with updateStates; change notices carry payload
 * strings so the payload-aware onBindViewHolder updates just the changed part. Each multistate row
 * gets a StatesAdapter that reads states back through this adapter, and taps that do not toggle
 * expansion reach the ViewClickListener.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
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
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.recyclerview.RowExpandListener;
import com.belbeza.lucid.mobile.app.ui.recyclerview.SimpleViewHolder;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.utils.TextUtils;
import com.belbeza.lucid.mobile.app.views.features.FeaturesHelper;
import com.belbeza.lucid.mobile.app.views.features.model.FeatureDataSource;
import com.belbeza.lucid.mobile.app.views.features.model.StateDataSource;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Adapter implementation for recycler view to display features info.
 *
 * Class uses glide image library for loading thumbnails.
 */
public class FeaturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FeatureDataSource, StateDataSource {
    /**
     * Payload markers sent with notifyItemChanged; the payload-aware bind checks for them with
     * List.contains, so string equality decides, and updates only the expand state or the child
     * state list instead of rebinding the whole row.
     */
    private final String PAYLOAD_EXPAND_COLLAPSE = "_expand_collapse";
    private final String PAYLOAD_STATES_CHANGED = "_states_changed";
    private final String PAYLOAD_STATES_INSERTED = "_states_inserted";

    private final Context mContext;
    /**
     * Only picks the empty-row text: 1 shows the selected-list message, any other value the
     * feature-list message.
     */
    private final int mViewMode;
    private final LayoutInflater mInflater;
    private final RequestManager mGlide;

    /**
     * Centre-crop options applied to every thumbnail load made through ImageLoader with mGlide.
     */
    private final RequestOptions mOptions;
    /**
     * One pool shared by the child RecyclerViews of all multistate rows, so state row views can be
     * reused from one feature's list in another's.
     */
    private final RecyclerView.RecycledViewPool mStateViewPool;

    private ViewClickListener mViewClickListener;
    private RowExpandListener mRowExpandListener;

    /**
     * Rows are indexed by position in this list; replaceFeatures and updateFeatures refill it in
     * place.
     */
    private List<Feature> mFeatureList = new ArrayList<>();
    /**
     * States per feature id; an absent key means not loaded yet, which getChildDataCount reports
     * as -1, unlike a loaded empty list, which gives 0.
     */
    private SparseArray<List<State>> mFeatureStates = new SparseArray<>();
    /**
     * Expanded flags per adapter position, not per feature; a position never stored reads as
     * false, i.e. collapsed.
     */
    private SparseBooleanArray mExpandedPositions = new SparseBooleanArray();

    /**
     * Set true only when a replace or update leaves the list empty; then getItemCount reports one
     * placeholder row. While false and empty, as before any data is set, the adapter shows no
     * rows.
     */
    private boolean mNoResults = false;
    /**
     * Id of the feature whose children are listed; a first row carrying this id is shown as the
     * back row.
     */
    private int mParentId = -1;
    /**
     * When false, tapping a multistate or numeric row goes to the click listener instead of
     * toggling, and every such row binds collapsed.
     */
    private boolean mCanExpand = true;

    /**
     * Method to setup feature adapter.
     */
    public FeaturesAdapter(Context context, RequestManager glide, int viewMode) {
        mContext = context;
        mGlide = glide;
        mViewMode = viewMode;
        mInflater = LayoutInflater.from(context);

        mOptions = new RequestOptions().centerCrop();

        mStateViewPool = new RecyclerView.RecycledViewPool();
    }

    /**
     * Method to set the listener to respond to row expand.
     */
    public void setRowExpandListener(RowExpandListener listener) {
        mRowExpandListener = listener;
    }

    /**
     * Method to set the listener to respond to row click.
     */
    public void setViewClickListener(ViewClickListener listener) {
        mViewClickListener = listener;
    }

    /**
     * Method to return the parent feature id.
     */
    public int getParentId() {
        return mParentId;
    }

    /**
     * Method to set the parent feature id.
     */
    public void setParentId(int featureId) {
        mParentId = featureId;
    }

    /**
     * Method to set the state child expanded.
     */
    public void setExpanded(int position, boolean expanded) {
        Timber.d("setExpanded, position: %d, expanded: %b", position, expanded);
        // -1 is what getDataItemPosition returns for an unlisted feature, so such calls change
        // nothing.
        if (position != -1) {
            mExpandedPositions.put(position, expanded);
            if (mRowExpandListener != null) {
                // The listener's third argument is true only while the row's states are unloaded:
                // expanding row 3 before updateStates for its feature gives count -1 and true,
                // while a loaded empty list gives 0 and false.
                int count = getChildCount(position);
                mRowExpandListener.onRowExpanded(position, expanded, count == -1);
            }
            // The expand payload limits the rebind to arrow and child visibility in
            // bindMultistateViewChange or bindNumericViewChange; other row types ignore payloads
            // and rebind fully.
            notifyItemChanged(position, PAYLOAD_EXPAND_COLLAPSE);
        }
    }

    /**
     * Method to clear all current expanded rows.
     */
    public void collapseAll() {
        mExpandedPositions.clear();
        // No payload is sent, so each data row rebinds fully and reads its now-missing flag as
        // collapsed; the placeholder row lies outside this range.
        notifyItemRangeChanged(0, getDataCount());
    }

    /**
     * Method to add a feature to the bottom of the list.
     */
    public void appendFeature(Feature feature) {
        int startIndex = getDataCount();
        boolean emptyRowShown = mNoResults;
        mFeatureList.add(feature);
        int count = getDataCount();
        // After an add the count is at least 1, so this always leaves empty-row mode.
        mNoResults = count == 0;
        // The shown empty row turns into the new feature's row; otherwise the row is new.
        if (emptyRowShown) {
            notifyItemChanged(startIndex);
        } else {
            notifyItemInserted(startIndex);
        }
    }

    /**
     * Method to replace the features currently listed by the new list.
     */
    public void replaceFeatures(int id, List<Feature> featureList) {
        Timber.d("replaceFeatures: %d", id);
        mParentId = id;
        mFeatureList.clear();
        mFeatureList.addAll(featureList);
        // States and expanded flags belong to the old rows, so both are dropped; the full notify
        // then rebuilds every row, including a switch to or from the placeholder.
        mFeatureStates.clear();
        mNoResults = getDataCount() == 0;
        mExpandedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Method to update the features currently listed by the new list,
     * but retain the states that have already been loaded.
     */
    public void updateFeatures(int id, List<Feature> featureList) {
        Timber.d("updateFeatures: %d", id);
        mParentId = id;
        mFeatureList.clear();
        mFeatureList.addAll(featureList);
        // Unlike replaceFeatures, loaded states and expanded flags are kept, and nothing is
        // notified here, so the caller must refresh the list; kept flags stay tied to positions
        // even if features moved.
        mNoResults = getDataCount() == 0;
    }

    /**
     * Method to update the list of states for a multistate feature.
     */
    public void updateStates(int featureId, List<State> stateList) {
        Timber.d("updateStates: %d", featureId);
        // States are stored even for a feature not currently listed, and are used if it appears
        // later, until replaceFeatures clears them.
        mFeatureStates.put(featureId, stateList);
        int position = getDataItemPosition(featureId);
        if (position != -1) {
            // The inserted payload makes a multistate row refresh its child adapter; an expand
            // payload batched with it takes precedence in bindMultistateViewChange.
            notifyItemChanged(position, PAYLOAD_STATES_INSERTED);
        }
    }

    /**
     * Asks the given feature's row to rebind its existing state rows in place, for when states
     * changed but their list did not; an unlisted feature is ignored.
     */
    public void refreshStates(int featureId) {
        int position = getDataItemPosition(featureId);
        if (position != -1) {
            notifyItemChanged(position, PAYLOAD_STATES_CHANGED);
        }
    }

    /**
     * Method to return the position of a given item in the adapter.
     */
    @Override
    public int getDataItemPosition(int itemId) {
        // Linear scan returning the first row whose feature id matches, or -1; the back row at
        // position 0 also counts when it carries the id.
        int count = getDataCount();
        for (int i = 0; i < count; i++) {
            Feature feature = mFeatureList.get(i);
            if (feature.getId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Method to return the number features in the data list.
     */
    @Override
    public int getDataCount() {
        return mFeatureList != null ? mFeatureList.size() : 0;
    }

    /**
     * Method to return what is being displayed at the position in the list.
     */
    @Override
    public Feature getDataItemAt(int index) {
        // An index at or past the list size yields null instead of throwing.
        return mFeatureList != null && index < mFeatureList.size() ? mFeatureList.get(index) : null;
    }

    /**
     * Method to return the number of states of a given feature in the data list.
     * Returns -1 if the data has not yet been set.  Otherwise the number in the list.
     */
    @Override
    public int getChildDataCount(int featureId) {
        List<State> stateList = mFeatureStates.get(featureId);
        return stateList != null ? stateList.size() : -1;
    }

    /**
     * Method to return the position of a given item in a feature list.
     */
    @Override
    public int getChildDataItemPosition(int featureId, int itemId) {
        // Requiring count > 0 means both unloaded (-1) and empty (0) state lists fall through to
        // -1.
        int count = getChildDataCount(featureId);
        if (count > 0) {
            List<State> stateList = mFeatureStates.get(featureId);
            for (int i = 0; i < count; i++) {
                State state = stateList.get(i);
                if (state.getId() == itemId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Method to return what is being displayed at the position in the list.
     */
    @Override
    public State getChildDataItemAt(int featureId, int index) {
        // Null when the feature has no loaded states or the index is at or past their count.
        List<State> stateList = mFeatureStates.get(featureId);
        return stateList != null && index < stateList.size() ? stateList.get(index) : null;
    }

    /**
     * Method to return the number of states of a given position in the data list.
     * Returns -1 if the data has not yet been set.  Otherwise the number in the list.
     */
    public int getChildCount(int position) {
        // A position past the features, such as the placeholder row at 0 when no features exist,
        // yields 0 rather than the -1 used for unloaded states.
        int count = 0;
        if (position < getDataCount()) {
            Feature feature = mFeatureList.get(position);
            return getChildDataCount(feature.getId());
        }
        return count;
    }

    /**
     * Method to return the total number of items in the adapter.
     */
    @Override
    public int getItemCount() {
        // Example: no features with mNoResults true gives 1, the placeholder; no features with
        // mNoResults false gives 0; three features give 3 whatever the flag says.
        int count = getDataCount();
        return count == 0 && mNoResults ? 1 : count;
    }

    /**
     * Method to determine what type of view to return for a given position.
     * 0: empty, 1: history, 2: grouping, 10: multistate, 11: numeric.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getDataCount()) {
            // Determine what to return for a actual feature types.
            Feature feature = getDataItemAt(position);
            // The back row needs both position 0 and a match with mParentId; the same feature at
            // another position falls to its feature type.
            if (position == 0 && feature.getId() == mParentId) {
                return 1;

            } else if (feature.getFeatureType() == 1) {
                return 10;

            } else if (feature.getFeatureType() == 2) {
                return 11;

            } else {
                // Any feature type other than 1 or 2 becomes a grouping row that only shows the
                // name.
                return 2;
            }

        } if (mNoResults) {
            return 0;

        } else {
            // A position past the data while empty-row mode is off has no row type, so it throws.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Method to bind the information from the feature entity to the row view.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder row (type 0) reaches default and binds nothing; its text was set when
        // the holder was created.
        switch (getItemViewType(position)) {
            case 1:
                bindHistoryViewHolder((HistoryViewHolder)holder, position);
                break;
            case 2:
                bindGroupingViewHolder((GroupingViewHolder)holder, position);
                break;
            case 10:
                bindMultistateViewHolder((MultistateViewHolder)holder, position);
                break;
            case 11:
                bindNumericViewHolder((NumericViewHolder)holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only multistate and numeric rows take partial updates; for any other type, or with no
        // payload, the base call below leads to the full onBindViewHolder above.
        if (CollectionUtils.isNotEmpty(payloads)) {
            switch (getItemViewType(position)) {
                case 10:
                    bindMultistateViewChange((MultistateViewHolder)holder, position, payloads);
                    return;
                case 11:
                    bindNumericViewChange((NumericViewHolder)holder, position, payloads);
                    return;
                default:
                    break;
            }
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Method to create a view for a given view type.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type from getItemViewType maps to one row layout; any other value throws.
        switch (viewType) {
            case 0:
                return createEmptyViewHolder(parent, R.layout.feature_list_empty_row);

            case 1:
                return createHistoryViewHolder(parent, R.layout.feature_list_history_row_new);

            case 2:
                return createGroupingViewHolder(parent, R.layout.feature_list_grouping_row_new);

            case 10:
                return createMultistateViewHolder(parent, R.layout.feature_list_multistate_row_new);

            case 11:
                return createNumericViewHolder(parent, R.layout.feature_list_numeric_row_new);

            default:
                throw new IllegalArgumentException();
        }
    }

    private void bindGroupingViewHolder(GroupingViewHolder holder, int position) {
        Timber.d("bindGroupingViewHolder: %d", position);
        Feature feature = mFeatureList.get(position);
        // The id and type-marker tags let a handler given only the clicked view identify the
        // feature; the position is not stored.
        holder.itemView.setTag(R.id.item_id, feature.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 1);
        holder.itemName.setText(feature.getName());
    }

    private void bindHistoryViewHolder(HistoryViewHolder holder, int position) {
        Timber.d("bindHistoryViewHolder: %d", position);
        Feature feature = mFeatureList.get(position);
        holder.itemView.setTag(R.id.item_id, feature.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 1);

        // A group id of -1 gives the plain back label; otherwise the label names the parent group,
        // looked up by id through NameUtils.
        if (feature.getGroupId() != -1) {
            String parentName = NameUtils.getFeatureName(feature.getGroupId());
            String historyName = ResourceUtils.getString(R.string.feature_list_back_to, parentName);
            holder.itemName.setText(historyName);
        } else {
            holder.itemName.setText(R.string.feature_list_back);
        }
    }

    private void bindMultistateViewHolder(MultistateViewHolder holder, int position) {
        Feature feature = mFeatureList.get(position);
        holder.itemView.setTag(R.id.item_id, feature.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 1);

        // SparseBooleanArray yields false for positions never toggled, so rows start collapsed.
        boolean isExpanded = mCanExpand && mExpandedPositions.get(position);

        // Get the feature string to display.
        holder.itemName.setText(FeaturesHelper.getFeatureDisplayName(feature));

        boolean visibility = feature.getHasThumbnail();
        if (visibility) {
            String thumbPath = MediaUtils.getThumbPath(feature.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, holder.imageView, thumbPath, mOptions);
            // The image area gets the same tags as the row, so a tap on the thumbnail reaches the
            // listener with the feature id.
            holder.imageLayout.setTag(R.id.item_type, (byte) 1);
            holder.imageLayout.setTag(R.id.item_id, feature.getId());
        } else {
            // Holders are recycled, so the image view is cleared through ImageLoader rather than
            // left as it was for the previously bound feature.
            ImageLoader.clearImage(mGlide, holder.imageView);
        }
        holder.imageLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);

        if (feature.hasComments()) {
            TextUtils.parseAndSetText(holder.itemComments, feature.getComments());
            holder.itemComments.setVisibility(View.VISIBLE);
        } else {
            // Hiding the comments is needed for the same reason: a recycled holder may still show
            // an earlier feature's text.
            holder.itemComments.setVisibility(View.GONE);
        }

        // A fresh StatesAdapter is attached on every full bind; it reads this feature's states
        // through this adapter's StateDataSource methods, so data from updateStates shows once the
        // child adapter is notified.
        StatesAdapter adapter = new StatesAdapter(mContext, mGlide, feature.getId());
        adapter.setHasStableIds(false);
        adapter.setDataSource(this);
        adapter.setViewClickListener(mViewClickListener);
        // The shared pool lets state row views move between multistate rows.
        holder.childRecyclerView.setRecycledViewPool(mStateViewPool);
        holder.childRecyclerView.setAdapter(adapter);
        holder.childRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Applied last so arrow, child list and child section match the stored flag whatever the
        // recycled holder showed before.
        setExpanded(holder, position, isExpanded);
    }

    private void bindMultistateViewChange(MultistateViewHolder holder, int position, List<Object> payloads) {
        Timber.d("bindMultistateViewChange, position: %d", position);
        // When several payloads arrive together, only the first matching case below runs, with
        // expand/collapse taking precedence; states inserted along with it still reach the child
        // list.
        if (payloads.contains(PAYLOAD_EXPAND_COLLAPSE)) {
            boolean isExpanded = mCanExpand && mExpandedPositions.get(position);
            if (payloads.contains(PAYLOAD_STATES_INSERTED)) {
                // The child adapter is refreshed before setExpanded below decides visibility from
                // the new state count.
                holder.childRecyclerView.getAdapter().notifyDataSetChanged();
            }
            setExpanded(holder, position, isExpanded);

        } else if (payloads.contains(PAYLOAD_STATES_INSERTED)) {
            // A count of 0 or -1 leaves the child list untouched.
            int count = getChildCount(position);
            if (count > 0) {
                Timber.d("childCount: %d", count);
                holder.childRecyclerView.getAdapter().notifyDataSetChanged();

                // Re-apply the visibility of the child list after the data change.
                holder.childRecyclerView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }

        } else if (payloads.contains(PAYLOAD_STATES_CHANGED)) {
            int count = getChildCount(position);
            if (count > 0) {
                // Rebinds each existing state row in place without a new child adapter, e.g. 4
                // states rebind rows 0 to 3; with no loaded states nothing happens.
                holder.childRecyclerView.getAdapter().notifyItemRangeChanged(0, count);
            }

        } else {
            // A payload not recognised here falls back to a full bind.
            bindMultistateViewHolder(holder, position);
        }
    }

    private void bindNumericViewHolder(NumericViewHolder holder, int position) {
        Feature feature = mFeatureList.get(position);
        holder.itemView.setTag(R.id.item_id, feature.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 1);

        boolean isExpanded = mCanExpand && mExpandedPositions.get(position);

        // Get the feature string to display.
        holder.itemName.setText(FeaturesHelper.getFeatureDisplayName(feature));

        boolean visibility = feature.getHasThumbnail();
        if (visibility) {
            String thumbPath = MediaUtils.getThumbPath(feature.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, holder.imageView, thumbPath, mOptions);
            holder.imageLayout.setTag(R.id.item_type, (byte) 1);
            holder.imageLayout.setTag(R.id.item_id, feature.getId());
        } else {
            ImageLoader.clearImage(mGlide, holder.imageView);
        }
        holder.imageLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);

        if (feature.hasComments()) {
            TextUtils.parseAndSetText(holder.itemComments, feature.getComments());
            holder.itemComments.setVisibility(View.VISIBLE);
        } else {
            holder.itemComments.setVisibility(View.GONE);
        }

        // Selection comes from FeaturesHelper by feature id; only a selected feature shows its
        // input text, otherwise the field is emptied so a recycled holder drops old text.
        boolean selected = FeaturesHelper.isFeatureSelected(feature.getId());
        String inputText = selected ? FeaturesHelper.getFeatureInputText(feature) : "";
        holder.numericInput.setText(inputText);
        holder.numericInput.setClickable(true);
        // The input forwards taps to the listener and carries the same id and type tags as the
        // row, so the handler can identify the feature.
        holder.numericInput.setOnClickListener(this::onViewClicked);
        holder.numericInput.setTag(R.id.item_type, (byte) 1);
        holder.numericInput.setTag(R.id.item_id, feature.getId());

        int drawable = selected ? R.drawable.ic_checkmark_checked : R.drawable.ic_checkmark_unchecked;
        holder.checkBox.setImageResource(drawable);
        // The check box only reflects selection and takes no taps itself.
        holder.checkBox.setClickable(false);
        holder.checkBox.setTag(R.id.item_type, (byte) 1);
        holder.checkBox.setTag(R.id.item_id, feature.getId());

        setExpanded(holder, position, isExpanded);
    }

    private void bindNumericViewChange(NumericViewHolder holder, int position, List<Object> payloads) {
        Timber.d("bindNumericViewChange, position: %d", position);
        if (payloads.contains(PAYLOAD_EXPAND_COLLAPSE)) {
            boolean isExpanded = mCanExpand && mExpandedPositions.get(position);
            setExpanded(holder, position, isExpanded);

        } else {
            // Numeric rows have no child list, so any other payload triggers a full rebind through
            // the view-type dispatch.
            onBindViewHolder(holder, position);
        }
    }

    private GroupingViewHolder createGroupingViewHolder(ViewGroup parent, int layoutId) {
        View view = mInflater.inflate(layoutId, parent, false);
        GroupingViewHolder holder = new GroupingViewHolder(view);
        // Listeners are attached once at creation, not on bind, so they learn the feature from the
        // tags set during binding.
        holder.itemView.setOnClickListener(this::onViewClicked);
        // The arrow forwards to the row's click, so both taps reach onViewClicked with the row
        // view and its tags.
        holder.rightArrow.setOnClickListener(v -> holder.itemView.performClick());
        return holder;
    }

    private HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int layoutId) {
        View view = mInflater.inflate(layoutId, parent, false);
        HistoryViewHolder holder = new HistoryViewHolder(view);
        holder.itemView.setOnClickListener(this::onViewClicked);
        // As with grouping rows, the left arrow simply clicks the row.
        holder.leftArrow.setOnClickListener(v -> holder.itemView.performClick());
        return holder;
    }

    private MultistateViewHolder createMultistateViewHolder(ViewGroup parent, int layoutId) {
        View view = mInflater.inflate(layoutId, parent, false);
        MultistateViewHolder holder = new MultistateViewHolder(view);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time since it can change after binding; NO_POSITION
            // means the holder no longer maps to a row, so the tap is dropped.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (mCanExpand) {
                // Example: tapping collapsed row 2 reads false, stores true, and setExpanded tells
                // the listener and rebinds row 2 with the expand payload.
                boolean isExpanded = !mExpandedPositions.get(position);
                mExpandedPositions.put(position, isExpanded);
                setExpanded(position, isExpanded);
            } else {
                onViewClicked(v);
            }
        });
        // A tap on the thumbnail goes to the listener with the tagged image layout instead of
        // toggling the row.
        holder.imageLayout.setOnClickListener(this::onViewClicked);
        return holder;
    }

    private NumericViewHolder createNumericViewHolder(ViewGroup parent, int layoutId) {
        View view = mInflater.inflate(layoutId, parent, false);
        NumericViewHolder holder = new NumericViewHolder(view);
        // Same toggle as multistate rows, reading the position at tap time and dropping taps on
        // detached holders.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (mCanExpand) {
                boolean isExpanded = !mExpandedPositions.get(position);
                mExpandedPositions.put(position, isExpanded);
                setExpanded(position, isExpanded);
            } else {
                onViewClicked(v);
            }
        });
        // As for multistate rows, a thumbnail tap is passed to the listener rather than toggling.
        holder.imageLayout.setOnClickListener(this::onViewClicked);
        return holder;
    }

    private SimpleViewHolder createEmptyViewHolder(ViewGroup parent, int layoutId) {
        View view = mInflater.inflate(layoutId, parent, false);
        TextView textView = view.findViewById(R.id.text_view);
        // The text is set once here, since onBindViewHolder binds nothing for the placeholder row.
        textView.setText(1 == mViewMode ?
                R.string.selected_list_empty : R.string.feature_list_empty);
        return new SimpleViewHolder(view);
    }

    /**
     * Method to handle an item being clicked.
     */
    private void onViewClicked(View view) {
        // Taps are dropped while no listener is set.
        if (mViewClickListener != null) {
            mViewClickListener.onViewClicked(view);
        }
    }

    private void setExpanded(MultistateViewHolder holder, int position, boolean expanded) {
        if (expanded) {
            // Even when expanded, the child list stays hidden until states are loaded and
            // non-empty: a count of -1 or 0 keeps it gone.
            int count = getChildCount(position);
            holder.childRecyclerView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            holder.rightArrow.setImageResource(R.drawable.ic_circle_up);
        } else {
            holder.childRecyclerView.setVisibility(View.GONE);
            holder.rightArrow.setImageResource(R.drawable.ic_circle_down);
        }
        // The child section follows the expand flag whatever the state count is.
        holder.childLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    private void setExpanded(NumericViewHolder holder, int position, boolean expanded) {
        // Without a child list, expansion only flips the arrow icon and shows or hides the child
        // section.
        if (expanded) {
            holder.rightArrow.setImageResource(R.drawable.ic_circle_up);
        } else {
            holder.rightArrow.setImageResource(R.drawable.ic_circle_down);
        }
        holder.childLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    /**
     * HistoryViewHolder for adapter to display the go back feature row in the list.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_name) TextView itemName;
        @BindView(R.id.left_arrow) ImageView leftArrow;

        public HistoryViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills these package-private fields through
            // FeaturesAdapter$HistoryViewHolder_ViewBinding, which fails if either id is missing.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * GroupingViewHolder for adapter to display the feature row in the list.
     */
    public static class GroupingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_name) TextView itemName;
        @BindView(R.id.right_arrow) ImageView rightArrow;

        public GroupingViewHolder(View view) {
            super(view);
            // Fields are filled through FeaturesAdapter$GroupingViewHolder_ViewBinding; a layout
            // missing either id fails here.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * MultistateViewHolder for adapter to display the feature row in the list.
     */
    public static class MultistateViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_layout) ViewGroup itemLayout;
        @BindView(R.id.image_layout) ViewGroup imageLayout;
        @BindView(R.id.image_view) ImageView imageView;
        @BindView(R.id.item_name) TextView itemName;
        @BindView(R.id.right_arrow) ImageView rightArrow;
        @BindView(R.id.child_layout) ViewGroup childLayout;
        @BindView(R.id.item_comments) TextView itemComments;
        /**
         * This nested list receives its adapter, layout manager and shared pool in
         * bindMultistateViewHolder.
         */
        @BindView(R.id.child_recycler_view) RecyclerView childRecyclerView;

        public MultistateViewHolder(View view) {
            super(view);
            // Fields are filled through FeaturesAdapter$MultistateViewHolder_ViewBinding, which
            // requires all eight ids.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * NumericViewHolder for adapter to display the feature view in the list.
     */
    public static class NumericViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_layout) ViewGroup itemLayout;
        @BindView(R.id.image_layout) ViewGroup imageLayout;
        @BindView(R.id.image_view) ImageView imageView;
        @BindView(R.id.item_name) TextView itemName;
        @BindView(R.id.right_arrow) ImageView rightArrow;
        @BindView(R.id.child_layout) ViewGroup childLayout;
        @BindView(R.id.item_comments) TextView itemComments;
        @BindView(R.id.input_layout) ViewGroup inputLayout;
        @BindView(R.id.numeric_input) TextView numericInput;
        @BindView(R.id.check_box) ImageView checkBox;

        public NumericViewHolder(View view) {
            super(view);
            // Fields are filled through FeaturesAdapter$NumericViewHolder_ViewBinding, which
            // requires all ten ids.
            ButterKnife.bind(this, view);
        }

    }

}
