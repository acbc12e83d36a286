/*
 * Presenter contract that resolves a factsheet path into an entity for a FactsheetView.
 */
package com.belbeza.lucid.mobile.app.views.factsheet;

import com.belbeza.lucid.mobile.app.views.BasePresenter;

public interface FactsheetPresenter extends BasePresenter<FactsheetView> {

	void getEntityUsingPath(String path);

}
