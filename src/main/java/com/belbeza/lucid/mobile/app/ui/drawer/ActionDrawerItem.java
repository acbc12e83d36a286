/*
 * Drawer row with an icon and a label. getView inflates the action row layout only when no
 * recycled view is given. It then sets the icon from mIconId and the label from the optional text
 * override, falling back to the mTextId string resource.
 */
package com.belbeza.lucid.mobile.app.ui.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.core.utils.StringUtils;

public class ActionDrawerItem implements DrawerItem {

	private final String mName;

	private final int mIconId;
	private final int mTextId;

	/**
	 * Optional label set after construction; when it is null or empty the row shows the mTextId
	 * resource instead.
	 */
	private String text;

	public ActionDrawerItem(String name, int iconId, int textId) {
		mName = name;
		mIconId = iconId;
		mTextId = textId;
	}

	public String getName() {
		return mName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawer_list_action_row, parent, false);
		}

		ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
		TextView textView = (TextView) convertView.findViewById(R.id.text1);

		iconView.setImageResource(mIconId);

		if (StringUtils.isNotEmpty(text)) {
			textView.setText(text);
		} else {
			textView.setText(mTextId);
		}

		return convertView;

	}

	@Override
	public int getViewType() {
		// The adapter recycles this view only into other action rows.
		return DrawerItemType.ACTION_TYPE;
	}

}
