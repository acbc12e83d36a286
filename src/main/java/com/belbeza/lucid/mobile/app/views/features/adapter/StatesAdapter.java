/*
 * Shows the states of one feature as rows in a RecyclerView, reading them from a nested data
 * source keyed by the feature id given at construction. Counts and items come through the
 * DataSource methods, which fall back to zero and null until setDataSource is called. Each row
 * shows a name, an optional rounded thumbnail and a checkmark whose state comes from
 * FeaturesHelper. Clicks on the row, the thumbnail frame and the checkmark all go to one
 * ViewClickListener, which may be set or replaced at any time.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.data.DataSource;
import com.belbeza.lucid.mobile.app.data.NestedDataSource;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.utils.ResourceUtils;
import com.belbeza.lucid.mobile.app.views.features.FeaturesHelper;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;
import com.belbeza.lucid.mobile.core.model.State;

public class StatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataSource<State> {

	private final Context mContext;
	private final RequestManager mGlide;
	private final LayoutInflater mInflater;
	private final RequestOptions mOptions;

	private NestedDataSource<State> mDataSource;
	private ViewClickListener mViewClickListener;

	private final int mFeatureId;

	private final int VIEW_EMPTY = 0;
	private final int VIEW_STATE = 1;

	public StatesAdapter(final Context context, final RequestManager glide, final int featureId) {
		mContext = context;
		mGlide = glide;
		mFeatureId = featureId;
		mInflater = LayoutInflater.from(context);

		// Built once and reused for every thumbnail load: center-crop first, then round the
		// corners by a dimension resource given in pixels.
		mOptions = new RequestOptions()
				.transforms(new CenterCrop(),
						new RoundedCorners(ResourceUtils.getDimensionPixelSize(R.dimen.thumb_icon_corner)));
	}

	public void setDataSource(final NestedDataSource<State> dataSource) {
		mDataSource = dataSource;
	}

	public void setViewClickListener(final ViewClickListener viewClickListener) {
		mViewClickListener = viewClickListener;
	}

	@Override
	public int getDataCount() {
		final int dataCount = mDataSource != null ? mDataSource.getChildDataCount(mFeatureId) : 0;

		// Negative child counts from the source are clamped, so a count of -1 yields an empty
		// list.
		return dataCount > 0 ? dataCount : 0;
	}

	@Override
	public State getDataItemAt(final int index) {
		return mDataSource != null ? mDataSource.getChildDataItemAt(mFeatureId, index) : null;
	}

	@Override
	public int getItemCount() {
		return getDataCount();
	}

	@Override
	public int getItemViewType(final int position) {
		// Every valid position maps to the state row type; a position at or past the count throws,
		// so there is no separate empty-view row.
		if (position < getDataCount()) {
			return VIEW_STATE;
		} else {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
		switch (getItemViewType(position)) {
			case VIEW_STATE:
				bindStateViewHolder((StateViewHolder) holder, position);
				break;
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		switch (viewType) {
			case VIEW_STATE:
				return createStateViewHolder(parent, R.layout.feature_list_state_row_new);
			default:
				break;
		}

		throw new IllegalArgumentException();
	}

	private void bindStateViewHolder(final StateViewHolder holder, final int position) {
		final State data = getDataItemAt(position);

		// The row, the thumbnail frame and the checkmark all carry the same item id and item type
		// tags, so whichever view reaches the click listener identifies the state.
		holder.itemView.setTag(R.id.item_id, data.getId());
		holder.itemView.setTag(R.id.item_type, (byte) 2);
		holder.itemName.setText(data.getName());

		final boolean hasMedia = data.getHasThumbnail();

		// Without a thumbnail, any earlier image is cleared from the recycled view before the
		// frame is hidden, so a reused row does not show another state's picture.
		if (hasMedia) {
			final String imagePath = MediaUtils.getThumbPath(data.getThumbnailPath());
			ImageLoader.loadThumbnail(mGlide, holder.imageView, imagePath, mOptions);
			holder.imageLayout.setTag(R.id.item_type, (byte) 2);
			holder.imageLayout.setTag(R.id.item_id, data.getId());
		} else {
			ImageLoader.clearImage(mGlide, holder.imageView);
		}

		holder.imageLayout.setVisibility(hasMedia ? View.VISIBLE : View.GONE);

		// Checkmark state is read from FeaturesHelper on each bind, so the adapter keeps no
		// selection of its own.
		if (FeaturesHelper.isStateSelected(data.getId())) {
			holder.checkBox.setImageResource(R.drawable.ic_checkmark_checked);
		} else {
			holder.checkBox.setImageResource(R.drawable.ic_checkmark_unchecked);
		}

		holder.checkBox.setClickable(true);
		// The checkmark listener is set on every bind, while the row and thumbnail listeners are
		// set once per holder in createStateViewHolder.
		holder.checkBox.setOnClickListener(v -> onViewClicked(v));
		holder.checkBox.setTag(R.id.item_type, (byte) 2);
		holder.checkBox.setTag(R.id.item_id, data.getId());
	}

	private StateViewHolder createStateViewHolder(final ViewGroup parent, final int layoutId) {
		final View view = mInflater.inflate(layoutId, parent, false);

		final StateViewHolder result = new StateViewHolder(view);

		result.itemView.setOnClickListener(v -> onViewClicked(v));
		result.imageLayout.setOnClickListener(v -> onViewClicked(v));

		return result;
	}

	private void onViewClicked(final View view) {
		// Clicks are dropped while no listener is set.
		if (mViewClickListener != null) {
			mViewClickListener.onViewClicked(view);
		}
	}

	public static class StateViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.image_layout)
		ViewGroup imageLayout;

		@BindView(R.id.image_view)
		ImageView imageView;

		@BindView(R.id.item_name)
		TextView itemName;

		@BindView(R.id.check_box)
		ImageView checkBox;

		public StateViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

	}

}
