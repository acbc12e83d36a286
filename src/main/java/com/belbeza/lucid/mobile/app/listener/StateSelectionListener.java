/*
 * One callback that carries a state id and whether that state is to be selected or cleared.
 */
package com.belbeza.lucid.mobile.app.listener;

/**
 * Reports that a state should be selected (true) or unselected (false).
 */
public interface StateSelectionListener {
    void onStateSelected(int stateId, boolean select);
}
