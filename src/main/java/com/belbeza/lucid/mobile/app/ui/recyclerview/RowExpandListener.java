package com.belbeza.lucid.mobile.app.ui.recyclerview;

/**
 * Row expand listener interface.
 */
public interface RowExpandListener {

	/**
	 * Called when a row in the list view is expanded.
	 *
	 * @param position  position in the list view
	 * @param expanded  if row is expanded
	 * @param object    object the row is displaying
	 */
	void onRowExpanded(int position, boolean expanded, Object object);

}
