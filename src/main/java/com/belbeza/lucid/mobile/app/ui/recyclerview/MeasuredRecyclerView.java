/*
 * RecyclerView that reports its measured width and height to an optional listener after every
 * measure pass, so callers can size layout from the real dimensions.
 */
package com.belbeza.lucid.mobile.app.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MeasuredRecyclerView extends RecyclerView {

	private OnMeasuredListener mListener;

	public MeasuredRecyclerView(Context context) {
		super(context);
	}

	public MeasuredRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeasuredRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListener(OnMeasuredListener listener) {
		mListener = listener;
	}


	@Override protected void onMeasure(int widthSpec, int heightSpec) {
		// The listener is called after super.onMeasure because only then are the measured sizes
		// set; it can fire several times per layout.
		super.onMeasure(widthSpec, heightSpec);

		if (mListener != null) {

			mListener.onMeasured(getMeasuredWidth(), getMeasuredHeight());

		}

	}


	public interface OnMeasuredListener {

		void onMeasured(int w, int h);

	}
}
