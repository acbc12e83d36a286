/*
 * Draws a line divider over the top edge of each visible GroupViewHolder row in a RecyclerView,
 * inset from both sides, optionally skipping the row at adapter position 0. Rows of any other
 * holder type get no divider.
 */
package com.belbeza.lucid.mobile.app.views.features;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belbeza.lucid.mobile.R;
import com.belbeza.lucid.mobile.app.views.features.adapter.viewholders.GroupViewHolder;

public class FeatureDividerDecoration extends RecyclerView.ItemDecoration {

	private final Drawable mDivider;
	private final int mLeftInset;
	private final int mRightInset;

	/**
	 * Defaults to false, so the first group row gets no divider until setDrawFirst(true) is
	 * called.
	 */
	private boolean mDrawFirst = false;


	public FeatureDividerDecoration(Context context, int leftInset, int rightInset) {
		mDivider = ContextCompat.getDrawable(context, R.drawable.simple_line_divider);
		mLeftInset = leftInset;
		mRightInset = rightInset;
	}

	public void setDrawFirst(boolean drawFirst) {
		mDrawFirst = drawFirst;
	}

	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		// Horizontal bounds are shared by all rows: width 400, padding 8 on each side and insets
		// 16 and 0 give left 24 and right 392.
		int left = parent.getPaddingLeft() + mLeftInset;
		int right = parent.getWidth() - parent.getPaddingRight() - mRightInset;

		int childCount = parent.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);

			RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(child);
			boolean drawDivider = true;

			if (viewHolder instanceof GroupViewHolder) {
				// A holder without a valid adapter position, such as a row being removed, reports
				// -1 and so counts as not first.
				drawDivider = (mDrawFirst || !isFirst(parent, viewHolder.getAdapterPosition()));

			} else {
				drawDivider = false;
			}

			if (drawDivider) {
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

				// The divider runs from the child's top down by its intrinsic height, so it
				// overlays the top of the row because onDrawOver paints after the children.
				int top = child.getTop();
				int bottom = top + mDivider.getIntrinsicHeight();

				mDivider.setBounds(left, top, right, bottom);
				mDivider.draw(canvas);

			}

		}

	}

	private boolean isFirst(RecyclerView recyclerView, int position) {
		return position == 0;
	}

}
