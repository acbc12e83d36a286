/*
 * Shows the subset of a DataSource's EntityItems that showInGrid allows, copied into mItems by a
 * data observer registered on the adapter itself. The owner sets the data source and then calls
 * notifyDataSetChanged; the observer refilters mItems, and the counts and binds that follow read
 * the new list. Each bound cell is tagged with the entity id and type 3, gets its name (italicised
 * if configured), and loads its thumbnail through ImageLoader with a centre-crop Glide request.
 */
package com.belbeza.lucid.mobile.app.views.entities.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.data.DataSource;
import com.belbeza.lucid.mobile.app.listener.ListItemClickListener;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.SpannableUtils;
import com.belbeza.lucid.mobile.app.views.entities.model.EntityItem;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Grid mode of the entity list: one cell with its thumbnail and name per item that
 * EntityItem.showInGrid allows. A cell click goes to the item click listener with the entity id
 * in the R.id.item_id tag.
 */
public class EntitiesGridAdapter extends RecyclerView.Adapter<EntitiesGridAdapter.EntityViewHolder> {

    private final LayoutInflater mInflater;

    private final RequestManager mGlide;
    private final RequestOptions mOptions;

    private ListItemClickListener mItemClickListener;

    /**
     * May be null; the observer then leaves mItems empty.
     */
    private DataSource<EntityItem> mDataSource;

    /**
     * The filtered copy that all adapter positions index; it changes only in the observer.
     */
    private final List<EntityItem> mItems = new ArrayList<>();

    public EntitiesGridAdapter(Context context, RequestManager glide) {
        mGlide = glide;
        mInflater = LayoutInflater.from(context);
        // One RequestOptions is shared by every cell, cropping thumbnails to fill it.
        mOptions = new RequestOptions().transform(new CenterCrop());
        // the cells are picked again from the data source on each notifyDataSetChanged
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mItems.clear();
                // The null check in the loop condition makes a missing data source yield zero
                // cells. E.g. 5 items with showInGrid true at 0, 2 and 3 give 3 cells, at
                // positions 0, 1 and 2.
                for (int i = 0; mDataSource != null && i < mDataSource.getDataCount(); i++) {
                    if (mDataSource.getDataItemAt(i).showInGrid()) mItems.add(mDataSource.getDataItemAt(i));
                }
            }
        });
    }

    /**
     * Setting the source does not refresh the grid; notifyDataSetChanged must follow for the
     * observer to refilter.
     */
    public void setDataSource(DataSource<EntityItem> dataSource) {
        mDataSource = dataSource;
    }

    public void setItemClickListener(ListItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public EntityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.entity_grid_item, parent, false);
        return new EntityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EntityViewHolder holder, int position) {
        Timber.v("onBindViewHolder, position: %d", position);

        EntityItem entity = mItems.get(position);
        // The tags let click handling read which entity and item type the cell holds; 3 is the
        // entity type in DataHelper's numbering.
        holder.itemView.setTag(R.id.item_id, entity.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 3);

        if (LucidPlayerConfig.italiciseNames()) {
            holder.itemName.setText(SpannableUtils.getItalicisedName(entity.getName()));
        } else {
            holder.itemName.setText(entity.getName());
        }

        if (entity.hasThumbnail()) {
            String thumbUrl = MediaUtils.getThumbPath(entity.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, holder.imageView, thumbUrl, mOptions);
        } else {
            // Clearing the image cancels a load left over from the cell's earlier item.
            ImageLoader.clearImage(mGlide, holder.imageView);
        }
    }

    /**
     * The position indexes the filtered mItems, not the data source, so the entity is identified
     * by the R.id.item_id tag on the view. Clicks are dropped while no listener is set.
     */
    private void onItemClicked(int position, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClicked(position, view);
        }
    }

    public class EntityViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_view)
        ImageView imageView;

        @BindView(R.id.item_name)
        TextView itemName;

        public EntityViewHolder(View view) {
            super(view);

            // Fields are bound before the click listener is set, so they are filled by the time a
            // click can arrive.
            ButterKnife.bind(this, view);

            // getAdapterPosition is read at click time, so it reflects the holder's current place
            // after any change.
            view.setOnClickListener((v) -> onItemClicked(getAdapterPosition(), v));
        }
    }
}
