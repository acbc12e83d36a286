/*
 * Section-title row in the drawer, which the adapter disables. getView inflates the header layout
 * only when no recycled view is given. It rewrites the title from the current name on every call,
 * so setName shows on the next redraw.
 */
package com.belbeza.lucid.mobile.app.ui.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbeza.lucid.mobile.R;

public class HeaderDrawerItem implements DrawerItem {

	/**
	 * Mutable so a header can be retitled in place.
	 */
	private String mName;

	public HeaderDrawerItem(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawer_list_header_row, parent, false);
		}

		TextView titleView = (TextView) convertView.findViewById(R.id.text1);
		titleView.setText(getName());
		return convertView;

	}

	@Override
	public int getViewType() {
		return DrawerItemType.HEADER_TYPE;
	}

}
