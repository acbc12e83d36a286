/*
 * Answers whether a feature, state or entity has a fact sheet by loading it from the selected
 * key's database through DatabaseUtils and reading its flag.
 */
package com.belbeza.lucid.mobile.app.ui.helpers;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.utils.DatabaseUtils;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.State;

import java.sql.SQLException;

import timber.log.Timber;

/**
 * Static lookups on the key's items.
 */
public class DataHelper {

	/**
	 * True when the item has a fact sheet. Item types: 1 = feature, 2 = state, 3 = entity. An
	 * unknown type, a missing item or a database error gives false.
	 */
	public static boolean hasFactSheet(byte itemType, int id) {
		try {
			DatabaseHelper helper = DatabaseUtils.getDatabaseHelper();
			// Unknown types fall out of the switch to the false at the end.
			switch (itemType) {
				case 1:
					Feature feature = helper.getFeatureDao().getFeature(id);
					return feature != null && feature.getHasFactSheet();
				case 2:
					State state = helper.getStateDao().getState(id);
					return state != null && state.getHasFactSheet();
				case 3:
					Entity entity = helper.getEntityDao().getEntity(id);
					return entity != null && entity.getHasFactSheet();
			}
		} catch (SQLException e) {
			// The error is logged and swallowed, so callers cannot tell a failed query from an
			// item without a sheet.
			Timber.e(e, "hasFactSheet, type: %d, id: %d", itemType, id);
		}
		return false;
	}
}
