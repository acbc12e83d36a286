/*
 * Single callback that passes the index of a picked image.
 */
package com.belbeza.lucid.mobile.app.views.images;

/**
 * Reports that the image at position was chosen.
 */
public interface ImageSelectionListener {

    void onImageSelected(int position);
}
