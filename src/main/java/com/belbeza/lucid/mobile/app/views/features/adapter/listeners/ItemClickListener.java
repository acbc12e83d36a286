/*
 * Callback receiving a clicked item's position and view, declared as onChildClicked.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter.listeners;

import android.view.View;

public interface ItemClickListener {

	void onChildClicked(int childPos, View clickedView);

}
