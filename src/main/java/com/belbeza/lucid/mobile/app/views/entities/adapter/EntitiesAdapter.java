/*
 * Feeds a RecyclerView with rows for a list of entity ids and looks each id up through the app's
 * DatabaseHelper only when its row is bound. updateData replaces the id list and records whether
 * it is empty. getItemCount then gives one row per id, or a single empty-state row when the last
 * update was empty. An entity row shows the name, an optional other name and an optional thumbnail
 * loaded with Glide. Clicks on the row's container go to the ViewClickListener, and the
 * container's tag holds the entity id.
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
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.recyclerview.SimpleViewHolder;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.SpannableUtils;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class EntitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final int ROW_ENTITY = 0;
	private final int ROW_EMPTY = 1;

	private final Context mContext;
	private final LayoutInflater mInflater;

	private final RequestManager mGlide;
	private final RequestOptions mOptions;

	private ViewClickListener mViewClickListener;

	private List<Integer> mData = new ArrayList<>();
	/**
	 * Stays false until the first updateData, so an adapter that has never been given data shows
	 * no rows at all, not even the empty row.
	 */
	private boolean mNoResults = false;

	public EntitiesAdapter(Context context, RequestManager glide) {
		mContext = context;
		mGlide = glide;
		mInflater = LayoutInflater.from(context);
		mOptions = new RequestOptions().centerCrop();
	}

	public void setViewClickListener(ViewClickListener listener) {
		mViewClickListener = listener;
	}

	public void updateData(List<Integer> data) {
		mData.clear();
		mData.addAll(data);
		mNoResults = getDataCount() == 0;
		notifyDataSetChanged();
	}

	public int getDataCount() {
		return mData != null ? mData.size() : 0;
	}

	public Integer getDataItem(int position) {
		if (position >= 0 && position < getDataCount()) {
			return mData.get(position);
		}
		return null;
	}

	@Override
	public int getItemCount() {
		int count = 0;

		// Example: three ids give three rows, an empty update gives one empty row, and before any
		// update the count is zero.
		if (!mData.isEmpty()) {
			count += getDataCount();

		} else if (mNoResults) {
			count += 1;
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions below the id count are entity rows, and position 0 of an empty list is the
		// empty row. Any other position throws.
		if (position < getDataCount()) {
			return ROW_ENTITY;

		} else if (mNoResults) {
			return ROW_EMPTY;
		}
		throw new IllegalArgumentException();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The empty row has nothing to bind, so only entity rows are handled.
		switch (getItemViewType(position)) {

			case ROW_ENTITY:
				bindEntityViewHolder((EntityViewHolder) holder, position);
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {

			case ROW_ENTITY:
				return createEntityViewHolder(parent, viewType);

			case ROW_EMPTY:
				return new SimpleViewHolder(mInflater.inflate(R.layout.discarded_list_empty_row, parent, false));

			default:
				throw new IllegalArgumentException();
		}
	}

	private void bindEntityViewHolder(EntityViewHolder holder, int position) {
		// The position is in range here because getItemViewType classified it as an entity row.
		int entityId = getDataItem(position);

		Entity entity = getEntity(entityId);
		// A recycled holder still shows the previous entity's text and image, so a missing entity
		// clears them rather than leaving stale content.
		if (entity == null) {
			Timber.w("Entity not found with id: %d", entityId);
			holder.clear();
			return;
		}

		// The id on the container tag is what the ViewClickListener can read from the clicked
		// view.
		holder.container.setTag(entity.getId());

		if (LucidPlayerConfig.italiciseNames()) {
			holder.name.setText(SpannableUtils.getItalicisedName(entity.getName()));
		} else {
			holder.name.setText(entity.getName());
		}
		
		// A null or blank other name is hidden. Otherwise it is shown again, because this holder
		// may have hidden it for an earlier entity.
		if (StringUtils.isNotBlank(entity.getOtherName())) {

			if (LucidPlayerConfig.italiciseOtherNames()) {
				holder.otherName.setText(SpannableUtils.getItalicisedName(entity.getOtherName()));
			} else {
				holder.otherName.setText(entity.getOtherName());
			}

			holder.otherName.setVisibility(View.VISIBLE);
		} else {
			holder.otherName.setVisibility(View.GONE);
		}
		// Clearing the Glide request on rows without a thumbnail keeps an earlier load for a
		// recycled holder from appearing in this row.
		if (entity.getHasThumbnail()) {
			String imagePath = MediaUtils.getThumbPath(entity.getThumbnailPath());
			ImageLoader.loadThumbnail(mGlide, holder.thumbnail, imagePath, mOptions);
			holder.thumbnail.setVisibility(View.VISIBLE);

		} else {
			ImageLoader.clearImage(mGlide, holder.thumbnail);
			holder.thumbnail.setVisibility(View.GONE);
		}
	}

	private EntityViewHolder createEntityViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.discarded_list_item_row, parent, false);

		EntityViewHolder holder = new EntityViewHolder(view);
		// Attached once per holder at creation. It reads mViewClickListener at click time, so a
		// listener set later still receives clicks.
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mViewClickListener != null) {
					mViewClickListener.onViewClicked(v);
				}
			}
		});

		return holder;
	}

	public static class EntityViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.row_layout)
		ViewGroup container;

		@BindView(R.id.name)
		TextView name;

		@BindView(R.id.other_name)
		TextView otherName;

		@BindView(R.id.thumbnail)
		ImageView thumbnail;

		public EntityViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		/**
		 * Resets every bound view to a blank, hidden state. Used when an id has no matching
		 * entity.
		 */
		public void clear() {
			container.setTag(null);
			name.setText("");
			otherName.setText("");
			otherName.setVisibility(View.GONE);

			thumbnail.setImageDrawable(null);
			thumbnail.setVisibility(View.GONE);
		}
	}

	/**
	 * Logs and returns null on SQLException, which bindEntityViewHolder handles the same way as a
	 * missing entity.
	 */
	private Entity getEntity(int id) {
		try {
			return getHelper().getEntityDao().getEntity(id);

		} catch (SQLException e) {
			Timber.e(e, "Exception: %s", e.getMessage());
		}
		return null;
	}

	private static DatabaseHelper getHelper() {
		return LucidPlayer.getInstance().getDatabaseHelper();
	}
}
