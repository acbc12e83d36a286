/*
 * Serves images straight from a list supplied by the caller. The list is held by reference rather
 * than copied, so later changes to it show through in count and lookup.
 */
package com.belbeza.lucid.mobile.app.views.images;

import android.support.annotation.NonNull;

import com.belbeza.lucid.mobile.core.model.Image;

import java.util.List;

public class ListImageDataSource implements ImageDataSource {
    private final List<Image> imageList;

    public ListImageDataSource(@NonNull List<Image> imageList) {
        this.imageList = imageList;
    }

    @Override
    public int getDataCount() {
        return imageList.size();
    }

    @Override
    public Image getDataItemAt(int position) {
        return imageList.get(position);
    }
}
