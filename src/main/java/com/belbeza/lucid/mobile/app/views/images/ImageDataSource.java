/*
 * Narrows the generic DataSource to Image items, so the grid adapter can take any image provider.
 */
package com.belbeza.lucid.mobile.app.views.images;

import com.belbeza.lucid.mobile.app.data.DataSource;
import com.belbeza.lucid.mobile.core.model.Image;

public interface ImageDataSource extends DataSource<Image> {
}
