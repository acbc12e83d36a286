/*
 * Binds the grouping row holder's name text and right arrow to views in the row when
 * ButterKnife.bind runs in its constructor, and releases them on unbind.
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

public class FeaturesAdapterNew$GroupingViewHolder_ViewBinding implements Unbinder {
  private FeaturesAdapterNew.GroupingViewHolder target;

  @UiThread
  public FeaturesAdapterNew$GroupingViewHolder_ViewBinding(FeaturesAdapterNew.GroupingViewHolder target,
      View source) {
    this.target = target;

    // Both views are required; a missing id throws.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'rightArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturesAdapterNew.GroupingViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind fails here instead of nulling
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.rightArrow = null;
  }
}
