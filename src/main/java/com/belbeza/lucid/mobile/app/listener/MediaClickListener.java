/*
 * One callback that identifies the clicked media by a byte tag together with the owning item's
 * type and id.
 */
package com.belbeza.lucid.mobile.app.listener;

/**
 * Reports a click on an item's media, with a tag, the item type and the item id.
 */
public interface MediaClickListener {
    void onMediaClicked(byte tag, byte type, int id);
}
