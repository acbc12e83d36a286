/*
 * One callback that identifies a clicked thumbnail by its item's byte type and id.
 */
package com.belbeza.lucid.mobile.app.listener;

/**
 * Reports a click on a thumbnail, by item type and id.
 */
public interface ThumbnailClickListener {
    void onThumbnailClicked(byte itemType, int itemId);
}
