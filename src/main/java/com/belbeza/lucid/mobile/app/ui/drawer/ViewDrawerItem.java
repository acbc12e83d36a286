/*
 * Clickable drawer row showing a name and a count text, tied to an index given at construction.
 * getView inflates the view row layout only when no recycled view is given. It rewrites both texts
 * from the current fields on every call, so setName and setCount show on the next redraw.
 */
package com.belbeza.lucid.mobile.app.ui.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbeza.lucid.mobile.R;

public class ViewDrawerItem implements DrawerItem {

	private final int mViewIndex;

	private String name;
	/**
	 * Held as a string and shown exactly as given, with no number formatting.
	 */
	private String count;

	public ViewDrawerItem(int index, String name, String count) {
		this.mViewIndex = index;

		this.name = name;
		this.count = count;
	}

	public int getViewIndex() {
		return mViewIndex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawer_list_view_row, parent, false);
		}

		TextView nameView = (TextView) convertView.findViewById(R.id.text1);
		TextView countView = (TextView) convertView.findViewById(R.id.text2);

		nameView.setText(getName());
		countView.setText(getCount());

		return convertView;

	}

	@Override
	public int getViewType() {
		return DrawerItemType.VIEW_TYPE;
	}

}
