/*
 * One callback that carries the clicked page's index and the view that received the click.
 */
package com.belbeza.lucid.mobile.app.listener;

import android.view.View;

/**
 * Reports a click on the page at position.
 */
public interface PageClickListener {
    void onPageClicked(int position, View view);
}
