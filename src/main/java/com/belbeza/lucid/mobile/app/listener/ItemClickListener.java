/*
 * One callback; the byte type lets a single handler serve both feature rows and state rows.
 */
package com.belbeza.lucid.mobile.app.listener;

/**
 * Reports a click on an item, by item type (1 feature, 2 state) and id.
 */
public interface ItemClickListener {
    void onItemClicked(byte itemType, int itemId);
}
