/*
 * Hosts the image grid in a fragment that is also the grid's data source and selection listener.
 * newInstance puts the images into the arguments as a parcelable list, and onCreate reads them
 * back. onActivityCreated may replace them with the saved copy, and onSaveInstanceState writes
 * them back. onCreateView builds the ImageGridAdapter with a cap of columns times rows taken from
 * resources. Tapping a cell opens the image gallery with the whole list at the tapped position.
 */
package com.belbeza.lucid.mobile.app.views.images.grid;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.ui.helpers.ImageGalleryHelper;
import com.belbeza.lucid.mobile.app.views.images.ImageDataSource;
import com.belbeza.lucid.mobile.app.views.images.ImageSelectionListener;
import com.belbeza.lucid.mobile.app.views.images.model.GalleryImage;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ImageGridFragment extends Fragment implements ImageDataSource, ImageSelectionListener {
    private static final String EXTRA_IMAGES = "_images";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private ArrayList<GalleryImage> mImages;
    private ImageGridAdapter mGridAdapter;

    public static ImageGridFragment newInstance(List<GalleryImage> images) {
        Bundle args = new Bundle();
        // The images are copied into a new ArrayList because putParcelableArrayList takes that
        // type.
        args.putParcelableArrayList(EXTRA_IMAGES, new ArrayList<>(images));
        ImageGridFragment fragment = new ImageGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mImages = getArguments().getParcelableArrayList(EXTRA_IMAGES);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_grid_fragment, container, false);
        ButterKnife.bind(this, view);

        // Configure the grid with the desired number of rows and columns
        int columns = getResources().getInteger(R.integer.image_grid_number_columns);
        int rows = getResources().getInteger(R.integer.image_grid_number_rows);
        // With 3 columns and 2 rows the grid shows at most 6 cells, and the sixth carries the
        // overlay when more images exist.
        int maxImages = columns * rows;

        mGridAdapter = new ImageGridAdapter(getActivity(), Glide.with(this));
        mGridAdapter.setDataSource(this);
        mGridAdapter.setSelectionListener(this);
        mGridAdapter.setMaxImages(maxImages);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        mRecyclerView.setAdapter(mGridAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            mImages = savedInstanceState.getParcelableArrayList(EXTRA_IMAGES);
        }

        // When neither the arguments nor saved state supplied a list, an empty one keeps later
        // lookups and saving working.
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(EXTRA_IMAGES, mImages);
    }

    @Override
    public void onImageSelected(int position) {
        Timber.d("onImageSelected: %d", position);

        GalleryImage galleryImage = getDataItemAt(position);
        // getDataItemAt returns null for any out-of-range index, including the NO_POSITION value
        // the adapter may report. Such taps are logged and ignored.
        if (galleryImage == null) {
            Timber.w("unexpected position or null image: %d", position);
            return;
        }

        // The full list is passed, not just the visible cells, so the gallery can page to images
        // hidden by the grid's cap.
        ImageGalleryHelper.openImageGallery(getActivity(), mImages,
                -1, position);
    }

    @Override
    public int getDataCount() {
        int count = 0;
        if (mImages != null) {
            count = mImages.size();
        }
        return count;
    }

    @Override
    public GalleryImage getDataItemAt(int position) {
        GalleryImage item = null;
        // The bounds check makes negative or too-large positions return null instead of throwing.
        if (position >= 0 && position < getDataCount()) {
            item = mImages.get(position);
        }
        return item;
    }
}
