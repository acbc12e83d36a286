/*
 * Feeds a ViewPager with GalleryImages from a DataSource, with one zoomable TouchImageView per
 * page. instantiateItem inflates a page, keeps its ViewHolder in the view tag, binds the image
 * through ImageLoader and Glide, and adds the page to the container; destroyItem removes it again.
 * With more than one image, the pager gets an extra page at each end that repeats the image from
 * the opposite end. getRealPosition and getPagerPosition translate between pager indexes and data
 * indexes. Taps on an image go to the optional ViewClickListener.
 */
package com.belbeza.lucid.mobile.app.views.images.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.data.DataSource;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.TouchImageView;
import com.belbeza.lucid.mobile.app.views.images.model.GalleryImage;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;

public class ImageGalleryAdapter extends PagerAdapter implements View.OnClickListener {
    private final String LOG_TAG = ImageGalleryAdapter.class.getSimpleName();

    private final Context mContext;
    private final RequestManager mGlide;
    private final RequestOptions mOptions;

    private DataSource<GalleryImage> mDataSource;
    private ViewClickListener mViewClickListener;

    private final LayoutInflater mInflater;

    public ImageGalleryAdapter(Context context, RequestManager glide) {
        mContext = context;
        mGlide = glide;
        mInflater = LayoutInflater.from(context);

        // The default options for each image
        mOptions = new RequestOptions()
                .placeholder(R.drawable.ic_image_white_24dp);
    }

    public void setDataSource(DataSource<GalleryImage> imageDataSource) {
        mDataSource = imageDataSource;
    }

    public void setViewClickListener(ViewClickListener listener) {
        mViewClickListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pagerPosition) {
        View view = newPagerView(container);
        bindPagerView(view, pagerPosition);
        container.addView(view);

        // The page view itself is the key object, which is why isViewFromObject can compare by
        // identity.
        return view;
    }

    @Override
    public int getCount() {
        int count = getRealCount();
        // One image, or none, gets no padding pages. Three images give five pages, laid out as
        // real items 2, 0, 1, 2, 0.
        if (count > 1) {
            count = count + 2;
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the root of the page layout is a FrameLayout.
        FrameLayout view = (FrameLayout) object;

        container.removeView(view);
    }

    @Override
    public void onClick(View view) {
        if (mViewClickListener != null) {
            mViewClickListener.onViewClicked(view);
        }
    }

    private View newPagerView(ViewGroup container) {
        View view = mInflater.inflate(R.layout.image_gallery_page, container, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imageView = view.findViewById(R.id.image_view);

        // Set the view listeners
        viewHolder.imageView.setOnClickListener(this);

        view.setTag(viewHolder);

        return view;
    }

    private void bindPagerView(View view, int pagerPosition) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // The pager index is translated first, so each padding page loads the same image as the
        // item it mirrors.
        GalleryImage galleryImage = mDataSource.getDataItemAt(getRealPosition(pagerPosition));

        if (galleryImage != null) {
            loadImage(viewHolder.imageView, galleryImage.getFilename(), galleryImage.getSize());
        } else {
            // With no image at this position, the view is cleared through ImageLoader instead of
            // loaded.
            ImageLoader.clearImage(mGlide, viewHolder.imageView);
        }
    }

    public int getRealCount() {
        int count = 0;
        if (mDataSource != null) {
            count = mDataSource.getDataCount();
        }
        return count;
    }

    /**
     * With three images, pager 0 gives 2, pagers 1 to 3 give 0 to 2, and pager 4 gives 0. With
     * fewer than two images the index passes through unchanged.
     */
    public int getRealPosition(int pagerPosition) {
        int realPosition = 0;
        int realCount = getRealCount();

        if (realCount > 1) {
            realPosition = pagerPosition - 1;   // Subtract for excess page at beginning.
            if (pagerPosition < 1) {
                realPosition = realCount - 1;
            } else if (realPosition == realCount) {
                realPosition = 0;
            }
        } else {
            realPosition = pagerPosition;
        }

        return realPosition;
    }

    /**
     * Inverse of getRealPosition for real items only: real 0 maps to pager 1 and never to a
     * padding page.
     */
    public int getPagerPosition(int realPosition) {
        int pagerPosition = realPosition;
        int realCount = getRealCount();

        if (realCount > 1) {
            pagerPosition = realPosition + 1; // Increment for excess page at beginning.
        }

        return pagerPosition;
    }

    private void loadImage(final TouchImageView imageView, String path, int size) {
        // The image loads into a SimpleTarget rather than straight into the view, so the bitmap
        // can be set and the zoom reset together when it arrives.
        ImageLoader.loadImageAsBitmap(mGlide, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);
                imageView.setZoom(1f);  // Reset zoom for the newly loaded image
            }
        }, path, size, mOptions);
    }

    private static class ViewHolder {
        public TouchImageView imageView;
    }
}
