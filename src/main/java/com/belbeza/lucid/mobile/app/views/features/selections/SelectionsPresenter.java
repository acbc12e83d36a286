/*
 * Declares what the selections screen asks of its presenter: loading features and state images,
 * and selecting or unselecting features, states and state dependents. The answers reach the screen
 * through SelectionsView.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import com.belbeza.lucid.mobile.app.views.BasePresenter;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;

public interface SelectionsPresenter extends BasePresenter<SelectionsView> {

    void loadFeatures();
    void loadStateImages(int stateId);
    void selectFeature(int featureId, NumericInputHolder inputHolder);
    void unselectFeature(int featureId);
    void selectState(int stateId);
    void unselectState(int stateId);
    void unselectDependencies(int stateId);

}
