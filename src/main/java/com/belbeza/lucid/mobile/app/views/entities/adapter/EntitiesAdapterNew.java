/*
 * Feeds a RecyclerView from a DataSource of EntityItem that can be swapped, and exposes that
 * source through the DataSource interface itself, reporting zero items when none is set. Rows come
 * in three kinds: an entity row, a group row for items whose entity type is 2, and a single
 * empty-state row when the source has no items. Bound views carry the item id and a type byte as
 * tags, so click listeners can tell what was clicked. Whole-row clicks go to the
 * ListItemClickListener with the adapter position. Thumbnail and more-button clicks go to the
 * ViewClickListener with the tapped view.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.data.DataSource;
import com.belbeza.lucid.mobile.app.listener.ListItemClickListener;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.recyclerview.SimpleViewHolder;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.utils.SpannableUtils;
import com.belbeza.lucid.mobile.app.views.entities.model.EntityItem;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import timber.log.Timber;

public class EntitiesAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataSource<EntityItem> {

    private static final int ENTITY = 0;
    private static final int ENTITY_GROUP = 1;

    private static final int EMPTY_LIST = 2;

    private final Context mContext;
    private final LayoutInflater mInflater;

    private final RequestManager mGlide;
    private final RequestOptions mOptions;

    /**
     * Chooses the empty-row text: mode 1 picks the discarded-list message, and any other value
     * picks the general entity-list message.
     */
    private final int mViewMode;

    private ViewClickListener mViewClickListener;
    private ListItemClickListener mItemClickListener;

    private DataSource<EntityItem> mDataSource;

    /**
     * Read at bind time, so changing it affects only rows bound afterwards.
     */
    private boolean mShowMoreButton = false;

    public EntitiesAdapterNew(Context context, RequestManager glide, int viewMode) {
        mContext = context;
        mGlide = glide;
        mViewMode = viewMode;
        mInflater = LayoutInflater.from(context);

        RequestOptions options = new RequestOptions();
        // Crops the image to fill the view, then rounds its corners by the thumb_icon_corner
        // dimension, in that order.
        options = options.transforms(new CenterCrop(), new RoundedCorners(ResourceUtils.getDimensionPixelSize(R.dimen.thumb_icon_corner)));

        mOptions = options;
    }

    public void setDataSource(DataSource<EntityItem> dataSource) {
        mDataSource = dataSource;
    }

    public void setShowMoreButton(boolean show) {
        mShowMoreButton = show;
    }

    public void setItemClickListener(ListItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setViewClickListener(ViewClickListener listener) {
        mViewClickListener = listener;
    }

    @Override
    public int getDataCount() {
        // A missing source counts as empty, which makes getItemCount show the empty row.
        return (mDataSource != null ? mDataSource.getDataCount() : 0);
    }

    @Override
    public EntityItem getDataItemAt(int position) {
        return (mDataSource != null ? mDataSource.getDataItemAt(position) : null);
    }

    @Override
    public int getItemCount() {
        int dataCount = getDataCount();

        // If there are no results we need to show the empty view,
        // so increase the item count by 1
        if (dataCount == 0) {
            return dataCount + 1;
        }
        return dataCount;
    }

    @Override
    public int getItemViewType(int position) {
        int dataCount = getDataCount();

        // Example: with 0 items, position 0 is the empty row. With 5 items, positions 0 to 4 are
        // entity or group rows. Any other position throws.
        if (position == 0 && dataCount == 0) {
            return EMPTY_LIST;
        }
        if (position < dataCount) {
            // Not null here: without a source dataCount is 0, and the check above returns before
            // this point.
            EntityItem entityItem = getDataItemAt(position);

            // entity type 2 is shown as a group row
            if (entityItem.getEntityType() == 2) {
                return ENTITY_GROUP;

            } else {
                return ENTITY;
            }
        }

        throw new IllegalArgumentException();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {

            case ENTITY:
                bindEntityViewHolder((EntityViewHolder) holder, position);
                break;

            case ENTITY_GROUP:
                bindGroupViewHolder((GroupViewHolder) holder, position);
                break;

            // The empty row's text is set once in createEmptyViewHolder, so nothing needs binding.
            case EMPTY_LIST:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case EMPTY_LIST:
                return createEmptyViewHolder(parent, R.layout.entity_list_empty_row_new);

            case ENTITY:
                return createEntityViewHolder(parent, R.layout.entity_list_item_row_new);

            case ENTITY_GROUP:
                return createGroupViewHolder(parent, R.layout.entity_list_group_row_new);

            default:
                throw new IllegalArgumentException();
        }
    }

    private void bindEntityViewHolder(EntityViewHolder holder, int position) {
        Timber.v("bindEntityViewHolder, position: %d", position);

        EntityItem entity = getDataItemAt(position);
        // Tags under R.id.item_id and R.id.item_type let the ViewClickListener identify the item.
        // The type byte is 3 for both entity and group rows.
        holder.itemView.setTag(R.id.item_id, entity.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 3);

        if (LucidPlayerConfig.italiciseNames()) {
            holder.itemName.setText(SpannableUtils.getItalicisedName(entity.getName()));
        } else {
            holder.itemName.setText(entity.getName());
        }

        // Text is replaced only when an other name exists. Otherwise the view is hidden, so stale
        // text from a recycled row stays out of sight.
        boolean hasOtherName = StringUtils.isNotBlank(entity.getOtherName());
        if (hasOtherName) {

            if (LucidPlayerConfig.italiciseOtherNames()) {
                holder.otherName.setText(SpannableUtils.getItalicisedName(entity.getOtherName()));
            } else {
                holder.otherName.setText(entity.getOtherName());
            }
        }
        holder.otherName.setVisibility(hasOtherName ? View.VISIBLE : View.GONE);

        boolean hasThumbnail = entity.hasThumbnail();
        if (hasThumbnail) {

            String thumbUrl = MediaUtils.getThumbPath(entity.getThumbnailPath());
            ImageLoader.loadThumbnail(mGlide, holder.imageView, thumbUrl, mOptions);

            // The image container carries its own tags because a thumbnail tap reports that view,
            // not the row.
            holder.imageLayout.setTag(R.id.item_type, (byte) 3);
            holder.imageLayout.setTag(R.id.item_id, entity.getId());

        } else {
            // Cancels any load still pending from the holder's previous item before the image
            // container is hidden.
            ImageLoader.clearImage(mGlide, holder.imageView);
        }

        holder.imageLayout.setVisibility(hasThumbnail ? View.VISIBLE : View.GONE);

        // The more button carries the bound position so its click handler can find the item. It is
        // set on every bind because holders are recycled.
        holder.buttonMore.setTag(R.id.position, position);
        holder.buttonMore.setVisibility(mShowMoreButton ? View.VISIBLE : View.GONE);
    }

    private void bindGroupViewHolder(GroupViewHolder holder, int position) {
        Timber.v("bindEntityViewHolder, position: %d", position);

        EntityItem entity = getDataItemAt(position);
        holder.itemView.setTag(R.id.item_id, entity.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 3);

        // Group rows always show the plain name, never italicised, and never a thumbnail.
        holder.itemName.setText(entity.getName());

        ImageLoader.clearImage(mGlide, holder.imageView);

        holder.imageLayout.setVisibility(View.GONE);
    }


    private SimpleViewHolder createEmptyViewHolder(ViewGroup parent, int layoutId) {
        View view = mInflater.inflate(layoutId, parent, false);

        TextView textView = view.findViewById(R.id.text_view);
        int textId = (1 == mViewMode ? R.string.discarded_list_empty : R.string.entity_list_empty_text);
        textView.setText(textId);

        return new SimpleViewHolder(view);
    }

    private EntityViewHolder createEntityViewHolder(ViewGroup parent, int layoutId) {
        View view = mInflater.inflate(layoutId, parent, false);

        EntityViewHolder holder = new EntityViewHolder(view);
        // Listeners are attached once per holder at creation and look up mViewClickListener at
        // click time, so a listener set after creation still applies.
        holder.imageLayout.setOnClickListener((v) -> onViewClicked(v));
        holder.buttonMore.setOnClickListener((v) -> onViewClicked(v));

        return holder;
    }

    private GroupViewHolder createGroupViewHolder(ViewGroup parent, int layoutId) {
        View view = mInflater.inflate(layoutId, parent, false);

        GroupViewHolder holder = new GroupViewHolder(view);
        holder.imageLayout.setOnClickListener((v) -> onViewClicked(v));

        return holder;
    }

    /**
     * Does nothing when no listener is set.
     */
    private void onViewClicked(View view) {
        if (mViewClickListener != null) {
            mViewClickListener.onViewClicked(view);
        }
    }

    private void onItemClicked(int position, View view) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClicked(position, view);
        }
    }

    /**
     * An inner class rather than a static one, so its row click can call the adapter's
     * onItemClicked.
     */
    public class EntityViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_layout)
        ViewGroup imageLayout;

        @BindView(R.id.image_view)
        ImageView imageView;

        @BindView(R.id.text_layout)
        ViewGroup textLayout;

        @BindView(R.id.item_name)
        TextView itemName;

        @BindView(R.id.other_name)
        TextView otherName;

        @BindView(R.id.button_more)
        ImageView buttonMore;

        public EntityViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            // The position is read at click time, so it reflects moves since binding. It can be
            // RecyclerView.NO_POSITION while the row is being removed.
            view.setOnClickListener((v) -> onItemClicked(getAdapterPosition(), v));
        }
    }

    /**
     * Group rows bind only the name and hide the image container, though a click listener is still
     * attached to that container.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_layout)
        ViewGroup imageLayout;

        @BindView(R.id.image_view)
        ImageView imageView;

        @BindView(R.id.item_name)
        TextView itemName;

        public GroupViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            view.setOnClickListener((v) -> onItemClicked(getAdapterPosition(), v));
        }
    }
}
