/*
 * Defines the actions the available-features view asks of its presenter: loading a group's
 * features, optionally aimed at one feature, loading state images, and selecting or unselecting
 * features, states and dependencies.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

import com.belbeza.lucid.mobile.app.views.BasePresenter;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;

public interface AvailablePresenter extends BasePresenter<AvailableView> {

    void loadFeatures(int groupId);
    
    void loadFeatures(int groupId, int selectedFeatureId);
    
    void loadStateImages(int stateId);

    void selectFeature(int featureId, NumericInputHolder holder);

    void unselectFeature(int featureId);

    void selectState(int stateId);

    void unselectState(int stateId);
    
    void unselectDependencies(int stateId);
}
