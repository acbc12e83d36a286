/*
 * Callback for a click on a list item, giving its position and view.
 */
package com.belbeza.lucid.mobile.app.listener;

import android.view.View;

public interface ListItemClickListener {
    void onItemClicked(int position, View itemView);
}
