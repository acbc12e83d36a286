/*
 * Connects the four view fields of a feature group-row holder to their views in the inflated row
 * when the holder's constructor calls ButterKnife.bind. unbind drops the holder and nulls the same
 * four fields.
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

public class FeaturesAdapterNew$FeatureViewHolder_ViewBinding implements Unbinder {
  private FeaturesAdapterNew.FeatureViewHolder target;

  @UiThread
  public FeaturesAdapterNew$FeatureViewHolder_ViewBinding(FeaturesAdapterNew.FeatureViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the row layout lacks the id or the view has another
    // type, so any layout used for this holder needs all four ids.
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'rightArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturesAdapterNew.FeatureViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageLayout = null;
    target.imageView = null;
    target.itemName = null;
    target.rightArrow = null;
  }
}
