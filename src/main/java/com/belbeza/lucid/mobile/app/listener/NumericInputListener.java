/*
 * One callback that passes raw text rather than a parsed number, so the implementer parses and
 * validates it.
 */
package com.belbeza.lucid.mobile.app.listener;

/**
 * Receives the text entered for a numeric feature; blank input means unselect.
 */
public interface NumericInputListener {
    void onNumericInput(int featureId, String input);
}
