/*
 * Pager page that shows one gallery image. newInstance stores the image in the argument bundle,
 * and onCreate reads it back. onCreateView inflates the page layout. onActivityCreated runs after
 * the view exists; it creates the Glide request manager and loads the image into the ImageView by
 * filename and size, or clears the ImageView when no image was passed.
 */
package com.belbeza.lucid.mobile.app.ui.images;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.views.images.model.GalleryImage;
import com.belbeza.lucid.mobile.app.views.images.utils.ImageLoader;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 */
public class ImageFragment extends Fragment {

	/**
	 * Argument key for the parcelled image; newInstance and onCreate must use the same key.
	 */
	private static final String EXTRAS_IMAGE = "_image";

	private RequestManager mGlide;
	private RequestOptions mOptions;

	private GalleryImage mImage;

	public ImageFragment() {
		// Required empty public constructor
	}

	public static ImageFragment newInstance(GalleryImage image) {
		Bundle extras = new Bundle();
		extras.putParcelable(EXTRAS_IMAGE, image);

		ImageFragment fragment = new ImageFragment();
		// Arguments survive re-creation of the fragment, unlike constructor fields, which is why
		// the empty constructor is enough.
		fragment.setArguments(extras);

		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mImage = (GalleryImage) getArguments().getParcelable(EXTRAS_IMAGE);
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.image_pager_image_fragment, container, false);
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mGlide = Glide.with(this);
		mOptions = new RequestOptions();

		ImageView imageView = (ImageView) getView().findViewById(R.id.image_view);

		if (mImage != null) {
			Timber.d("loading image: %s", mImage);
			ImageLoader.loadImage(mGlide, imageView, mImage.getFilename(), mImage.getSize(), mOptions);

		} else {
			ImageLoader.clearImage(mGlide, imageView);
		}
	}

}
