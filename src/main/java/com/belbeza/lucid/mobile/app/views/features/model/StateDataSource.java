/*
 * Nested data source of states that also maps a group and child position to a data item position.
 */
package com.belbeza.lucid.mobile.app.views.features.model;

import com.belbeza.lucid.mobile.app.data.NestedDataSource;
import com.belbeza.lucid.mobile.core.model.State;

public interface StateDataSource extends NestedDataSource<State> {

    int getChildDataItemPosition(int groupPosition, int childPosition);
}
