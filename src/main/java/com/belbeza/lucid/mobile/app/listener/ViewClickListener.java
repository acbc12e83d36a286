/*
 * One callback that passes the clicked view itself, so one handler can serve many different views.
 */
package com.belbeza.lucid.mobile.app.listener;

import android.view.View;

/**
 * Reports a click on a view; the view's id and tags tell what was clicked.
 */
public interface ViewClickListener {
    void onViewClicked(View view);
}
