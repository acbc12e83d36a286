/*
 * One-method callback that carries the index of the page that became visible.
 */
package com.belbeza.lucid.mobile.app.listener;

/**
 * Reports that the page at position is now shown.
 */
public interface PageChangeListener {
    void onPageChanged(int position);
}
