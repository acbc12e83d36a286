/*
 * Overrides dispatchSetActivated with an empty body, so calling setActivated on this layout
 * changes only its own state.
 */
package com.belbeza.lucid.mobile.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that does not pass the activated state on to its children.
 */
public class SuppressActivatedLinearLayout extends LinearLayout {

    private final boolean mEnabled = false;

    public SuppressActivatedLinearLayout(Context context) {

        super(context);
    }

    public SuppressActivatedLinearLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public SuppressActivatedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    /**
     * LinearLayout would otherwise pass the value on to each child; the empty body stops that.
     */
    @Override
    public void dispatchSetActivated(boolean activated) {}
}
