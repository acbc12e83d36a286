/*
 * Shows a settings list of three row kinds in a RecyclerView: headers, tappable actions and on/off
 * toggles. Each SettingsItem reports a view type of 0, 1 or 2. onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills it from mData at the same position.
 * Action containers and toggles carry their item's key as a tag and forward clicks to one shared
 * ViewClickListener, which can tell rows apart by that tag. update replaces the whole list and
 * redraws every row.
 */
package com.belbeza.lucid.mobile.app.views.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.views.settings.model.ActionItem;
import com.belbeza.lucid.mobile.app.views.settings.model.HeaderItem;
import com.belbeza.lucid.mobile.app.views.settings.model.SettingsItem;
import com.belbeza.lucid.mobile.app.views.settings.model.ToggleItem;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private final LayoutInflater mInflater;

    /**
     * Holds its own list. update copies the entries in, so later changes to the caller's list
     * don't show until update is called again.
     */
    private List<SettingsItem> mData = new ArrayList<>();
    /**
     * Read when a click happens, not when a holder is created, so setting it later also affects
     * rows already on screen.
     */
    private ViewClickListener mViewClickListener;

    public SettingsAdapter(Context context) {

        // Initialize variables
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setViewClickListener(ViewClickListener viewClickListener) {
        mViewClickListener = viewClickListener;
    }

    /**
     * notifyDataSetChanged rebinds every visible row without per-item animations. Passing an empty
     * list empties the screen.
     */
    public void update(List<SettingsItem> settings) {

        // Clear data
        mData.clear();

        // Update data
        mData.addAll(settings);

        // Notify change
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return (mData != null ? mData.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {

        // Rejects positions outside 0 to size minus one before they can reach mData.get.
        if (position < 0 || position >= getItemCount()) {
            throw new IllegalArgumentException();
        }

        return mData.get(position).getViewType();
    }

    /**
     * Types outside 0 to 2 fall through the switch and leave the holder untouched, though
     * onCreateViewHolder would already have rejected them.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // View types: 0 = header, 1 = action, 2 = toggle
        switch (getItemViewType(position)) {
            case 0:
                bindHeaderViewHolder((HeaderViewHolder) viewHolder, position);
                break;
            case 1:
                bindActionViewHolder((ActionViewHolder) viewHolder, position);
                break;
            case 2:
                bindToggleViewHolder((ToggleViewHolder) viewHolder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case 0:
                return createHeaderViewHolder(parent, viewType);

            case 1:
                return createActionViewHolder(parent, viewType);

            case 2:
                return createToggleViewHolder(parent, viewType);

            // An item reporting any other view type aborts with IllegalArgumentException as soon
            // as the first holder for it is requested.
            default:
                throw new IllegalArgumentException();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // <editor-fold defaultstate="collapsed" desc="View Binding">
    ////////////////////////////////////////////////////////////////////////////

    private void bindActionViewHolder(ActionViewHolder viewHolder, int position) {

        SettingsItem item = mData.get(position);
        // Each bind method checks the item's type again before casting. A mismatched item then
        // leaves the row unchanged instead of throwing ClassCastException.
        if (item.getViewType() != 1)
            return;
        // After the cast, the key is stored under R.id.settings_key on the container, which is the
        // same view the click listener later receives.
        ActionItem action = (ActionItem) item;

        // Set container tag
        viewHolder.container.setTag(R.id.settings_key, action.getKey());

        // Action name and hint
        viewHolder.textView1.setText(action.getName());
        viewHolder.textView2.setText(action.getHint());
    }

    private void bindHeaderViewHolder(HeaderViewHolder viewHolder, int position) {

        SettingsItem item = mData.get(position);
        if (item.getViewType() != 0)
            return;
        HeaderItem header = (HeaderItem) item;
        viewHolder.textView.setText(header.getName());
    }

    private void bindToggleViewHolder(ToggleViewHolder viewHolder, int position) {

        SettingsItem item = mData.get(position);
        if (item.getViewType() != 2)
            return;
        ToggleItem toggleItem = (ToggleItem) item;

        // Toggle name and hint
        viewHolder.textView1.setText(toggleItem.getName());
        viewHolder.textView2.setText(toggleItem.getHint());

        // Set toggle tag
        viewHolder.toggle.setTag(R.id.settings_key, toggleItem.getKey());

        // State is set from the item on every bind, because a recycled SwitchCompat otherwise
        // keeps the checked state of the row it showed before.
        viewHolder.toggle.setChecked(toggleItem.getValue());
    }

    ////////////////////////////////////////////////////////////////////////////
    // </editor-fold>
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // <editor-fold defaultstate="collapsed" desc="View Holder Creation">
    ////////////////////////////////////////////////////////////////////////////

    private HeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {

        // Inflate the layout
        View view = mInflater.inflate(R.layout.settings_list_header_item, parent, false);

        // Create ViewHolder
        return new HeaderViewHolder(view);
    }

    /**
     * The click listener is attached once per holder, not on every bind. The tag refreshed in
     * bindActionViewHolder tells which item a reused container currently shows.
     */
    private ActionViewHolder createActionViewHolder(ViewGroup parent, int viewType) {

        // Inflate the layout
        View view = mInflater.inflate(R.layout.settings_list_action_item, parent, false);

        // Create ActionViewHolder
        ActionViewHolder viewHolder = new ActionViewHolder(view);

        // Add click listener to action views
        viewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mViewClickListener != null) {
                    mViewClickListener.onViewClicked(v);
                }
            }
        });

        return viewHolder;
    }

    /**
     * SwitchCompat flips its checked state before onClick runs, so the listener sees the new value
     * through isChecked() and the key through the tag.
     */
    private ToggleViewHolder createToggleViewHolder(ViewGroup parent, int viewType) {

        // Inflate the layout
        View view = mInflater.inflate(R.layout.settings_list_toggle_item, parent, false);

        // Create ToggleViewHolder
        ToggleViewHolder viewHolder = new ToggleViewHolder(view);

        // Add click listener to toggle views
        viewHolder.toggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mViewClickListener != null) {
                    mViewClickListener.onViewClicked(v);
                }
            }
        });

        return viewHolder;
    }

    ////////////////////////////////////////////////////////////////////////////
    // </editor-fold>
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // <editor-fold defaultstate="collapsed" desc="View holder classes">
    ////////////////////////////////////////////////////////////////////////////

    public static class ActionViewHolder extends RecyclerView.ViewHolder {

        /**
         * The fields are package-visible so the binding class in this package can assign them
         * directly.
         */
        @BindView(R.id.container)
        ViewGroup container;

        @BindView(R.id.text_view_1)
        TextView textView1;

        @BindView(R.id.text_view_2)
        TextView textView2;

        /**
         * ButterKnife.bind locates the matching binding for this holder and fills the annotated
         * fields before the constructor returns, so bind methods can use them right away.
         */
        public ActionViewHolder(View v) {

            super(v);

            // Bind views
            ButterKnife.bind(this, v);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_view)
        TextView textView;

        public HeaderViewHolder(View v) {

            super(v);

            // Bind views
            ButterKnife.bind(this, v);
        }
    }

    public static class ToggleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_view_1)
        TextView textView1;

        @BindView(R.id.text_view_2)
        TextView textView2;

        @BindView(R.id.toggle)
        SwitchCompat toggle;

        /**
         * The toggle and both text views are assigned here, before createToggleViewHolder attaches
         * its click listener to the toggle.
         */
        public ToggleViewHolder(View v) {

            super(v);

            // Bind views
            ButterKnife.bind(this, v);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // </editor-fold>
    ////////////////////////////////////////////////////////////////////////////

}
