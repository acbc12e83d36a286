/*
 * Abstract group-row holder that reports clicks on its item view, with the adapter position read
 * at click time, to a GroupClickListener.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belbeza.lucid.mobile.app.views.features.adapter.listeners.GroupClickListener;

public abstract class GroupViewHolder extends RecyclerView.ViewHolder {
	private GroupClickListener listener;

	public GroupViewHolder(final View itemView) {
		super(itemView);
		itemView.setOnClickListener((view) -> {
			// A click before setGroupClickListener is called is ignored.
			if (listener != null) {
				listener.onGroupClicked(getAdapterPosition(), itemView);
			}
		});
	}

	public void setGroupClickListener(final GroupClickListener listener) {
		this.listener = listener;
	}

	public void setExpanded(final boolean expanded) {
		// no-op by default; subclasses may override
	}
}
