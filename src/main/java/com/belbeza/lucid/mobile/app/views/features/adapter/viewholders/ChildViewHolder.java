/*
 * Row holder that reports clicks on its item view, with its current adapter position, to a
 * ChildClickListener.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belbeza.lucid.mobile.app.views.features.adapter.listeners.ChildClickListener;

public class ChildViewHolder extends RecyclerView.ViewHolder {
	private ChildClickListener listener;

	public ChildViewHolder(final View itemView) {
		super(itemView);
		itemView.setOnClickListener(view -> {
			// Clicks arriving before a listener is set are ignored.
			if (listener != null) {
				listener.onChildClicked(getAdapterPosition(), itemView);
			}
		});
	}

	public void setChildClickListener(final ChildClickListener listener) {
		this.listener = listener;
	}
}
