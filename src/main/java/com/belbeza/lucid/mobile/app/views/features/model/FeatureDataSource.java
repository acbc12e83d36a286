/*
 * Data source of Feature items that also maps a list item position to its data item position.
 */
package com.belbeza.lucid.mobile.app.views.features.model;

import com.belbeza.lucid.mobile.app.data.DataSource;
import com.belbeza.lucid.mobile.core.model.Feature;

public interface FeatureDataSource extends DataSource<Feature> {

    int getDataItemPosition(int itemPosition);
}
