/*
 * One-method callback that reports the search state after a change as a single flag.
 */
package com.belbeza.lucid.mobile.app.listener;

/**
 * Reports whether a search filter is now applied.
 */
public interface SearchListener {
    void searchResults(boolean filtered);
}
