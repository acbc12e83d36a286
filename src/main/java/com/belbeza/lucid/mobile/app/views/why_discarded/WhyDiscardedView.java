/*
 * View contract for the result: the features that discard the entity, and those with non-matching
 * selections.
 */
package com.belbeza.lucid.mobile.app.views.why_discarded;

import com.belbeza.lucid.mobile.app.views.BaseView;

import java.util.List;

public interface WhyDiscardedView extends BaseView {
    void onResults(List<Integer> discardingIds, List<Integer> nonMatchingIds);
}
