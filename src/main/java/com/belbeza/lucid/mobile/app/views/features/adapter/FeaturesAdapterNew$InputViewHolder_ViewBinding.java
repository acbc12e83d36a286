/*
 * Binds the input row holder's numeric text and check-box image to views in the row when
 * ButterKnife.bind runs in the holder's constructor, and nulls them on unbind.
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

public class FeaturesAdapterNew$InputViewHolder_ViewBinding implements Unbinder {
  private FeaturesAdapterNew.InputViewHolder target;

  @UiThread
  public FeaturesAdapterNew$InputViewHolder_ViewBinding(FeaturesAdapterNew.InputViewHolder target,
      View source) {
    this.target = target;

    target.numericInput = Utils.findRequiredViewAsType(source, R.id.numeric_input, "field 'numericInput'", TextView.class);
    // The check box is bound as a plain ImageView, so its checked look comes from swapping the
    // image resource, not from a checked state.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturesAdapterNew.InputViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numericInput = null;
    target.checkBox = null;
  }
}
