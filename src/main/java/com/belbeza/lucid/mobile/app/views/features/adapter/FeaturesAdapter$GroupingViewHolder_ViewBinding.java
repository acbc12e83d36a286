/*
 * Fills a GroupingViewHolder's name text and right-arrow fields from the views with matching ids
 * in a row view, and nulls both again on unbind.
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

public class FeaturesAdapter$GroupingViewHolder_ViewBinding implements Unbinder {
  private FeaturesAdapter.GroupingViewHolder target;

  @UiThread
  public FeaturesAdapter$GroupingViewHolder_ViewBinding(FeaturesAdapter.GroupingViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws if the id is absent from the row layout; the quoted string only names the
    // field in that error.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'rightArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturesAdapter.GroupingViewHolder target = this.target;
    // Because target is nulled just below, unbind may run only once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.rightArrow = null;
  }
}
