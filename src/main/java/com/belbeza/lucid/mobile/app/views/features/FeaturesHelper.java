/*
 * Static lookups for feature and state display data, reading structure from the app database and
 * selection and input state from the player key, both obtained from the LucidPlayer singleton.
 * SQLExceptions are swallowed, and callers get -1 or an empty string instead of an exception.
 */
package com.belbeza.lucid.mobile.app.views.features;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.PlayerKey;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

import java.sql.SQLException;

public class FeaturesHelper {

	public static String getFeatureDisplayName(Feature feature) {
		String displayName;

		// Use the list name if set
		if (feature.hasListName()) {
			displayName = feature.getListName();

		} else

			// If the feature is sub-feature use complete path for name
			if (feature.getGroupId() > 0) {
				// Prepends ancestor names: a feature Leaf in group Mid under top-level Top yields
				// "Top > Mid > Leaf". The walk stops at a group id of -1 or at the first ancestor
				// with a list name, which replaces that ancestor's name and ends the path.
				StringBuilder sb = new StringBuilder();
				sb.append(feature.getName());

				try {
					while (feature.getGroupId() != -1) {
						feature = getHelper().getFeatureDao().getFeature(feature.getGroupId());

						if (feature.hasListName()) {
							sb.insert(0, feature.getListName().concat(" > "));
							break;
						} else {
							sb.insert(0, feature.getName().concat(" > "));
						}

					}

				} catch (SQLException e) {/* not expected */}

				// If a lookup throws partway, the partially built path is still returned.
				displayName = sb.toString();
			} else {
				displayName = feature.getName();
			}

		return displayName;
	}

	public static int getFeatureGroupId(int featureId) {
		try {
			return getHelper().getFeatureDao().getGroupId(featureId);
		} catch (SQLException e) {/* not expected */}
		// Returns -1 on a query failure, the same value the name walk treats as having no parent
		// group.
		return -1;
	}

	public static NumericInputHolder getFeatureInput(int featureId) {
		return getPlayerKey().getFeatureInput(featureId);
	}

	public static int getStateFeatureId(int stateId) {
		try {
			return getHelper().getStateDao().getFeatureId(stateId);
		} catch (SQLException e) {/* not expected */}
		return -1;
	}

	public static String getStateThumbnailPath(int stateId) {
		// Stays empty when the state has no thumbnail or the query fails.
		String thumbnailPath = "";

		try {
			State state = getHelper().getStateDao().getState(stateId);

			if (state.getHasThumbnail()) {
				thumbnailPath = state.getThumbnailPath();
			}

		} catch (SQLException e) {
		}

		return thumbnailPath;
	}

	public static boolean isFeatureAvailable(int featureId) {
		return getPlayerKey().isFeatureAvailable(featureId);
	}

	public static boolean isFeatureSelected(int featureId) {
		return getPlayerKey().isFeatureSelected(featureId);
	}

	public static String getFeatureInputText(Feature feature) {
		// No input gives an empty string; otherwise units follow after a space, so input text 5
		// with units mm becomes "5 mm".
		NumericInputHolder featureInput = getPlayerKey().getFeatureInput(feature.getId());
		String text = "";

		if (featureInput != null) {
			text = featureInput.toString();

			// append the feature's units
			if (StringUtils.isNotEmpty(feature.getUnits())) {
				text = text.concat(" ").concat(feature.getUnits());
			}

		}

		return text;
	}

	public static boolean isStateSelected(int stateId) {
		return getPlayerKey().isStateSelected(stateId);
	}

	private static DatabaseHelper getHelper() {
		return LucidPlayer.getInstance().getDatabaseHelper();
	}

	private static PlayerKey getPlayerKey() {
		return LucidPlayer.getInstance().getPlayerKey();
	}

}
