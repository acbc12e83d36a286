/*
 * Shows Images from an ImageDataSource as a RecyclerView grid of thumbnails, optionally capped at
 * mMaxImages cells. When the cap hides images, the last visible cell gets an overlay showing how
 * many are hidden. Tapping that overlay lifts the cap and tells the RecyclerView about the newly
 * shown items. The adapter is also a DataSource, forwarding count and item lookups to the wrapped
 * source and returning 0 and null while none is set. Cell taps report the adapter position to the
 * ImageSelectionListener.
 */
package com.belbeza.lucid.mobile.app.views.images.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.lucid.mobile.LucidPlayerConfig;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.data.DataSource;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.app.views.images.ImageDataSource;
import com.belbeza.lucid.mobile.app.views.images.ImageSelectionListener;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;
import com.belbeza.lucid.mobile.core.model.Image;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridViewHolder> implements DataSource<Image> {
    private final Context mContext;
    private final RequestManager mGlide;
    private RequestOptions mOptions;

    private final LayoutInflater mInflater;

    private ImageDataSource mDataSource;
    private ImageSelectionListener mSelectionListener;

    /**
     * Any value of zero or below means no cap; only a positive value limits the grid.
     */
    private int mMaxImages = -1;
    /**
     * When true, filenames are passed through MediaUtils.getImagePath before loading.
     */
    private boolean mResolvePaths = false;

    public ImageGridAdapter(Context context, RequestManager glide) {
        mContext = context;
        mGlide = glide;
        mInflater = LayoutInflater.from(mContext);

        Drawable placeholderDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_image_white_24dp);
        DrawableCompat.setTint(placeholderDrawable, ContextCompat.getColor(mContext, R.color.grey_400));

        Drawable errorDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_broken_image_white_24dp);
        DrawableCompat.setTint(errorDrawable, ContextCompat.getColor(mContext, R.color.grey_400));

        mOptions = new RequestOptions()
                .placeholder(placeholderDrawable)
                .error(errorDrawable);
        // The aspect-fit config shows whole images inside each cell; otherwise images are cropped
        // to fill the cell.
        if (LucidPlayerConfig.imageGridAspectFit()) {
            mOptions = mOptions.fitCenter();
        } else {
            mOptions = mOptions.centerCrop();
        }
    }

    public void setDataSource(@NonNull ImageDataSource dataSource) {
        mDataSource = dataSource;
    }

    public void setSelectionListener(ImageSelectionListener listener) {
        mSelectionListener = listener;
    }

    public void setMaxImages(int maxImages) {
        mMaxImages = maxImages;
    }

    public void setResolvePaths(boolean resolve) {
        mResolvePaths = resolve;
    }

    @Override
    public int getItemCount() {
        int dataCount = getDataCount();
        // With 10 images and a cap of 6 this returns 6; with 4 images it returns 4.
        if (mMaxImages > 0 && dataCount > mMaxImages) {
            return mMaxImages;
        } else {
            return dataCount;
        }
    }

    @Override
    public int getDataCount() {
        int count = 0;
        if (mDataSource != null) {
            count = mDataSource.getDataCount();
        }
        return count;
    }

    @Override
    public Image getDataItemAt(int index) {
        Image item = null;
        if (mDataSource != null) {
            item = mDataSource.getDataItemAt(index);
        }
        return item;
    }

    private boolean hasMoreImages() {
        // Becomes false once the cap is lifted, so further taps on an overlay do nothing.
        return mMaxImages > 0 && mMaxImages < getDataCount();
    }

    @Override
    public ImageGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.image_grid_image_view, parent, false);

        ImageGridViewHolder viewHolder = new ImageGridViewHolder(view);
        viewHolder.imageLayout.setOnClickListener((v) -> {
            if (mSelectionListener != null) {
                // The position is read at tap time rather than captured at bind, so it reflects
                // later inserts. It can be RecyclerView.NO_POSITION for a holder that is being
                // removed.
                mSelectionListener.onImageSelected(viewHolder.getAdapterPosition());
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ImageGridViewHolder viewHolder, int position) {
        Image image = getDataItemAt(position);

        if (image != null) {
            String path = image.getFilename();
            if (mResolvePaths) {
                path = MediaUtils.getImagePath(path);
            }
            ImageLoader.loadImage(mGlide, viewHolder.imageView, path, image.getSize(), mOptions);
        } else {
            ImageLoader.clearImage(mGlide, viewHolder.imageView);
        }

        // Update view if we are at the end of the maximum limit
        int excessCount = getDataCount() - getItemCount();
        // With 10 images and a cap of 6, the cell at position 5 is the last one and excessCount is
        // 4, so that cell shows the overlay with a count of 4.
        boolean isLastPosition = (position + 1) == getItemCount();
        if (isLastPosition && excessCount > 0) {
            bindMoreImagesView(viewHolder, excessCount);
        } else {
            // Holders are recycled, so any overlay left by an earlier binding at the last slot has
            // to be hidden here.
            removeMoreImagesView(viewHolder);
        }
    }

    private void bindMoreImagesView(ImageGridViewHolder viewHolder, int imageCount) {
        View moreImagesLayout = viewHolder.imageLayout.findViewById(R.id.overlay);
        // The overlay is inflated and attached once per holder. Later binds find it again by its
        // id and only update the text and visibility.
        if (moreImagesLayout == null) {
            moreImagesLayout = mInflater.inflate(R.layout.image_grid_image_overlay, viewHolder.imageLayout, false);

            View overlayView = moreImagesLayout.findViewById(R.id.overlay);
            if (overlayView != null) {
                overlayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (hasMoreImages()) {
                            int currentLimit = mMaxImages;
                            // The old cap is kept so the former last cell is rebound without its
                            // overlay. The hidden items, which run from index 6 to the end with a
                            // cap of 6, are then announced as inserted.
                            setMaxImages(-1);
                            notifyItemChanged(currentLimit - 1); // Notify previous last item
                            notifyItemRangeInserted(currentLimit, getDataCount() - currentLimit);
                        }
                    }
                });
            }

            viewHolder.imageLayout.addView(moreImagesLayout);
        }

        TextView textView = moreImagesLayout.findViewById(R.id.text_view);
        textView.setText(mContext.getString(R.string.image_overlay_count, imageCount));

        moreImagesLayout.setVisibility(View.VISIBLE);
    }

    private void removeMoreImagesView(ImageGridViewHolder viewHolder) {
        View moreImagesView = viewHolder.imageLayout.findViewById(R.id.overlay);
        if (moreImagesView != null) {
            moreImagesView.setVisibility(View.GONE);
        }
    }
}
