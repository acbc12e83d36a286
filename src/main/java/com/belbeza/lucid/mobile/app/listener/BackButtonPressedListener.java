/*
 * One-method callback; an implementation that returns false leaves the press unhandled.
 */
package com.belbeza.lucid.mobile.app.listener;

/**
 * Lets a fragment take the back press; returns true when it was handled.
 */
public interface BackButtonPressedListener {
    boolean onBackButtonPressed();
}
