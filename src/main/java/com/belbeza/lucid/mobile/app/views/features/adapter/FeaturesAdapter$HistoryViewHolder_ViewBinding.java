/*
 * Fills a HistoryViewHolder's name text and left-arrow fields from the views with matching ids in
 * a row view, and nulls both again on unbind.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.lucid.mobile.R;

public class FeaturesAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  private FeaturesAdapter.HistoryViewHolder target;

  @UiThread
  public FeaturesAdapter$HistoryViewHolder_ViewBinding(FeaturesAdapter.HistoryViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a history layout lacking either id fails when the holder is
    // built; the string is only the field name for that error.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.leftArrow = Utils.findRequiredViewAsType(source, R.id.left_arrow, "field 'leftArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturesAdapter.HistoryViewHolder target = this.target;
    // Target is cleared before the fields, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.leftArrow = null;
  }
}
