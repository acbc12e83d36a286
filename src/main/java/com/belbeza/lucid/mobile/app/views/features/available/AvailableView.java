/*
 * Callback interface the available-features presenter drives: it receives feature items and state
 * images, is asked for row, state or full refreshes, expansion, collapsing and filter text
 * updates, and shows or hides a progress dialog.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

import com.belbeza.lucid.mobile.app.views.BaseView;
import com.belbeza.lucid.mobile.app.views.features.model.FeatureItem;
import com.belbeza.lucid.mobile.core.model.Image;

import java.util.List;

public interface AvailableView extends BaseView {

    void hideProgressDialog();

    void showProgressDialog(String message);

    void expandFeature(int featureId);

    void expandAndScrollToFeature(int featureId);

    void scrollToFeature(int featureId);

    void collapseAll();

    void updateFilterText();

    void onLoadFeatures(int groupId, List<FeatureItem> features);

    void refreshAll();

    void refreshFeature(int featureId);

    void refreshState(int stateId);

    void onLoadStateImages(int stateId, List<Image> images);

}
