/*
 * Callback reporting a group's position and whether it is now expanded.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter.listeners;

public interface GroupExpandedListener {

	void onGroupExpanded(int groupPos, boolean expanded);

}
