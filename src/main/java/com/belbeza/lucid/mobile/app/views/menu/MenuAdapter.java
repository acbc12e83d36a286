/*
 * Shows a list of menu items, choosing a row layout by each item's view type. update replaces the
 * whole list and redraws every row. Click listeners are attached once, when a holder is created,
 * and they look up the holder's current position only at click time. From that position they fetch
 * the item and hand it to the listener, if one is set. Toggle rows change the item's value in
 * place, so the caller's item objects are mutated.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.views.menu.model.ActionMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.BaseMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.ButtonMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.HeaderMenuItem;
import com.belbeza.lucid.mobile.app.views.menu.model.MenuItemType;
import com.belbeza.lucid.mobile.app.views.menu.model.ToggleMenuItem;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the bottom-sheet menu, one layout per MenuItemType. Tapping an action, button or toggle
 * row tells the listener; a toggle flips its value first, so the listener sees the new value.
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Built once from the context and reused for every row inflation.
     */
    private final LayoutInflater mInflater;

    /**
     * The adapter keeps its own list; update copies the references in, so later changes to the
     * caller's list show only after another update, while the items themselves stay shared.
     */
    private final List<BaseMenuItem> mData = new ArrayList<>();

    /**
     * May stay null, in which case clicks are ignored.
     */
    private MenuListener mListener;

    public MenuAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setListener(MenuListener listener) {
        mListener = listener;
    }

    /**
     * Clears and refills, then redraws every row; with an empty list nothing is shown.
     */
    public void update(List<? extends BaseMenuItem> items) {
        mData.clear();
        mData.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value must be one of the four MenuItemType constants, or onCreateViewHolder throws
        // for that row.
        return mData.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case MenuItemType.HEADER_TYPE:
                return new HeaderViewHolder(mInflater.inflate(R.layout.menu_list_header, parent, false));
            case MenuItemType.ACTION_TYPE:
                ActionViewHolder actionHolder = new ActionViewHolder(mInflater.inflate(R.layout.menu_list_action, parent, false));
                // Reading the position at click time rather than at creation keeps a recycled
                // holder reporting the row it currently shows.
                actionHolder.itemView.setOnClickListener(v -> onItemClicked(actionHolder.getAdapterPosition()));
                return actionHolder;
            case MenuItemType.BUTTON_TYPE:
                ButtonViewHolder buttonHolder = new ButtonViewHolder(mInflater.inflate(R.layout.menu_list_button, parent, false));
                // Only the button itself reacts to taps, not the rest of the row.
                buttonHolder.button.setOnClickListener(v -> onItemClicked(buttonHolder.getAdapterPosition()));
                return buttonHolder;
            case MenuItemType.TOGGLE_TYPE:
                ToggleViewHolder toggleHolder = new ToggleViewHolder(mInflater.inflate(R.layout.menu_list_toggle, parent, false));
                // Both the row and the switch go to the same handler, so a tap on either flips the
                // value once.
                toggleHolder.itemView.setOnClickListener(v -> onToggleClicked(toggleHolder));
                toggleHolder.toggle.setOnClickListener(v -> onToggleClicked(toggleHolder));
                return toggleHolder;
            default:
                // Rejects a view type with no layout here, so the bind switch below never meets an
                // unknown type.
                throw new IllegalArgumentException("viewType: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseMenuItem item = mData.get(position);

        // The casts hold because RecyclerView only binds a holder to an item of the view type it
        // was created for.
        switch (item.getViewType()) {
            case MenuItemType.HEADER_TYPE:
                ((HeaderViewHolder) viewHolder).title.setText(((HeaderMenuItem) item).getTitle());
                break;
            case MenuItemType.ACTION_TYPE:
                ActionMenuItem action = (ActionMenuItem) item;
                ActionViewHolder actionHolder = (ActionViewHolder) viewHolder;
                actionHolder.title.setText(action.getTitle());
                // The hint line collapses when the item has no hint text.
                setHint(actionHolder.hint, action.getHint());
                // -1 means the item has no icon
                if (action.getIconId() != -1) {
                    actionHolder.icon.setImageResource(action.getIconId());
                    actionHolder.icon.setVisibility(View.VISIBLE);
                } else {
                    // The icon must be hidden explicitly: a recycled holder that last showed an
                    // icon would keep it visible.
                    actionHolder.icon.setVisibility(View.GONE);
                }
                break;
            case MenuItemType.BUTTON_TYPE:
                ((ButtonViewHolder) viewHolder).button.setText(((ButtonMenuItem) item).getText());
                break;
            case MenuItemType.TOGGLE_TYPE:
                ToggleMenuItem toggle = (ToggleMenuItem) item;
                ToggleViewHolder toggleHolder = (ToggleViewHolder) viewHolder;
                toggleHolder.title.setText(toggle.getTitle());
                setHint(toggleHolder.hint, toggle.getHint());
                // Set from the model on every bind, so a recycled switch never carries another
                // row's state.
                toggleHolder.toggle.setChecked(toggle.isValue());
                break;
        }
    }

    /**
     * The text is set even when hidden; the view shows only when StringUtils.isNotEmpty accepts
     * the hint.
     */
    private void setHint(TextView view, String hint) {
        view.setText(hint);
        view.setVisibility(StringUtils.isNotEmpty(hint) ? View.VISIBLE : View.GONE);
    }

    private void onToggleClicked(ToggleViewHolder holder) {
        int position = holder.getAdapterPosition();
        // A holder whose item was removed, or whose layout is pending, has no position; the tap is
        // dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        ToggleMenuItem item = (ToggleMenuItem) mData.get(position);
        // The model is flipped first, then the switch is synced, then the listener runs: an item
        // at false becomes true, the switch shows checked, and the listener reads true.
        item.setValue(!item.isValue());
        // Needed for taps on the row, which leave the switch itself untouched; for taps on the
        // switch it re-applies the state the switch already took.
        holder.toggle.setChecked(item.isValue());
        onItemClicked(position);
    }

    private void onItemClicked(int position) {
        // Guards against both a stale position and a missing listener.
        if (position != RecyclerView.NO_POSITION && mListener != null) {
            mListener.onMenuItemSelected(position, mData.get(position));
        }
    }

    /**
     * Each holder finds its views once in its constructor and keeps them in final fields.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
        }
    }

    /**
     * The icon, title and hint views are shown or hidden per bind.
     */
    static class ActionViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView hint;

        ActionViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.icon);
            title = v.findViewById(R.id.title);
            hint = v.findViewById(R.id.hint);
        }
    }

    static class ButtonViewHolder extends RecyclerView.ViewHolder {
        final Button button;

        ButtonViewHolder(View v) {
            super(v);
            button = v.findViewById(R.id.button);
        }
    }

    /**
     * The switch is clickable as well as the row; both routes end in onToggleClicked.
     */
    static class ToggleViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView hint;
        final SwitchCompat toggle;

        ToggleViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            hint = v.findViewById(R.id.hint);
            toggle = v.findViewById(R.id.toggle);
        }
    }
}
