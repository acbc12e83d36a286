/*
 * Shows every image of one item in a swipeable ViewPager with a "position of count" label, and
 * opens the full image gallery when a page is tapped. The item type and id travel through the
 * argument Bundle from newInstance to onCreate. onActivityCreated then loads the images from the
 * database and plugs this fragment into the adapter as both data source and page click listener.
 * The views must already be bound in onCreateView by then. onResume refreshes the label through
 * the same page listener the pager calls on each swipe.
 */
package com.belbeza.lucid.mobile.app.views.images.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.constants.Extras;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.listener.PageClickListener;
import com.belbeza.lucid.mobile.app.ui.helpers.ImageGalleryHelper;
import com.belbeza.lucid.mobile.app.views.images.GalleryUtils;
import com.belbeza.lucid.mobile.app.views.images.ImageDataSource;
import com.belbeza.lucid.mobile.app.views.images.ImageSelectionListener;
import com.belbeza.lucid.mobile.app.views.images.model.GalleryImage;
import com.belbeza.lucid.mobile.core.model.EntityImage;
import com.belbeza.lucid.mobile.core.model.FeatureImage;
import com.belbeza.lucid.mobile.core.model.StateImage;
import com.belbeza.lucid.mobile.core.utils.L;

import java.sql.SQLException;
import java.util.ArrayList;

public class ImagePagerFragment extends Fragment implements
        ImageDataSource, ImageSelectionListener, PageClickListener {

    private static final String LOG_TAG = "ImagePagerFragment";

    @BindView(R.id.pager)
    ViewPager mViewPager;

    @BindView(R.id.pagerPosition)
    TextView mTextView;

    // Items for which images should be shown
    private byte mItemType;
    /**
     * Together with mItemType, selects whose images are loaded; both stay 0 when no arguments were
     * set.
     */
    private int mItemId;

    /**
     * Assigned only in onActivityCreated from getImages, which never returns null; read by the
     * adapter callbacks and by the position label.
     */
    private ArrayList<GalleryImage> mImages;

    private ImagePageListener mPageListener;

    private ImagePagerAdapter mPagerAdapter;

    public ImagePagerFragment() {
        // Required empty public constructor
    }

    /**
     * Stores type and id as arguments so they are restored when the framework recreates the
     * fragment through the empty constructor.
     */
    public static ImagePagerFragment newInstance(byte itemType, int itemId) {
        Bundle arguments = new Bundle();

        arguments.putByte(Extras.EXTRAS_ITEM_TYPE, itemType);
        arguments.putInt(Extras.EXTRAS_ITEM_ID, itemId);

        ImagePagerFragment fragment = new ImagePagerFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments the type stays 0, which matches no branch in getImages, so the pager
        // shows no pages.
        if (getArguments() != null) {
            mItemType = getArguments().getByte(Extras.EXTRAS_ITEM_TYPE);
            mItemId = getArguments().getInt(Extras.EXTRAS_ITEM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View itemView = layoutInflater.inflate(R.layout.image_pager_fragment, viewGroup, false);
        ButterKnife.bind(this, itemView);

        return itemView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /* Get the full list of images */
        mImages = getImages(mItemType, mItemId);

        mPagerAdapter = new ImagePagerAdapter(getActivity(), Glide.with(this));
        mPagerAdapter.setDataSource(this);
        mPagerAdapter.setPageClickListener(this);

        mPageListener = new ImagePageListener();

        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one page on each side of the current one attached, so a swipe shows an already
        // loaded image.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(mPageListener);
    }

    @Override
    public void onResume() {
        // A ViewPager does not report its starting page to page listeners, so the label is set by
        // hand for the current item, e.g. "1 of 5" when the pager is first shown.
        super.onResume();

        /* Update the pager position */
        mPageListener.onPageSelected(mViewPager.getCurrentItem());
    }

    /*
     * Image Data Source Methods
     */

    @Override
    public int getDataCount() {
        if (mImages != null)
            return mImages.size();

        return 0;
    }

    @Override
    public GalleryImage getDataItemAt(int index) {
        // An index at or past the end gives null, which makes the adapter clear the image view
        // instead of loading one.
        if (mImages != null && index < mImages.size())
            return mImages.get(index);

        return null;
    }

    @Override
    public void onPageClicked(int position, View view) {

        L.d(LOG_TAG, "onPageClicked: " + position);

        onImageSelected(position);
    }

    @Override
    public void onImageSelected(int pos) {
        // Hands the whole list to the gallery, with the tapped page as the starting position.
        ImageGalleryHelper.openImageGallery(getActivity(), mImages, -1, pos);
    }

    /**
     * Get all images for the given item type / id.
     *
     * @param itemType the item type (1 feature, 2 state, 3 entity)
     * @param itemId the item id
     * @return all images for the given item type / id.
     */
    private ArrayList<GalleryImage> getImages(byte itemType, int itemId) {

        // Starts empty so the caller always gets a list. Types 1, 2 and 3 read feature, state and
        // entity images. Any other type returns the list empty. If a query throws, any images
        // already converted stay in the result.
        ArrayList<GalleryImage> images = new ArrayList<>();

        try {

            if (3 == itemType) {

                for (EntityImage image : getHelper().getEntityImageDao().getImagesForEntity(itemId)) {
                    images.add(GalleryUtils.convertImage(image));
                }

            } else if (1 == itemType) {

                for (FeatureImage image : getHelper().getFeatureImageDao().getImagesForFeature(itemId)) {
                    images.add(GalleryUtils.convertImage(image));
                }

            } else if (2 == itemType) {

                for (StateImage image : getHelper().getStateImageDao().getImagesForState(itemId)) {
                    images.add(GalleryUtils.convertImage(image));
                }
            }

        } catch (SQLException ex) {
            // No data
        }

        return images;
    }

    /**
     * Set the pager position.
     *
     * @param position the current pager position
     */
    private void setPagerPosition(int position) {

        // Pager positions are zero-based, so position 0 with 5 images passes 1 and 5 to the format
        // string.
        String pagerPosition = String.format(getResources().getString(R.string.pager_position), position + 1, mImages.size());

        mTextView.setText(pagerPosition);
    }

    private static DatabaseHelper getHelper() {
        return LucidPlayer.getInstance().getDatabaseHelper();
    }

    /**
     * Non-static, so it can reach setPagerPosition and the fragment's views.
     */
    public class ImagePageListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            setPagerPosition(position);
        }
    }
}
