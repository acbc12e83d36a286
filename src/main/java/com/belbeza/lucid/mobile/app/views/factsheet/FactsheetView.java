/*
 * View callback that receives the entity id resolved from a factsheet path.
 */
package com.belbeza.lucid.mobile.app.views.factsheet;

import com.belbeza.lucid.mobile.app.views.BaseView;

public interface FactsheetView extends BaseView {

	void onGetEntity(int entityId);

}
