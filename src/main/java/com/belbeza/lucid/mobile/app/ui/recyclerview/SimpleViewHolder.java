/*
 * Wraps a row view for RecyclerView and adds no fields or binding logic.
 */
package com.belbeza.lucid.mobile.app.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder for rows that bind no data, such as empty or "show more" rows.
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

	public SimpleViewHolder(View itemView) {
		super(itemView);
	}
}
