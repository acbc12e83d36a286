/*
 * Callback for a drawer row click, with the list, the row view, the position and the row id.
 */
package com.belbeza.lucid.mobile.app.ui.drawer;

import android.view.View;
import android.widget.ListView;

public interface DrawerListListener {

	public void onDrawerItemClick(ListView parent, View view, int position, long id);

}
