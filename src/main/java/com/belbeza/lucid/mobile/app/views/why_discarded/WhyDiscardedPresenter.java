/*
 * Presenter contract: calculate explains why the given entity was discarded.
 */
package com.belbeza.lucid.mobile.app.views.why_discarded;

import com.belbeza.lucid.mobile.app.views.BasePresenter;

public interface WhyDiscardedPresenter extends BasePresenter<WhyDiscardedView> {

    void calculate(int entityId);
}
