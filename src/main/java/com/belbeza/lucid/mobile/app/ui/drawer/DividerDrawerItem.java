/*
 * Separator row in the drawer list that cannot be clicked: getView inflates the divider layout
 * once and returns recycled views unchanged, since the row holds no data.
 */
package com.belbeza.lucid.mobile.app.ui.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbeza.lucid.mobile.R;

public class DividerDrawerItem implements DrawerItem {

	@Override
	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawer_list_divider_row, parent, false);
		}

		return convertView;

	}

	@Override
	public int getViewType() {
		return DrawerItemType.DIVIDER_TYPE;
	}

}
