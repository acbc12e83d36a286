/*
 * Callback receiving a group's position and the view that was clicked.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter.listeners;

import android.view.View;

public interface GroupClickListener {

	void onGroupClicked(int groupPos, View clickedView);

}
