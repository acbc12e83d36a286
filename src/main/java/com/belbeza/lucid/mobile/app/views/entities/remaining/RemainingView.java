/*
 * Callbacks the presenter makes on the fragment: deliver a loaded list, scroll back to the first
 * item, and refresh the filter bar.
 */
package com.belbeza.lucid.mobile.app.views.entities.remaining;

import com.belbeza.lucid.mobile.app.views.BaseView;
import com.belbeza.lucid.mobile.app.views.entities.model.EntityItem;

import java.util.List;

/**
 * The view for displaying remaining entities.
 */
public interface RemainingView extends BaseView {
    void onLoadEntities(List<EntityItem> items);
    void scrollToTop();
    void updateFilterText();
}
