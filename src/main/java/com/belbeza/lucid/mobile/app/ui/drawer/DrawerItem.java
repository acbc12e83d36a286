/*
 * Contract for drawer rows: each builds or refills its own view and reports the type id used for
 * view recycling.
 */
package com.belbeza.lucid.mobile.app.ui.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface DrawerItem {

	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent);

	public int getViewType();

}
