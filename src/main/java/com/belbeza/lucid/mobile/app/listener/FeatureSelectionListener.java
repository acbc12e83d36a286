/*
 * One-method callback that passes the id of a chosen feature to its implementer.
 */
package com.belbeza.lucid.mobile.app.listener;

/**
 * Reports that the feature with the given id was chosen.
 */
public interface FeatureSelectionListener {
    void onFeatureSelected(int featureId);
}
