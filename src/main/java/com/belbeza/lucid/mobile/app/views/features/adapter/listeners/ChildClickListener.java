/*
 * Callback receiving a child's position and the view that was clicked.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter.listeners;

import android.view.View;

public interface ChildClickListener {

	void onChildClicked(int childPos, View clickedView);

}
