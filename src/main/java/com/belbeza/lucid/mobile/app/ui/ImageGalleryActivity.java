/*
 * Shows a swipeable full-screen gallery of the images passed in the launching intent, with a
 * position counter and an optional HTML caption over each page. The activity is the pager
 * adapter's data source and image-click listener, so the adapter reads images through getDataCount
 * and getDataItemAt. Pager positions differ from list indices, and the adapter's getPagerPosition
 * and getRealPosition convert between them. The nested page-change listener sends each selected
 * page, as a list index, to onPageChanged, and on settling at either end it jumps without
 * animation so swiping wraps around. Saved state keeps the list index and overlay visibility, and
 * onResume applies them.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.analytics.Analytics;
import com.belbeza.lucid.mobile.app.constants.Constants;
import com.belbeza.lucid.mobile.app.data.DataSource;
import com.belbeza.lucid.mobile.app.listener.PageChangeListener;
import com.belbeza.lucid.mobile.app.listener.ViewClickListener;
import com.belbeza.lucid.mobile.app.views.images.gallery.ImageGalleryAdapter;
import com.belbeza.lucid.mobile.app.views.images.model.GalleryImage;
import com.belbeza.lucid.mobile.core.utils.L;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.util.List;

public class ImageGalleryActivity extends AppCompatActivity
    implements Constants, DataSource<GalleryImage>, PageChangeListener, ViewClickListener
{
    private final String LOG_TAG = "ImageGalleryActivity";

    /**
     * Intent extra keys read in onCreate: MODE picks the layout (-1 when missing), IMAGES is a
     * parcelable list, and INDEX is the starting list index (0 when missing); INDEX is also reused
     * as the saved-state key.
     */
    public static final String MODE = "_gallery_mode";
    public static final String IMAGES = "_gallery_images";
    public static final String INDEX = "_gallery_index";

    /**
     * Used only as a saved-state key, never as an intent extra.
     */
    private static final String HIDE_OVERLAYS = "_hide_overlays";

    /**
     * Stays null when the intent has no IMAGES extra, which is why both data-source methods check
     * for null.
     */
    private List<GalleryImage> mImages;
    private ViewPager mViewPager;
    private ImageGalleryAdapter mPagerAdapter;
    /**
     * A list index, not a pager position; it comes from the intent and is replaced by a saved
     * index in onRestoreInstanceState, which runs before onResume.
     */
    private int mIndex;
    private int mMode;
    /**
     * Flags passed to the two-argument Html.fromHtml; they are used only on the newer API levels
     * in onPageChanged.
     */
    private int mCaptionMode;
    /**
     * True while the navigation and caption overlays are faded out; tapping the image flips it,
     * and it survives recreation.
     */
    private boolean mHideOverlays;

    private TextView mPositionView;
    private TextView mCaptionView;

    private View mNavigationLayout;
    private View mCaptionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mMode = getIntent().getIntExtra(MODE, -1);

        // Mode 1 uses the light gallery layout
        if (mMode == 1)
        {
            setContentView(R.layout.image_gallery_light);
        }
        else
        {
            setContentView(R.layout.image_gallery);
        }

        mCaptionMode = Html.FROM_HTML_MODE_COMPACT;

        mImages = getIntent().getParcelableArrayListExtra(IMAGES);
        mIndex = getIntent().getIntExtra(INDEX, 0);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPositionView = (TextView) findViewById(R.id.position);
        mCaptionView = (TextView) findViewById(R.id.caption);
        mNavigationLayout = findViewById(R.id.navigation_layout);
        mCaptionLayout = findViewById(R.id.caption_layout);

        // The data source and click listener are attached before setAdapter, so the adapter can
        // read images when the pager first asks for pages.
        mPagerAdapter = new ImageGalleryAdapter(this, Glide.with(this));
        mPagerAdapter.setDataSource(this);
        mPagerAdapter.setViewClickListener(this);

        mViewPager.setAdapter(mPagerAdapter);
        // Keeps three pages on each side of the current one alive, so nearby images stay loaded
        // while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ImagePageChangeListener());

        // Close button
        ViewGroup closeButton = (ViewGroup) findViewById(R.id.close_container);

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                L.d(LOG_TAG, "closeButton.onClick...");
                finish();
            }
        });

        // The caption is hidden by default, and only made visible when
        // the view pager changes to a page containing an image with caption.
        mCaptionView.setVisibility(View.GONE);

        // May be overwritten by onRestoreInstanceState before onResume applies it.
        mHideOverlays = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        int position = mViewPager.getCurrentItem();
        // Saves the list index, not the raw pager position, because onResume converts mIndex back
        // with getPagerPosition.
        outState.putInt(INDEX, mPagerAdapter.getRealPosition(position));
        outState.putBoolean(HIDE_OVERLAYS, mHideOverlays);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // -1 marks a missing saved index, in which case the index from the intent is kept.
        int index = savedInstanceState.getInt(INDEX, -1);
        if (index != -1)
        {
            mIndex = index;
        }

        mHideOverlays = savedInstanceState.getBoolean(HIDE_OVERLAYS, false);
    }

    @Override
    protected void onResume()
    {
        L.d(LOG_TAG, "onResume...");
        super.onResume();

        // Out-of-range indices are skipped; with no images getDataCount is 0, so nothing is
        // selected here.
        if (mIndex >= 0 && mIndex < getDataCount())
        {
            int pagerPos = mPagerAdapter.getPagerPosition(mIndex);
            mViewPager.setCurrentItem(pagerPos);
        }

        // For an index of 0 or below, the pager goes to the first image (not the wrap page at 0)
        // and the counter and caption are filled in directly. onPageChanged ignores a repeat of
        // the last position, so calling it again for page 0 does nothing.
        if (mIndex <= 0)
        {
            mViewPager.setCurrentItem(mPagerAdapter.getPagerPosition(0));
            onPageChanged(0);
        }

        // Applies the saved overlay state through the same 300 ms fade that a tap uses.
        hideOverlays(mHideOverlays);
    }

    @Override
    public int getDataCount()
    {
        if (mImages != null)
        {
            return mImages.size();
        }
        return 0;
    }

    @Override
    public GalleryImage getDataItemAt(int index)
    {
        if (mImages != null)
        {
            return mImages.get(index);
        }
        return null;
    }

    /**
     * Starts at -1 so the first call always fills in the counter and caption.
     */
    private int mLastPosition = -1;

    @Override
    public void onPageChanged(int position)
    {
        // Skips a repeat of the last list index, so that the calls from onResume and
        // onPageSelected, and the jump made on wrapping, don't refresh the views or log the view
        // event twice.
        if (position == mLastPosition)
        {
            return;
        }

        mLastPosition = position;

        int count = getDataCount();
        // The counter is one-based: list index 2 of 5 images shows "3/5".
        mPositionView.setText(String.format("%s/%s", position + 1, count));

        String caption = null;

        if (count > 0)
        {
            // Assumes position is a valid list index whenever the list is non-empty.
            caption = getDataItemAt(position).getCaption();
        }

        if (StringUtils.isNotEmpty(caption))
        {
            L.d(LOG_TAG, "caption: " + caption);

            // The two-argument fromHtml with mCaptionMode is used only above API level N; lower
            // levels use the one-argument form.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
            {
                mCaptionView.setText(Html.fromHtml(caption, mCaptionMode));
            }
            else
            {
                mCaptionView.setText(Html.fromHtml(caption));
            }

            mCaptionView.setVisibility(View.VISIBLE);
        }
        else
        {
            mCaptionView.setVisibility(View.GONE);
        }

        // Logs a view_image event with the image's filename as content_path, and only when
        // analytics is on and the list isn't empty.
        if (Analytics.enabled() && count > 0)
        {
            Bundle params = new Bundle();
            params.putString("content_path", getDataItemAt(position).getFilename());

            LucidPlayer.getInstance().getAnalytics().logEvent("view_image", params);
        }
    }

    @Override
    public void onViewClicked(View view)
    {
        // Only taps on the image view toggle the overlays; other clicks are ignored.
        if (view.getId() == R.id.image_view)
        {
            hideOverlays(!mHideOverlays);
        }
    }

    /**
     * Fades the navigation and caption overlays out or in.
     *
     * @param hide true to hide the overlays, false to show them
     */
    private void hideOverlays(boolean hide)
    {
        L.d(LOG_TAG, "hideOverlays: " + hide);

        mHideOverlays = hide;

        if (hide)
        {
            // The fade changes only alpha, so the overlays keep their space in the layout.
            mNavigationLayout.animate().alpha(0f).setDuration(300);
            mCaptionLayout.animate().alpha(0f).setDuration(300);
        }
        else
        {
            mNavigationLayout.animate().alpha(1f).setDuration(300);
            mCaptionLayout.animate().alpha(1f).setDuration(300);
        }
    }

    /**
     * Reports page changes and wraps the pager around at its ends.
     */
    private class ImagePageChangeListener extends ViewPager.SimpleOnPageChangeListener
    {

        /**
         * mCurrentPos is the last selected pager position, not a list index; mScrollState holds
         * the state from before the current change.
         */
        private int mCurrentPos;
        private int mScrollState;

        @Override
        public void onPageSelected(int position)
        {
            mCurrentPos = position;
            onPageChanged(mPagerAdapter.getRealPosition(position));
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            handleScrollStateChanged(state);
            // Stored after handleScrollStateChanged runs, so the settling check sees the previous
            // state: a wrap jump happens only on a change from SETTLING to IDLE.
            this.mScrollState = state;
        }

        private void handleScrollStateChanged(int state)
        {
            switch (state)
            {
                case ViewPager.SCROLL_STATE_IDLE:
                    setNextItemIfNeeded();
                    break;
            }
        }

        /**
         * After settling on the first or last pager position, jumps to
         * the matching real page without animation.
         */
        private void setNextItemIfNeeded()
        {
            if (!isScrollStateSettling())
            {
                return;
            }

            // Example: if getCount returns 7, lastPos is 6; settling on 0 jumps to 5, and settling
            // on 6 jumps to 1. The jump selects a new page, so onPageSelected runs again and
            // updates mCurrentPos.
            int count = mPagerAdapter.getCount();
            int lastPos = count - 1;

            if (mCurrentPos == 0)
            {
                mViewPager.setCurrentItem(lastPos - 1, false);

            }
            else if (mCurrentPos == lastPos)
            {
                mViewPager.setCurrentItem(1, false);
            }
        }

        private boolean isScrollStateSettling()
        {
            return ViewPager.SCROLL_STATE_SETTLING == mScrollState;
        }
    }
}
