/*
 * Adapts a list of features into two-level rows for an expandable list: each feature is a group
 * row, multistate features expand into one row per state, numeric features expand into a single
 * input row, and other features have no children. When a parent id is set, the row at position 0
 * is drawn as a "back" row instead. State lists are read from the database the first time a
 * group's child count is asked for, then cached by group position until the feature data is
 * replaced. Selection and numeric input come from the player key on every bind, and clicks on rows
 * are forwarded to optional listeners.
 */
package com.belbeza.lucid.mobile.app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.listener.FeatureSelectionListener;
import com.belbeza.lucid.mobile.app.listener.MediaClickListener;
import com.belbeza.lucid.mobile.app.listener.StateSelectionListener;
import com.belbeza.lucid.mobile.app.listener.ThumbnailClickListener;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.NameUtils;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Adapter for displaying features and their display based on their type.
 */
public class FeatureListAdapter extends BaseExpandableListAdapter implements Constants {
    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * Chooses which states a multistate feature lists: with LIST_FEATURES_CHOSEN only the player
     * key's chosen states, otherwise all states of the feature.
     */
    private final byte mListType;
    private final RequestManager mGlide;
    /**
     * Glide scaling for feature thumbnails, separate from mStateOptions so features and states can
     * crop or fit independently.
     */
    private final RequestOptions mFeatureOptions;
    private final RequestOptions mStateOptions;
    private List<Feature> mFeatureData = new ArrayList<>();
    /**
     * Cache of state lists keyed by group position, not feature id, so it is only valid for the
     * current mFeatureData and is emptied whenever that list is replaced.
     */
    private SparseArray<List<State>> mStateData = new SparseArray<>();
    /**
     * -1 means no history row; any other value turns group position 0 into the back row.
     */
    private int mParentId = -1;
    /**
     * When true, multistate and numeric headers show the full parent path from
     * getFeatureDisplayName instead of the bare name.
     */
    private boolean mInListView;

    private FeatureSelectionListener mFeatureSelectionListener;
    private StateSelectionListener mStateSelectionListener;
    private MediaClickListener mMediaClickListener;
    private ThumbnailClickListener mThumbnailClickListener;

    /**
     * Group view types, returned by getGroupType and stored in ViewHolder.groupType; they must
     * stay within 0 to getGroupTypeCount() - 1.
     */
    private static final int HISTORY_TYPE = 0;
    private static final int GROUPING_TYPE = 1;
    private static final int MULTISTATE_TYPE = 2;
    private static final int NUMERIC_TYPE = 3;

    /**
     * Child view types, kept within 0 to getChildTypeCount() - 1 for the same reason.
     */
    private static final int STATE_TYPE = 0;
    private static final int INPUT_TYPE = 1;

    public FeatureListAdapter(final Context context, final RequestManager glide, final byte listType) {
        mContext = context;
        mGlide = glide;
        mListType = listType;

        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Resource flags pick fitCenter when true and centerCrop when false, read once here, so
        // changing them needs a new adapter.
        boolean fitFeature = context.getResources().getBoolean(R.bool.feature_thumb_aspect_fit);
        if (fitFeature) {
            mFeatureOptions = new RequestOptions().fitCenter();
        } else {
            mFeatureOptions = new RequestOptions().centerCrop();
        }

        boolean fitState = context.getResources().getBoolean(R.bool.state_thumb_aspect_fit);
        if (fitState) {
            mStateOptions = new RequestOptions().fitCenter();
        } else {
            mStateOptions = new RequestOptions().centerCrop();
        }
    }

    public void setFeatureSelectionListener(FeatureSelectionListener listener) {
        mFeatureSelectionListener = listener;
    }

    public void setStateSelectionListener(StateSelectionListener listener) {
        mStateSelectionListener = listener;
    }

    public void setMediaClickListener(MediaClickListener listener) {
        mMediaClickListener = listener;
    }

    public void setThumbnailClickListener(ThumbnailClickListener listener) {
        mThumbnailClickListener = listener;
    }

    /**
     * Clearing the state cache is required because its keys are positions in the old list; the
     * method does not notify observers itself.
     */
    public void setFeatureData(List<Feature> features) {
        mFeatureData = features;
        mStateData.clear();
    }

    public int getParentId() {
        return mParentId;
    }

    /**
     * Setting any value other than -1 makes getGroupType report HISTORY_TYPE for position 0, so
     * the feature stored there is shown only as a back link.
     */
    public void setParentId(int parentId) {
        mParentId = parentId;
    }

    public boolean getInListView() {
        return mInListView;
    }

    public void setInListView(boolean inListView) {
        mInListView = inListView;
    }

    @Override
    public int getChildTypeCount() {
        // Must match the number of distinct values getChildType can return (STATE_TYPE and
        // INPUT_TYPE).
        return 2;
    }

    @Override
    public int getGroupTypeCount() {
        // Must match the four values getGroupType can return, from HISTORY_TYPE through
        // NUMERIC_TYPE.
        return 4;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from feature ids for groups and state ids for children, so they follow the data
        // rather than the positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // only called for controlling features (multistate and numeric)
        int type = getGroupType(groupPosition);

        switch (type) {
            case MULTISTATE_TYPE:
                // Reads only the cache; it relies on getChildrenCount having loaded the list for
                // this position first.
                return mStateData.get(groupPosition).get(childPosition);

            case NUMERIC_TYPE:
            default:
                return null;
        }
    }

    /**
     * For a numeric feature the single input row gets the player key's state count plus the
     * feature id, so with 50 states feature 7's input row has id 57; grouping and history rows
     * have no children and get -1.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // only called for controlling features (multistate and numeric)
        int type = getGroupType(groupPosition);

        switch (type) {
            case MULTISTATE_TYPE:
                return mStateData.get(groupPosition).get(childPosition).getId();

            case NUMERIC_TYPE:
                // first (and only) child has id after state count
                return getStateCount() + getGroupId(groupPosition);

            default:
                return -1;
        }
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // only called for controlling features (multistate and numeric)
        int type = getGroupType(groupPosition);

        switch (type) {
            // Multistate children are state rows and the numeric child is the input row; any other
            // type falls back to STATE_TYPE.
            case MULTISTATE_TYPE:
                return STATE_TYPE;

            case NUMERIC_TYPE:
                return INPUT_TYPE;

            default:
                return STATE_TYPE;
        }
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // only called for controlling features (multistate and numeric)
        int type = getChildType(groupPosition, childPosition);

        // A recycled view is reused only if its holder has the same child type; group views carry
        // childType -1, and views without a ViewHolder tag get a fresh holder with -1, so both
        // force a new inflation.
        if (convertView == null || getViewHolder(convertView).childType != type) {
            if (type == INPUT_TYPE) {
                convertView = newInputView(parent);
            } else {
                convertView = newStateView(parent);
            }
        }

        // The input row is bound to the group's feature itself, while a state row needs the cached
        // state at this child position.
        if (type == INPUT_TYPE) {
            bindInputView(convertView, mFeatureData.get(groupPosition));
        } else {
            bindStateView(convertView, mStateData.get(groupPosition).get(childPosition), isLastChild);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // History and grouping rows fall to the default and report no children.
        int type = getGroupType(groupPosition);

        switch (type) {
            case MULTISTATE_TYPE:
                // First call for a position loads the states and stores them, which later getChild
                // and getChildView calls depend on.
                List<State> childStates = mStateData.get(groupPosition);
                if (childStates == null) {
                    childStates = getStates((int) getGroupId(groupPosition));
                    // getGroupId returns the feature id as a long; it is narrowed back to int for
                    // the state lookup.
                    mStateData.put(groupPosition, childStates);
                }
                return childStates.size();

            case NUMERIC_TYPE:
                return 1;

            default:
                return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mFeatureData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null feature list counts as empty instead of failing.
        return mFeatureData != null ? mFeatureData.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mFeatureData.get(groupPosition).getId();
    }

    @Override
    public int getGroupType(int groupPosition) {
        // check if need history type
        if (mParentId != -1 && groupPosition == 0) {
            // The history check comes before the feature type, so position 0 is a back row
            // whatever kind of feature sits there.
            return HISTORY_TYPE;
        }

        Feature feature = mFeatureData.get(groupPosition);
        // Feature type 1 maps to multistate and 2 to numeric; every other value, including unknown
        // ones, is treated as a grouping row.
        if (feature.getFeatureType() == 1) {
            return MULTISTATE_TYPE;
        } else if (feature.getFeatureType() == 2) {
            return NUMERIC_TYPE;
        } else {
            return GROUPING_TYPE;
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int type = getGroupType(groupPosition);

        // Same recycling rule as child views: a convertView whose holder has a different group
        // type is discarded and the matching layout is inflated.
        if (convertView == null || getViewHolder(convertView).groupType != type) {
            if (type == HISTORY_TYPE) {
                convertView = newHistoryView(parent);
            } else if (type == MULTISTATE_TYPE) {
                convertView = newMultistateView(parent);
            } else if (type == NUMERIC_TYPE) {
                convertView = newNumericView(parent);
            } else {
                convertView = newGroupingView(parent);
            }
        }

        if (type == HISTORY_TYPE) {
            bindHistoryView(convertView, (Feature) getGroup(groupPosition));
        } else if (type == MULTISTATE_TYPE) {
            bindMultistateView(convertView, (Feature) getGroup(groupPosition), isExpanded);
        } else if (type == NUMERIC_TYPE) {
            bindNumericView(convertView, (Feature) getGroup(groupPosition), isExpanded);
        } else {
            bindGroupingView(convertView, (Feature) getGroup(groupPosition));
        }

        return convertView;
    }

    protected void bindGroupingView(View layout, Feature feature) {
        Timber.v("bindGroupingView, feature: %s", feature);
        // The holder was attached as the view's tag by the matching newXView method, so its fields
        // match this row type.
        ViewHolder holder = (ViewHolder) layout.getTag();

        holder.itemName.setText(feature.getName());

        // Each bind sets every thumbnail field, so a recycled row never keeps an image or id from
        // its previous feature.
        if (feature.getHasThumbnail()) {
            String thumbPath = MediaUtils.getThumbPath(feature.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, holder.thumbnail, thumbPath, mFeatureOptions);
            holder.thumbnail.setOnClickListener(mThumbClickListener);
            // Item type 1 marks a feature and 2 a state; the click listeners read this tag back
            // and pass it on with the id.
            holder.thumbnail.setTag(R.id.item_type, (byte) 1);
            holder.thumbnail.setTag(R.id.item_id, feature.getId());
            holder.thumbnail.setVisibility(View.VISIBLE);
        } else {
            // Clearing the Glide request stops a pending load for the previous item from landing
            // in this reused view.
            ImageLoader.clearImage(mGlide, holder.thumbnail);
            holder.thumbnail.setVisibility(View.GONE);
        }

        // The text icon appears only when the global feature text icon setting is on and the
        // feature has a fact sheet.
        if (LucidPlayerConfig.featureTextIcons() && feature.getHasFactSheet()) {
            holder.textMedia.setVisibility(View.VISIBLE);
            holder.textMedia.setOnClickListener(mTextClickListener);
            holder.textMedia.setTag(R.id.item_type, (byte) 1);
            holder.textMedia.setTag(R.id.item_id, feature.getId());
        } else {
            holder.textMedia.setVisibility(View.GONE);
        }
    }

    protected void bindHistoryView(View layout, Feature feature) {
        Timber.v("bindHistoryView, feature: %s", feature);
        ViewHolder holder = (ViewHolder) layout.getTag();

        // A group id of -1 gives the plain back label; otherwise the label names the group being
        // returned to.
        if (feature.getGroupId() != -1) {
            String groupName = NameUtils.getFeatureName(feature.getGroupId());
            holder.itemName.setText(getString(R.string.feature_list_back_to, groupName));
        } else {
            holder.itemName.setText(R.string.feature_list_back);
        }
    }

    protected void bindMultistateView(View layout, Feature feature, boolean isExpanded) {
        Timber.v("bindMultistateView, feature: %s", feature);
        ViewHolder holder = (ViewHolder) layout.getTag();

        // In list view mode the name can include parent features, such as "Flower > Colour".
        if (mInListView) {
            holder.itemName.setText(getFeatureDisplayName(feature));
        } else {
            holder.itemName.setText(feature.getName());
        }

        // The arrow reflects the expansion state passed in by the list, pointing up while the
        // states are shown.
        if (isExpanded) {
            holder.rightArrow.setImageResource(R.drawable.ic_circle_up);
        } else {
            holder.rightArrow.setImageResource(R.drawable.ic_circle_down);
        }

        if (LucidPlayerConfig.featureTextIcons() && feature.getHasFactSheet()) {
            holder.textMedia.setVisibility(View.VISIBLE);
            holder.textMedia.setOnClickListener(mTextClickListener);
            holder.textMedia.setTag(R.id.item_type, (byte) 1);
            holder.textMedia.setTag(R.id.item_id, feature.getId());
        } else {
            holder.textMedia.setVisibility(View.GONE);
        }

        if (feature.getHasThumbnail()) {
            String thumbPath = MediaUtils.getThumbPath(feature.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, holder.thumbnail, thumbPath, mFeatureOptions);
            holder.thumbnail.setOnClickListener(mThumbClickListener);
            holder.thumbnail.setTag(R.id.item_type, (byte) 1);
            holder.thumbnail.setTag(R.id.item_id, feature.getId());
            holder.thumbnail.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.clearImage(mGlide, holder.thumbnail);
            holder.thumbnail.setVisibility(View.GONE);
        }
    }

    protected void bindNumericView(View layout, Feature feature, boolean isExpanded) {
        Timber.v("bindNumericView, feature: %s", feature);
        ViewHolder holder = (ViewHolder) layout.getTag();

        if (mInListView) {
            holder.itemName.setText(getFeatureDisplayName(feature));
        } else {
            holder.itemName.setText(feature.getName());
        }

        if (isExpanded) {
            holder.rightArrow.setImageResource(R.drawable.ic_circle_up);
        } else {
            holder.rightArrow.setImageResource(R.drawable.ic_circle_down);
        }

        if (LucidPlayerConfig.featureTextIcons() && feature.getHasFactSheet()) {
            holder.textMedia.setVisibility(View.VISIBLE);
            holder.textMedia.setOnClickListener(mTextClickListener);
            holder.textMedia.setTag(R.id.item_type, (byte) 1);
            holder.textMedia.setTag(R.id.item_id, feature.getId());
        } else {
            holder.textMedia.setVisibility(View.GONE);
        }

        if (feature.getHasThumbnail()) {
            String thumbPath = MediaUtils.getThumbPath(feature.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, holder.thumbnail, thumbPath, mFeatureOptions);
            holder.thumbnail.setOnClickListener(mThumbClickListener);
            holder.thumbnail.setTag(R.id.item_type, (byte) 1);
            holder.thumbnail.setTag(R.id.item_id, feature.getId());
            holder.thumbnail.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.clearImage(mGlide, holder.thumbnail);
            holder.thumbnail.setVisibility(View.GONE);
        }
    }

    protected void bindInputView(View layout, Feature feature) {
        Timber.v("bindInputView, feature: %s", feature);
        ViewHolder holder = (ViewHolder) layout.getTag();

        // The field stays empty unless the feature is selected and the player key holds an input
        // for it.
        boolean value = isFeatureSelected(feature.getId());
        String numericInput = "";
        if (value) {
            NumericInputHolder holderObj = getPlayerKey().getFeatureInput(feature.getId());
            if (holderObj != null) {
                numericInput = holderObj.toString();

                // Units are appended after a space, so an input shown as 12.5 with units mm
                // becomes "12.5 mm".
                if (StringUtils.isNotEmpty(feature.getUnits())) {
                    numericInput = numericInput.concat(" ").concat(feature.getUnits());
                }
            }
        }

        holder.numericInput.setText(numericInput);
        holder.numericInput.setClickable(true);
        // Tapping the value text reports the feature id to the feature selection listener, which
        // is how a numeric value is entered or changed.
        holder.numericInput.setOnClickListener(mFeatureClickListener);
        holder.numericInput.setTag(R.id.item_id, feature.getId());

        if (value) {
            holder.checkBox.setImageResource(R.drawable.ic_checkmark_checked);
        } else {
            holder.checkBox.setImageResource(R.drawable.ic_checkmark_unchecked);
        }
        // The check mark only shows selection here; it takes no clicks of its own.
        holder.checkBox.setClickable(false);
        holder.checkBox.setTag(R.id.item_id, feature.getId());
    }

    protected void bindStateView(View layout, State state, boolean isLastChild) {
        Timber.v("bindStateView, state: %s", state);
        ViewHolder holder = (ViewHolder) layout.getTag();

        holder.itemName.setText(state.getName());

        // State text icons use their own setting, separate from the one for features.
        if (LucidPlayerConfig.stateTextIcons() && state.getHasFactSheet()) {
            holder.textMedia.setVisibility(View.VISIBLE);
            holder.textMedia.setOnClickListener(mTextClickListener);
            holder.textMedia.setTag(R.id.item_type, (byte) 2);
            holder.textMedia.setTag(R.id.item_id, state.getId());
        } else {
            holder.textMedia.setVisibility(View.GONE);
        }

        if (state.getHasThumbnail()) {
            String thumbPath = MediaUtils.getThumbPath(state.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, holder.thumbnail, thumbPath, mStateOptions);
            holder.thumbnail.setOnClickListener(mThumbClickListener);
            // Type 2 tells the thumbnail and text listeners the id is a state id rather than a
            // feature id.
            holder.thumbnail.setTag(R.id.item_type, (byte) 2);
            holder.thumbnail.setTag(R.id.item_id, state.getId());
            holder.thumbnail.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.clearImage(mGlide, holder.thumbnail);
            holder.thumbnail.setVisibility(View.GONE);
        }

        // The check mark is redrawn from the player key on every bind, so it follows selections
        // made elsewhere once the list refreshes.
        if (isStateSelected(state.getId())) {
            holder.checkBox.setImageResource(R.drawable.ic_checkmark_checked);
        } else {
            holder.checkBox.setImageResource(R.drawable.ic_checkmark_unchecked);
        }
        // Tapping the check mark on a state row toggles that state through mStateClickListener.
        holder.checkBox.setOnClickListener(mStateClickListener);
        holder.checkBox.setTag(R.id.item_id, state.getId());
    }

    protected View newGroupingView(ViewGroup parent) {
        Timber.v("newGroupingView...");
        View view = inflater.inflate(R.layout.feature_list_grouping_row, parent, false);
        ViewHolder holder = new ViewHolder();
        // Group layouts set only groupType, leaving childType at -1 so they are never reused as
        // child rows.
        holder.groupType = GROUPING_TYPE;
        holder.textMedia = (ImageView) view.findViewById(R.id.text_media);
        holder.itemName = (TextView) view.findViewById(R.id.item_name);
        holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        view.setTag(holder);
        return view;

    }

    protected View newHistoryView(ViewGroup parent) {
        Timber.v("newHistoryView...");
        View view = inflater.inflate(R.layout.feature_list_history_row, parent, false);
        ViewHolder holder = new ViewHolder();
        // The history row finds only its name view; its other holder fields stay null, which is
        // why the type check keeps it from being reused for other group types.
        holder.groupType = HISTORY_TYPE;
        holder.itemName = (TextView) view.findViewById(R.id.item_name);
        view.setTag(holder);

        return view;
    }

    protected View newMultistateView(ViewGroup parent) {
        Timber.v("newMultistateView...");
        View view = inflater.inflate(R.layout.feature_list_multistate_row, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.groupType = MULTISTATE_TYPE;
        holder.textMedia = (ImageView) view.findViewById(R.id.text_media);
        holder.itemName = (TextView) view.findViewById(R.id.item_name);
        holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        holder.rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
        view.setTag(holder);

        return view;
    }

    protected View newNumericView(ViewGroup parent) {
        Timber.v("newNumericView...");
        View view = inflater.inflate(R.layout.feature_list_numeric_row, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.groupType = NUMERIC_TYPE;
        holder.textMedia = (ImageView) view.findViewById(R.id.text_media);
        holder.itemName = (TextView) view.findViewById(R.id.item_name);
        holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        holder.rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
        view.setTag(holder);

        return view;
    }

    protected View newInputView(ViewGroup parent) {
        Timber.v("newInputView...");
        View view = inflater.inflate(R.layout.feature_list_input_row, parent, false);
        ViewHolder holder = new ViewHolder();
        // Child layouts set only childType, leaving groupType at -1 so they are never reused as
        // group rows.
        holder.childType = INPUT_TYPE;
        holder.numericInput = (TextView) view.findViewById(R.id.numeric_input);
        holder.checkBox = (ImageView) view.findViewById(R.id.check_box);
        view.setTag(holder);

        return view;
    }

    protected View newStateView(ViewGroup parent) {
        Timber.v("newStateView...");
        View view = inflater.inflate(R.layout.feature_list_state_row, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.childType = STATE_TYPE;
        holder.textMedia = (ImageView) view.findViewById(R.id.text_media);
        holder.itemName = (TextView) view.findViewById(R.id.item_name);
        holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        holder.checkBox = (ImageView) view.findViewById(R.id.check_box);
        view.setTag(holder);

        return view;
    }

    /**
     * A view without a ViewHolder tag yields a new holder whose types are both -1, which never
     * match a real type, so the caller inflates a fresh view.
     */
    private ViewHolder getViewHolder(View convertView) {
        if (convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        } else {
            return new ViewHolder();
        }
    }

    private String getFeatureDisplayName(Feature feature) {
        // An explicit list name wins over any built path.
        if (feature.hasListName()) {
            return feature.getListName();
        } else if (feature.getGroupId() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(feature.getName());
            try {
                // Walks up parent features and prepends each name with " > ", stopping at the top
                // (group id -1) or at the first parent with a list name; for "Colour" under
                // "Flower" under the top this gives "Flower > Colour".
                while (feature.getGroupId() != -1) {
                    feature = getHelper().getFeatureDao().getFeature(feature.getGroupId());
                    if (feature.hasListName()) {
                        // A parent's list name is taken to cover everything above it, so the walk
                        // ends there.
                        builder.insert(0, feature.getListName().concat(" > "));
                        break;
                    } else {
                        builder.insert(0, feature.getName().concat(" > "));
                    }
                }
            } catch (SQLException se) {
                // keep the name built so far
            }
            return builder.toString();
        } else {
            return feature.getName();
        }
    }

    /**
     * Offset used by getChildId to give numeric input rows ids apart from the state ids.
     */
    private int getStateCount() {
        return getPlayerKey().getStateCount();
    }

    private List<State> getStates(int featureId) {
        Set<Integer> idSet = null;
        // LIST_FEATURES_CHOSEN comes from the Constants interface this class implements.
        if (mListType == LIST_FEATURES_CHOSEN) {
            idSet = getPlayerKey().getStatesChosenIdSet();
        } // otherwise leave null to get all states

        try {
            if (idSet != null) {
                return getHelper().getStateDao().getStatesForFeature(featureId, idSet);
            }
            return getHelper().getStateDao().getStatesForFeature(featureId);
        } catch (SQLException e) {
            // fall through and return null
        }
        // Reached only when the database lookup throws.
        return null;
    }

    private String getString(int resId, Object... formatArgs) {
        return mContext.getString(resId, formatArgs);
    }

    private boolean isFeatureSelected(int featureId) {
        return getPlayerKey().isFeatureSelected(featureId);
    }

    private boolean isStateSelected(int stateId) {
        return getPlayerKey().isStateSelected(stateId);
    }

    /**
     * Looked up from the player singleton on every call rather than held, so it follows whatever
     * key the player currently has.
     */
    private PlayerKey getPlayerKey() {
        return LucidPlayer.getInstance().getPlayerKey();
    }

    private DatabaseHelper getHelper() {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }

    /**
     * Reads back the feature id stored in the view's item_id tag by bindInputView; the tag must
     * hold an Integer for the unboxing cast to work.
     */
    private final View.OnClickListener mFeatureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int featureId = (int) v.getTag(R.id.item_id);
            // call handler
            if (mFeatureSelectionListener != null) {
                mFeatureSelectionListener.onFeatureSelected(featureId);
            }
        }
    };

    private final View.OnClickListener mStateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int stateId = (int) v.getTag(R.id.item_id);

            if (mStateSelectionListener != null) {
                // Passes the opposite of the current selection, so a tap on a checked state asks
                // to clear it and a tap on an unchecked one asks to set it.
                mStateSelectionListener.onStateSelected(stateId, !isStateSelected(stateId));
            }
        }
    };

    private final View.OnClickListener mTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            byte type = (byte) v.getTag(R.id.item_type);
            int itemId = (int) v.getTag(R.id.item_id);

            if (mMediaClickListener != null) {
                // Passes a fixed first argument of 2 followed by the item type (1 feature, 2
                // state) and id set by the binder.
                mMediaClickListener.onMediaClicked((byte) 2, type, itemId);
            }
        }
    };

    private final View.OnClickListener mThumbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            byte type = (byte) v.getTag(R.id.item_type);
            int itemId = (int) v.getTag(R.id.item_id);

            if (mThumbnailClickListener != null) {
                mThumbnailClickListener.onThumbnailClicked(type, itemId);
            }
        }
    };

    /**
     * Holds the views of one inflated row, attached as the row's tag so binds avoid repeated
     * findViewById calls.
     */
    private static class ViewHolder {
        /**
         * -1 means the row is not of that kind; only one of groupType and childType is set by each
         * newXView method.
         */
        byte groupType = -1;
        byte childType = -1;

        ImageView textMedia;
        TextView itemName;
        ImageView thumbnail;
        ImageView checkBox;
        TextView numericInput;
        ImageView rightArrow;
    }
}
