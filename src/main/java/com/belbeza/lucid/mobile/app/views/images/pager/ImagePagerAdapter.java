package com.belbeza.lucid.mobile.app.views.images.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.data.DataSource;
import com.belbeza.lucid.mobile.app.listener.PageClickListener;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;
import com.belbeza.lucid.mobile.core.model.Image;

/**
 * An adapter which displays images using a "View pager" adapter design
 * pattern, allowing users to use a horizontal swipe gesture to view
 * each image.
 *
 */
public class ImagePagerAdapter extends PagerAdapter {

    private static final String LOG_TAG = "ImagePagerAdapter";

    private final Context mContext;

    private final LayoutInflater mInflater;

    private final RequestManager mGlide;

    private final RequestOptions mOptions;

    private DataSource<Image> mDataSource;

    private PageClickListener mPageClickListener;

    /**
     * An image adapter will display images in a ViewPager.
     *
     * @param context
     * @param glide the Glide request manager
     */
    public ImagePagerAdapter(Context context, RequestManager glide) {
        mContext = context;

        mGlide = glide;
        mInflater = LayoutInflater.from(context);

        /*
         * Scale the images to fill the view, cropping the excess.
         */
        mOptions = new RequestOptions().centerCrop();
    }

    /**
     * Set the DataSource from which images are loaded.
     *
     * @param dataSource the given image datasource
     */
    public void setDataSource(DataSource<Image> dataSource) {
        mDataSource = dataSource;
    }

    public void setPageClickListener(PageClickListener pageClickListener) {
        mPageClickListener = pageClickListener;
    }

    /*
     * Pager Adapter Methods
     */

    @Override
    public int getCount() {
        // With no data source set, the pager shows no pages.
        if (mDataSource != null) {
            return mDataSource.getDataCount();
        }

        return 0;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        // The page view is also the key object for this page, which is what isViewFromObject
        // compares against.
        View itemView = newPagerView(container);

        bindPagerView(itemView, position);

        // The view was inflated without attaching it, so it has to be added to the container here.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the root view returned by instantiateItem, so the cast requires the layout's
        // root to be a ViewGroup.
        container.removeView((ViewGroup) object);
    }

    /**
     * Create a new view in which an image is displayed.
     * <p>
     * The holder pattern is used here.
     *
     * @param container the container onto which the new item should be attached
     * @return the newly inflated view with the holder attached
     */
    private View newPagerView(ViewGroup container) {

        // The view is inflated against the container so it gets the right layout params, but is
        // not attached; instantiateItem adds it.
        View itemView = mInflater.inflate(R.layout.image_pager_image_fragment, container, false);
        itemView.setTag(new ViewHolder(itemView));

        return itemView;
    }

    /**
     * Bind the item to the given item view.
     *
     * @param itemView the item view
     * @param position the position in the list for that item
     */
    private void bindPagerView(View itemView, final int position) {

        // The tag is set only in newPagerView, so every view bound here must come from that
        // method.
        ViewHolder holder = (ViewHolder) itemView.getTag();

        /* Handle image clicks */
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so a listener set after binding still
                // gets clicks; with none set, clicks are ignored.
                if (mPageClickListener != null)
                    mPageClickListener.onPageClicked(position, view);
            }
        });

        // The data source is not null-checked here because getCount returns 0 without one, so no
        // page gets created.
        Image image = mDataSource.getDataItemAt(position);
        if (image != null) {
            ImageLoader.loadImage(mGlide, holder.imageView, image.getFilename(), image.getSize(), mOptions);
        } else {
            // With no item, the view is cleared so that no image from an earlier load stays
            // visible.
            ImageLoader.clearImage(mGlide, holder.imageView);
        }
    }

    /**
     * Holds the image view information for the current page.
     */
    private static class ViewHolder {

        ImageView imageView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image_view);
        }
    }
}
