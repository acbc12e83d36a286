/*
 * Generic callback, typed by the result element, that delivers a finished task's whole list at
 * once.
 */
package com.belbeza.lucid.mobile.app.listener;

import java.util.List;

/**
 * Receives the list of results a task produced.
 */
public interface ResultsListener<T> {
    void onResults(List<T> results);
}
