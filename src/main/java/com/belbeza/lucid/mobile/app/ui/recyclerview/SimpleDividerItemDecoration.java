/*
 * Draws a line drawable below each visible RecyclerView row, over the row content. The line spans
 * the list width minus padding and the given insets. A row's adapter position decides whether it
 * is first or last, and the drawFirst and drawLast flags choose whether those rows get a divider;
 * by default the first does and the last does not.
 */
package com.belbeza.lucid.mobile.app.ui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belbeza.lucid.mobile.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable mDivider;

	private final int mLeftInset;
	private final int mRightInset;

	private boolean mDrawFirst = true;
	private boolean mDrawLast = false;

	public SimpleDividerItemDecoration(Context context, int leftInset, int rightInset) {
		mDivider = ContextCompat.getDrawable(context, R.drawable.simple_line_divider);
		mLeftInset = leftInset;
		mRightInset = rightInset;
	}

	public void setDrawFirst(boolean drawFirst) {
		mDrawFirst = drawFirst;
	}

	public void setDrawLast(boolean drawLast) {
		mDrawLast = drawLast;
	}

	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft() + mLeftInset;
		// Example: width 400, padding 16 on each side and insets 72 and 0 give left 88 and right
		// 384.
		int right = parent.getWidth() - parent.getPaddingRight() - mRightInset;

		// loop over each child and draw a divider
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);

			int position = holder.getAdapterPosition();

			// skip the first item unless the draw first flag is set, and the last item unless the draw last flag is set
			if ((mDrawFirst || !isFirst(parent, position)) && (mDrawLast || !isLast(parent, position))) {

				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

				// The divider starts just below the row's bottom margin and is as tall as the
				// drawable's intrinsic height; no item offset is reserved, so it is drawn over
				// whatever lies there.
				int top = child.getBottom() + params.bottomMargin;
				int bottom = top + mDivider.getIntrinsicHeight();

				// draw divider
				mDivider.setBounds(left, top, right, bottom);
				mDivider.draw(canvas);

			}

		}
	}

	private boolean isFirst(RecyclerView parent, int position) {
		return position == 0;
	}

	private boolean isLast(RecyclerView parent, int position) {
		// With 5 items, position 4 gives 4 + 1 >= 5, so it counts as last.
		return position + 1 >= parent.getAdapter().getItemCount();
	}

}
