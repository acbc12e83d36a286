/*
 * Renders subset rows and turns a tap on a row into a toggle of that row's selected flag.
 * updateData replaces all rows at once. Each toggle is reported to the listener with the subset id
 * and its new state, and the tapped row is redrawn. Items of view type 0 are bound as headers
 * showing a name, and items of type 1 as subset rows with a checked or unchecked checkmark.
 * getItemViewType reads each item's own type.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.listener.ItemSelectionListener;
import com.belbeza.lucid.mobile.app.views.subsets.model.BaseItem;
import com.belbeza.lucid.mobile.app.views.subsets.model.HeaderItem;
import com.belbeza.lucid.mobile.app.views.subsets.model.SubsetItem;

import java.util.ArrayList;
import java.util.List;

public class SubsetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  private final Context mContext;
  private final LayoutInflater mInflater;

  private ItemSelectionListener mListener;

  /**
   * List owned by the adapter and refilled by updateData; the caller's list is copied in and not
   * kept.
   */
  private List<SubsetItem> mData = new ArrayList<>();

  public SubsetsAdapter(Context context)
  {
    super();

    this.mContext = context;
    this.mInflater = LayoutInflater.from(context);
  }

  public void setItemSelectionListener(ItemSelectionListener listener)
  {
    this.mListener = listener;
  }

  public int getDataCount()
  {
    // Only rows in mData count, so getItemCount equals the number of items last passed to
    // updateData.
    return mData != null ? mData.size() : 0;
  }

  /**
   * Collects the subset ids in row order; the activity uses them for select-all and for its
   * all-selected check.
   */
  public List<Integer> getDataItemIds()
  {
    List<Integer> itemIds = new ArrayList<>();
    if (mData != null)
    {
      for (SubsetItem subsetItem : mData)
      {
        itemIds.add(subsetItem.getSubset().getId());
      }
    }

    return itemIds;
  }

  public void updateData(List<SubsetItem> data)
  {
    // Clearing and then refilling keeps the same list instance; notifyDataSetChanged redraws every
    // row because no finer change information is tracked.
    mData.clear();
    mData.addAll(data);

    notifyDataSetChanged();
  }

  @Override
  public int getItemCount()
  {
    return getDataCount();
  }

  @Override
  public int getItemViewType(int position)
  {
    // Positions outside 0..count-1 throw here instead of failing in the list lookup.
    if (position < 0 || position >= getItemCount())
    {
      throw new IllegalArgumentException();
    }

    return mData.get(position).getViewType();
  }

  // View type 0 is a header, view type 1 is a subset
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position)
  {
    switch (getItemViewType(position))
    {
      case 0:
        bindHeaderViewHolder((HeaderViewHolder) viewHolder, position);
        break;

      case 1:
        bindSubsetViewHolder((SubsetViewHolder) viewHolder, position);
        break;
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    // Any type other than 0 or 1 throws, so every item's getViewType must return one of those two
    // values.
    switch (viewType)
    {
      case 0:
        return createHeaderViewHolder(parent, viewType);

      case 1:
        return createSubsetViewHolder(parent, viewType);

      default:
        throw new IllegalArgumentException();
    }
  }

  private void bindHeaderViewHolder(HeaderViewHolder viewHolder, int position)
  {
    BaseItem item = mData.get(position);
    switch (item.getViewType())
    {
      case 0:
        HeaderItem headerItem = (HeaderItem) item;
        viewHolder.textView.setText(headerItem.getName());
        break;
    }
  }

  private void bindSubsetViewHolder(SubsetViewHolder viewHolder, int position)
  {
    BaseItem item = mData.get(position);
    switch (item.getViewType())
    {
      case 1:
        SubsetItem subsetItem = (SubsetItem) item;
        viewHolder.textView.setText(subsetItem.getSubset().getName());

        // The checkmark reflects the row object's own flag, which onItemClicked toggles; a reload
        // replaces the rows with whatever updateData receives.
        int drawableId = subsetItem.isSelected()
            ? R.drawable.ic_checkmark_checked
            : R.drawable.ic_checkmark_unchecked;
        viewHolder.checkBox
            .setImageDrawable(ContextCompat.getDrawable(mContext, drawableId));
        break;
    }
  }

  private HeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType)
  {
    // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
    View itemView = mInflater.inflate(R.layout.subsets_list_header_item, parent, false);

    return new HeaderViewHolder(itemView);
  }

  private SubsetViewHolder createSubsetViewHolder(ViewGroup parent, int viewType)
  {
    View itemView = mInflater.inflate(R.layout.subsets_list_subset_item, parent, false);

    final SubsetViewHolder viewHolder = new SubsetViewHolder(itemView);
    // The listener reads getAdapterPosition at tap time instead of capturing a bind position, so
    // it stays correct after rows move or the holder is reused.
    viewHolder.container.setOnClickListener(new View.OnClickListener()
    {
      @Override public void onClick(View view)
      {
        onItemClicked(viewHolder.getAdapterPosition());
      }
    });

    return viewHolder;
  }

  private void onItemClicked(int position)
  {
    // A row tapped while the list is reloaded or removed has no position, and the tap is dropped.
    if (position == RecyclerView.NO_POSITION)
    {
      return;
    }

    BaseItem item = mData.get(position);
    switch (item.getViewType())
    {
      case 1:
        SubsetItem subsetItem = (SubsetItem) item;
        // The row is toggled first so that the listener receives the new state; with no listener
        // set, the row still toggles and redraws. Example: tapping an unchecked row for subset id
        // 7 sends onItemSelected(7, true).
        subsetItem.setSelected(!subsetItem.isSelected());

        if (mListener != null)
        {
          mListener.onItemSelected(subsetItem.getSubset().getId(), subsetItem.isSelected());
        }

        // Redraws only this row so its checkmark drawable is swapped.
        notifyItemChanged(position);
        break;
    }
  }

  public static class HeaderViewHolder extends RecyclerView.ViewHolder
  {
    @BindView(R.id.text_view) TextView textView;

    public HeaderViewHolder(View itemView)
    {
      super(itemView);

      // Fills textView from the item view's text_view through the matching binding class.
      ButterKnife.bind(this, itemView);
    }
  }

  public static class SubsetViewHolder extends RecyclerView.ViewHolder
  {
    @BindView(R.id.container) ViewGroup container;
    @BindView(R.id.text_view) TextView textView;
    @BindView(R.id.check_box) ImageView checkBox;

    public SubsetViewHolder(View itemView)
    {
      super(itemView);

      // Fills container, textView and checkBox; createSubsetViewHolder relies on container being
      // set right after construction.
      ButterKnife.bind(this, itemView);
    }
  }
}
