package com.belbeza.lucid.mobile.app.views.features.selections;

import com.belbeza.lucid.mobile.app.views.BaseView;
import com.belbeza.lucid.mobile.app.views.features.model.FeatureItem;
import com.belbeza.lucid.mobile.core.model.Image;

import java.util.List;

/**
 * Callbacks from SelectionsPresenterImpl. The onLoad methods are delivered on the Android main
 * thread. scrollToFeature receives -1 when the list should return to the top after a key init or
 * restart.
 */
public interface SelectionsView extends BaseView {

    /**
     * Hide progress dialog.
     */
    void hideProgressDialog();

    /**
     * Called when a feature has been loaded.
     * @param feature feature.
     */
    void onLoadFeature(FeatureItem feature);

    /**
     * Called when features are loaded.
     * @param features features.
     */
    void onLoadFeatures(List<FeatureItem> features);

    /**
     * Called when state images are loaded.
     * @param state_id state id.
     * @param images images.
     */
    void onLoadStateImages(int state_id, List<Image> images);

    /**
     * Refresh all features.
     */
    void refreshAll();

    /**
     * Refresh feature.
     * @param feature_id feature id.
     */
    void refreshFeature(int feature_id);

    /**
     * Refresh state.
     * @param state_id state id.
     */
    void refreshState(int state_id);

    /**
     * Scroll to feature.
     * @param feature_id feature id.
     */
    void scrollToFeature(int feature_id);

    /**
     * Show progress dialog.
     * @param message message.
     */
    void showProgressDialog(String message);

}
