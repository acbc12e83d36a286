/*
 * Launches the image gallery screen for a feature, state or entity. The item-type overload loads
 * that item's images through the database helper's DAOs and picks the gallery mode from an integer
 * resource for each type. It converts the images to GalleryImage parcelables and passes them to
 * the list overload, which packs them, the mode and the start index into the activity intent. A
 * database error yields an empty list. An empty list or an unknown type opens nothing and only
 * logs a warning.
 */
package com.belbeza.lucid.mobile.app.ui.helpers;

import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.ui.ImageGalleryActivity;
import com.belbeza.lucid.mobile.app.views.images.GalleryUtils;
import com.belbeza.lucid.mobile.app.views.images.model.GalleryImage;
import com.belbeza.lucid.mobile.core.model.EntityImage;
import com.belbeza.lucid.mobile.core.model.FeatureImage;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.StateImage;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class ImageGalleryHelper {

	public static void openImageGallery(Context context, byte type, int id) {
		// Starts the gallery at the first image.
		openImageGallery(context, type, id, 0);
	}

	public static void openImageGallery(Context context, byte type, int id, int position) {
		List<Image> images = new ArrayList<>();

		// Stays -1 only for an unknown type, and such a call returns early because images stays
		// empty.
		int mode = -1;
		// item types: 1 = feature, 2 = state, 3 = entity
		switch (type) {
			case 1:
				images.addAll(getFeatureImages(id));
				mode = getInteger(context, R.integer.feature_image_gallery_mode);
				break;

			case 2:
				images.addAll(getStateImages(id));
				mode = getInteger(context, R.integer.state_image_gallery_mode);
				break;

			case 3:
				images.addAll(getEntityImages(id));
				mode = getInteger(context, R.integer.entity_image_gallery_mode);
				break;
		}

		if (CollectionUtils.isEmpty(images)) {
			Timber.w("no images found for item %d:%d", type, id);
			return;
		}

		ArrayList<GalleryImage> galleryImages = GalleryUtils.convertImages(images);

		openImageGallery(context, galleryImages, mode, position);
	}

	public static void openImageGallery(Context context, ArrayList<GalleryImage> images, int mode, int position) {
		Intent intent = new Intent(context, ImageGalleryActivity.class);
		// The images travel as a parcelable list extra, alongside the mode and start index under
		// the activity's keys.
		intent.putParcelableArrayListExtra(ImageGalleryActivity.IMAGES, images);
		intent.putExtra(ImageGalleryActivity.MODE, mode);
		intent.putExtra(ImageGalleryActivity.INDEX, position);

		context.startActivity(intent);
	}

	private static List<EntityImage> getEntityImages(int entityId) {
		try {
			return getHelper().getEntityImageDao().getImagesForEntity(entityId);
		} catch (SQLException e) {
			return Collections.emptyList();
		}
	}

	private static List<FeatureImage> getFeatureImages(int featureId) {
		try {
			return getHelper().getFeatureImageDao().getImagesForFeature(featureId);
		} catch (SQLException e) {
			return Collections.emptyList();
		}
	}

	private static List<StateImage> getStateImages(int stateId) {
		try {
			return getHelper().getStateImageDao().getImagesForState(stateId);
		} catch (SQLException e) {
			return Collections.emptyList();
		}
	}

	private static DatabaseHelper getHelper() {
		// App-wide database helper taken from the LucidPlayer singleton.
		return LucidPlayer.getInstance().getDatabaseHelper();
	}

	private static int getInteger(Context context, int resourceId) {
		return context.getResources().getInteger(resourceId);
	}

}
