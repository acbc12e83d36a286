/*
 * A MeasuredRecyclerView whose onTouchEvent always returns false, so the grid claims no gesture
 * that reaches it and the parent can handle it. The three constructors only forward to the
 * superclass, for creation from code and from layouts.
 */
package com.belbeza.lucid.mobile.app.views.images.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belbeza.lucid.mobile.app.ui.recyclerview.MeasuredRecyclerView;

public class ImageGridView extends MeasuredRecyclerView {

    public ImageGridView(Context context) {
        super(context);
    }

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Prevent touch events from being processed by image grid and pass through to parent
        return false;
    }
}
