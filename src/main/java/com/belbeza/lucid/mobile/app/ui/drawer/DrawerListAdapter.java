/*
 * List adapter that hands each row to its DrawerItem. The item builds its own view and supplies
 * its type id; getItemViewType returns that id, and isEnabled uses it to disable header, spacer
 * and divider rows.
 */
package com.belbeza.lucid.mobile.app.ui.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class DrawerListAdapter extends ArrayAdapter<DrawerItem> {

	private LayoutInflater mInflater;

	public DrawerListAdapter(Context context) {
		// Resource id 0 is passed because rows are inflated by the items, not by ArrayAdapter.
		super(context, 0);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		DrawerItem item = getItem(position);
		return item.getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrawerItem item = getItem(position);
		return item.getView(mInflater, convertView, parent);
	}

	@Override
	public boolean isEnabled(int position) {
		int itemViewType = getItemViewType(position);

		// Header, spacer and divider rows are disabled. Every other type can be clicked.
		boolean selectable = true;
		switch (itemViewType) {
			case DrawerItemType.HEADER_TYPE:
			case DrawerItemType.SPACER_TYPE:
			case DrawerItemType.DIVIDER_TYPE:
				selectable = false;
				break;
		}

		return selectable;
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed every type id the items return, since ListView keeps one recycle pool per
		// type.
		return DrawerItemType.COUNT;
	}
}
