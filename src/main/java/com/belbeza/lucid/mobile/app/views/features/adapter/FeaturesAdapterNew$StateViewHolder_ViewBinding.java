/*
 * Binds the state row holder's image container, image, name text and check-box image to views in
 * the row when ButterKnife.bind runs in the holder's constructor. unbind releases all four.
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

public class FeaturesAdapterNew$StateViewHolder_ViewBinding implements Unbinder {
  private FeaturesAdapterNew.StateViewHolder target;

  @UiThread
  public FeaturesAdapterNew$StateViewHolder_ViewBinding(FeaturesAdapterNew.StateViewHolder target,
      View source) {
    this.target = target;

    // The ids match those of the feature row binder, except that the check box takes the place of
    // the right arrow.
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and cleared first, so calling unbind again throws instead of quietly
    // succeeding.
    FeaturesAdapterNew.StateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageLayout = null;
    target.imageView = null;
    target.itemName = null;
    target.checkBox = null;
  }
}
