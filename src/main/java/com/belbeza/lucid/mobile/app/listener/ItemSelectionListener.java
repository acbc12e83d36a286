/*
 * Callback reporting that the item at a position changed its selected state.
 */
package com.belbeza.lucid.mobile.app.listener;

public interface ItemSelectionListener {
    void onItemSelected(int position, boolean selected);
}
