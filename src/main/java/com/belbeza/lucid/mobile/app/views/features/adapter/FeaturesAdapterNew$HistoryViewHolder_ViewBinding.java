/*
 * Binds the history row holder's name text, left arrow, comments container and comments text to
 * views in the row when ButterKnife.bind runs in the holder's constructor. unbind drops the holder
 * and nulls these four fields.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class FeaturesAdapterNew$HistoryViewHolder_ViewBinding implements Unbinder {
  private FeaturesAdapterNew.HistoryViewHolder target;

  @UiThread
  public FeaturesAdapterNew$HistoryViewHolder_ViewBinding(FeaturesAdapterNew.HistoryViewHolder target,
      View source) {
    this.target = target;

    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.leftArrow = Utils.findRequiredViewAsType(source, R.id.left_arrow, "field 'leftArrow'", ImageView.class);
    // The comments views must exist in the layout even for rows without comments, because the
    // adapter hides the container rather than leaving it out.
    target.commentsLayout = Utils.findRequiredViewAsType(source, R.id.comments_layout, "field 'commentsLayout'", ViewGroup.class);
    target.commentsText = Utils.findRequiredViewAsType(source, R.id.comments_text, "field 'commentsText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws.
    FeaturesAdapterNew.HistoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.leftArrow = null;
    target.commentsLayout = null;
    target.commentsText = null;
  }
}
